// Stand-in for the AWS SNS SubscribeResult (aws-android-sdk-sns, not served here).
package com.amazonaws.services.sns.model;

public class SubscribeResult {
	private String subscriptionArn;

	public String getSubscriptionArn() {
		return subscriptionArn;
	}

	public void setSubscriptionArn(String subscriptionArn) {
		this.subscriptionArn = subscriptionArn;
	}
}

// Stand-in for the AWS SNS SubscribeRequest (aws-android-sdk-sns, not served here).
package com.amazonaws.services.sns.model;

public class SubscribeRequest {
	private String topicArn;
	private String endpoint;

	public String getTopicArn() {
		return topicArn;
	}

	public void setTopicArn(String topicArn) {
		this.topicArn = topicArn;
	}

	/**
	 * Protocol dropped here; the SDK's request keeps it.
	 */
	public void setProtocol(String protocol) {
	}

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}
}

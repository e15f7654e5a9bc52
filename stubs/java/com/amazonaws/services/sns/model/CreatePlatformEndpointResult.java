// Stand-in for the AWS SNS CreatePlatformEndpointResult (aws-android-sdk-sns, not served here).
package com.amazonaws.services.sns.model;

public class CreatePlatformEndpointResult {
	private String endpointArn;

	public String getEndpointArn() {
		return endpointArn;
	}

	public void setEndpointArn(String endpointArn) {
		this.endpointArn = endpointArn;
	}
}

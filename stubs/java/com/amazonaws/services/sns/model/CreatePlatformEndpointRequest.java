// Stand-in for the AWS SNS CreatePlatformEndpointRequest (aws-android-sdk-sns, not served here).
package com.amazonaws.services.sns.model;

/**
 * Only these two fields are kept; the SDK's request also carries endpoint attributes.
 */
public class CreatePlatformEndpointRequest {
	private String platformApplicationArn;
	private String token;

	public String getPlatformApplicationArn() {
		return platformApplicationArn;
	}

	public void setPlatformApplicationArn(String platformApplicationArn) {
		this.platformApplicationArn = platformApplicationArn;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}

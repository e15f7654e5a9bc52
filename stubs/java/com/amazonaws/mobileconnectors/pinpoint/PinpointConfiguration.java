// Stand-in for the AWS Pinpoint PinpointConfiguration (aws-android-sdk-pinpoint, not served
// here): holds the context, credentials provider and configuration it was built with.
package com.amazonaws.mobileconnectors.pinpoint;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

public class PinpointConfiguration {
	final Context context;
	final AWSCredentialsProvider credentialsProvider;
	final AWSConfiguration awsConfiguration;

	public PinpointConfiguration(Context context, AWSCredentialsProvider credentialsProvider, AWSConfiguration awsConfiguration) {
		this.context = context;
		this.credentialsProvider = credentialsProvider;
		this.awsConfiguration = awsConfiguration;
	}
}

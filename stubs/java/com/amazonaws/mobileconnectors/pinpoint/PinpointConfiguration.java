// Stand-in for the AWS Pinpoint PinpointConfiguration (aws-android-sdk-pinpoint, not served
// here): nothing to set up, since the stand-in Pinpoint keeps all in memory.
package com.amazonaws.mobileconnectors.pinpoint;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

public class PinpointConfiguration {
	/**
	 * The arguments are dropped, while the SDK's constructor keeps them.
	 */
	public PinpointConfiguration(Context context, AWSCredentialsProvider credentialsProvider, AWSConfiguration awsConfiguration) {
	}
}

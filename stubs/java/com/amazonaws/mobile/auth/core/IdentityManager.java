// Stand-in for the AWS Mobile auth-core IdentityManager (aws-android-sdk-auth-core, not served
// here): no Cognito sign-in; its credentials provider hands out anonymous credentials.
package com.amazonaws.mobile.auth.core;

import android.content.Context;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobile.config.AWSConfiguration;

public class IdentityManager {
	private static IdentityManager defaultIdentityManager;

	private final AWSCredentialsProvider credentialsProvider = new AWSCredentialsProvider() {
		@Override
		public AWSCredentials getCredentials() {
			return new AnonymousAWSCredentials();
		}

		@Override
		public void refresh() {
		}
	};

	/**
	 * Context and configuration are ignored here, while the SDK's constructor sets up Cognito from
	 * the configuration.
	 */
	public IdentityManager(Context context, AWSConfiguration awsConfiguration) {
	}

	public static IdentityManager getDefaultIdentityManager() {
		return defaultIdentityManager;
	}

	public static void setDefaultIdentityManager(IdentityManager identityManager) {
		defaultIdentityManager = identityManager;
	}

	public AWSCredentialsProvider getCredentialsProvider() {
		return credentialsProvider;
	}
}

// Stand-in for the AWS Pinpoint SessionClient (aws-android-sdk-pinpoint, not served here):
// tracks whether a session is started, in memory only.
package com.amazonaws.mobileconnectors.pinpoint.analytics;

public class SessionClient {
	private boolean started;

	/**
	 * No session events are recorded, unlike in the SDK.
	 */
	public synchronized void startSession() {
		started = true;
	}

	public synchronized void stopSession() {
		started = false;
	}

	public synchronized boolean isStarted() {
		return started;
	}
}

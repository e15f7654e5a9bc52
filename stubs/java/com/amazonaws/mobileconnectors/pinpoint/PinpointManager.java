// Stand-in for the AWS PinpointManager (aws-android-sdk-pinpoint, not served here): owns
// in-memory analytics, session, targeting and notification clients; nothing is sent to AWS.
package com.amazonaws.mobileconnectors.pinpoint;

import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsClient;
import com.amazonaws.mobileconnectors.pinpoint.analytics.SessionClient;
import com.amazonaws.mobileconnectors.pinpoint.targeting.TargetingClient;
import com.amazonaws.mobileconnectors.pinpoint.targeting.notification.NotificationClient;

public class PinpointManager {
	private final AnalyticsClient analyticsClient = new AnalyticsClient();
	private final SessionClient sessionClient = new SessionClient();
	private final TargetingClient targetingClient = new TargetingClient();
	private final NotificationClient notificationClient = new NotificationClient();

	/**
	 * The configuration is ignored here; the SDK reads its app id, region and credentials from it
	 * to build these clients.
	 */
	public PinpointManager(PinpointConfiguration config) {
	}

	public AnalyticsClient getAnalyticsClient() {
		return analyticsClient;
	}

	public SessionClient getSessionClient() {
		return sessionClient;
	}

	public TargetingClient getTargetingClient() {
		return targetingClient;
	}

	public NotificationClient getNotificationClient() {
		return notificationClient;
	}
}

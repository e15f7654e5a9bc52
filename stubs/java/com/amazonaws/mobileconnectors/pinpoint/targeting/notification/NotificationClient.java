// Stand-in for the AWS Pinpoint NotificationClient (aws-android-sdk-pinpoint, not served here):
// keeps the registered device token; a push counts as posted by Pinpoint only when its data
// holds a Pinpoint campaign key ("pinpoint.campaign."...), and no notification is shown.
package com.amazonaws.mobileconnectors.pinpoint.targeting.notification;

import android.os.Bundle;

import java.util.Map;

public class NotificationClient {
	private static final String CAMPAIGN_PREFIX = "pinpoint.campaign.";

	private String deviceToken;

	public enum CampaignPushResult {
		NOT_HANDLED,
		POSTED_NOTIFICATION,
		SILENT,
		APP_IN_FOREGROUND,
		OPTED_OUT
	}

	public synchronized void registerDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public synchronized String getDeviceToken() {
		return deviceToken;
	}

	public CampaignPushResult handleFCMCampaignPush(String from, Map<String, String> data) {
		// The from argument is ignored. Only POSTED_NOTIFICATION or NOT_HANDLED come back, while
		// the SDK can also answer SILENT, APP_IN_FOREGROUND or OPTED_OUT and actually shows the
		// notification.
		return data != null && isCampaign(data.keySet()) ? CampaignPushResult.POSTED_NOTIFICATION : CampaignPushResult.NOT_HANDLED;
	}

	public CampaignPushResult handleCampaignPush(NotificationDetails details) {
		Bundle bundle = details.bundle;
		boolean campaign = (bundle != null && isCampaign(bundle.keySet()))
				|| (details.mapData != null && isCampaign(details.mapData.keySet()));
		return campaign ? CampaignPushResult.POSTED_NOTIFICATION : CampaignPushResult.NOT_HANDLED;
	}

	private static boolean isCampaign(Iterable<String> keys) {
		for (String key : keys) {
			if (key != null && key.startsWith(CAMPAIGN_PREFIX)) {
				return true;
			}
		}
		return false;
	}
}

// Stand-in for the AWS Pinpoint AnalyticsEvent (aws-android-sdk-pinpoint, not served here): an
// event type with its string attributes.
package com.amazonaws.mobileconnectors.pinpoint.analytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvent {
	private final String eventType;
	private final Map<String, String> attributes = new HashMap<String, String>();

	AnalyticsEvent(String eventType) {
		this.eventType = eventType;
	}

	/**
	 * Names and values are stored without the SDK's limits on their number and length.
	 */
	public AnalyticsEvent addAttribute(String name, String value) {
		attributes.put(name, value);
		return this;
	}

	public String getEventType() {
		return eventType;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}
}

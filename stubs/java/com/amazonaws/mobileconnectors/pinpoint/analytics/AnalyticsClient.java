// Stand-in for the AWS Pinpoint AnalyticsClient (aws-android-sdk-pinpoint, not served here):
// keeps recorded events in memory; submitEvents moves them to a submitted list, sending nothing.
package com.amazonaws.mobileconnectors.pinpoint.analytics;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsClient {
	private final List<AnalyticsEvent> recorded = new ArrayList<AnalyticsEvent>();
	private final List<AnalyticsEvent> submitted = new ArrayList<AnalyticsEvent>();

	public AnalyticsEvent createEvent(String eventType) {
		return new AnalyticsEvent(eventType);
	}

	public synchronized void recordEvent(AnalyticsEvent event) {
		recorded.add(event);
	}

	public synchronized void submitEvents() {
		submitted.addAll(recorded);
		recorded.clear();
	}

	/**
	 * This returns a copy for reading back; the SDK's client offers no such list.
	 */
	public synchronized List<AnalyticsEvent> getSubmittedEvents() {
		return new ArrayList<AnalyticsEvent>(submitted);
	}
}

/*
 * Checks what the app reports to analytics. The first test checks HomeActivity's screen view and a
 * tab selection event as submitted to Pinpoint. The second traces how EwnApp builds event names
 * from category, action and label. Parts are joined with ": ", the label is kept only for some
 * category and action pairs, and a name over 50 characters is cut to 49. With the Pinpoint manager
 * gone, hits still reach the Google Analytics tracker.
 */
package com.ixrifen;

import static org.junit.Assert.assertEquals;

import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsEvent;
import com.ixrifen.gui.HomeActivity;
import com.ixrifen.gui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Test
	public void homeSendsItsScreenAndTabEvents() throws Exception {
		// Home fills its tabs from API requests, which ApiServer answers from its data.
		ApiServer.start();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Selecting the third tab, index 2, should submit the last event, named after the Trending
		// tab.
		home.mainPager.setCurrentItem(2);

		// Events come back in submission order, so the screen view sent as Home opens is first.
		List<AnalyticsEvent> events = EwnApp.pinpointManager.getAnalyticsClient().getSubmittedEvents();
		assertEquals("Screen view", events.get(0).getEventType());
		assertEquals("Home", events.get(0).getAttribute("Screen"));
		AnalyticsEvent last = events.get(events.size() - 1);
		assertEquals("Event", last.getEventType());
		assertEquals("Home: Select: Trending", last.getAttribute("EventName"));
	}

	@Test
	public void eventNamesTakeTheLabelWhereAllowedAndAreCutPastFifty() {
		EwnApp app = (EwnApp) RuntimeEnvironment.getApplication();
		// 35 characters: 26 letters and nine digits.
		String label35 = "abcdefghijklmnopqrstuvwxyz012345678";
		// Exactly 50 characters: the 10-character prefix plus a 40-character action, the longest
		// name kept whole.
		String fifty = "Category: " + "abcdefghijklmnopqrstuvwxyz0123456789abcd";

		app.trackEvent("Category", "abcdefghijklmnopqrstuvwxyz0123456789abcd");
		// A 41-character action makes the name 51 long, which comes out cut to its first 49
		// characters.
		app.trackEvent("Category", "abcdefghijklmnopqrstuvwxyz0123456789abcde");
		app.trackEventWithLabel("Audio", "Play", label35);
		// A 36-character label would give a 49-character name, yet the name drops the label
		// entirely rather than cutting it.
		app.trackEventWithLabel("Audio", "Play", label35 + "9");
		// Empty and null labels both give the bare category and action.
		app.trackEventWithLabel("Audio", "Play", "");
		app.trackEventWithLabel("Audio", "Play", null);
		// For these pairs the label is left out even when given, while Article Detail: Open keeps
		// it.
		app.trackEventWithLabel("Comments", "Post", "thread");
		app.trackEventWithLabel("Article Detail", "Scroll Down", "1001");
		app.trackEventWithLabel("Article Detail", "Share", "1001");
		app.trackEventWithLabel("Article Detail", "Open", "1001");
		// "Audio Bulletin: Play: " plus the 30-character label is 52 long, so the kept label ends
		// up cut to a 49-character name.
		app.trackEventWithLabel("Audio Bulletin", "Play", "News bulletin for Gauteng News");
		app.trackScreen("Settings");

		List<String> names = new ArrayList<>();
		for (AnalyticsEvent event : EwnApp.pinpointManager.getAnalyticsClient().getSubmittedEvents()) {
			// Events are listed by EventName and screen views by their Screen attribute, so both
			// kinds compare in one ordered list.
			names.add(event.getEventType() + " / " + ("Event".equals(event.getEventType()) ? event.getAttribute("EventName") : event.getAttribute("Screen")));
		}
		assertEquals(List.of(
				"Event / " + fifty,
				"Event / " + fifty.substring(0, 49),
				"Event / Audio: Play: " + label35,
				"Event / Audio: Play",
				"Event / Audio: Play",
				"Event / Audio: Play",
				"Event / Comments: Post",
				"Event / Article Detail: Scroll Down",
				"Event / Article Detail: Share",
				"Event / Article Detail: Open: 1001",
				"Event / Audio Bulletin: Play: News bulletin for Gauteng N",
				"Screen view / Settings"), names);

		// Without Pinpoint (its start failed), screens and events still reach Google Analytics.
		EwnApp.pinpointManager = null;
		// Running an activity's lifecycle with the manager null must not throw.
		Robolectric.buildActivity(SettingsActivity.class).setup().pause().stop();
		app.trackEventWithLabel("Settings", "Open", "Push");
		List<Map<String, String>> hits = app.getTracker().getHits();
		// &el is the label field of a tracker hit, so the last hit carries the label given just
		// above.
		assertEquals("Push", hits.get(hits.size() - 1).get("&el"));
	}
}

/*
 * Opens Home through the splash and checks its three tabs, the ad view and the activity the
 * settings button starts. It also checks that each selected tab is tracked both as a Google
 * Analytics hit and as a Pinpoint event. Tabs selected in the order 1, 2, 0 must come back in that
 * order in both, with Categories labelled by the title of its first stored category.
 */
package com.ixrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsEvent;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.tabs.TabLayout;
import com.ixrifen.gui.HomeActivity;
import com.ixrifen.gui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void showsThreeTabsAndTheAdOpensSettingsAndTracksEachSelectedTab() throws Exception {
		HomeActivity home = HomeStart.open(HomeStart.fromSplash());
		EwnApp app = (EwnApp) home.getApplication();

		TabLayout tabs = home.findViewById(R.id.tabs);
		assertEquals(3, tabs.getTabCount());
		assertEquals("Top Stories", tabs.getTabAt(0).getText());
		assertEquals("Categories", tabs.getTabAt(1).getText());
		assertEquals("Trending", tabs.getTabAt(2).getText());
		assertTrue(home.findViewById(R.id.publisherAdView) instanceof PublisherAdView);

		home.findViewById(R.id.imgSettings).performClick();
		// Under Robolectric the click only records the Intent it starts; its component names
		// SettingsActivity.
		assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// The Categories tab is reported with the title of the category it shows (the first stored).
		for (int tab : new int[]{1, 2, 0}) {
			tabs.getTabAt(tab).select();
			// Idling after each select lets the page change and its tracking run before the next
			// select.
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		List<String> labels = new ArrayList<>();
		for (Map<String, String> hit : app.getTracker().getHits()) {
			// &ec and &ea are the hit's category and action, so only Home Select hits are kept.
			if ("Home".equals(hit.get("&ec")) && "Select".equals(hit.get("&ea"))) {
				labels.add(hit.get("&el"));
			}
		}
		assertEquals(List.of("Local", "Trending", "Top Stories"), labels);
		List<String> events = new ArrayList<>();
		for (AnalyticsEvent event : EwnApp.pinpointManager.getAnalyticsClient().getSubmittedEvents()) {
			// String.valueOf turns a missing EventName, as on screen views, into "null" so
			// startsWith cannot throw.
			if (String.valueOf(event.getAttribute("EventName")).startsWith("Home: Select")) {
				events.add(event.getAttribute("EventName"));
			}
		}
		assertEquals(List.of("Home: Select: Local", "Home: Select: Trending", "Home: Select: Top Stories"), events);
	}
}

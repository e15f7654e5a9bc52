/*
 * Waits on the splash until it starts an activity with a component, then builds Home from that
 * intent. It waits for the first Top Stories row and its image before the second screenshot, then
 * prints the tab titles and the texts of every laid-out row. Each wait goes through
 * Host.idleUntil, so the test polls until its condition holds.
 */
package com.ixrifen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixrifen.gui.HomeActivity;
import com.ixrifen.gui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import stub.ApiServer;

/**
 * The start command (see README): runs the stand-in server and the app from its launcher activity,
 * lets the splash load and open Home, prints what Home shows and saves each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		ApiServer.start();
		// The package manager's launcher intent starts the splash as the home-screen icon would.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixrifen");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		Host.screenshot(splash, "splash");

		Intent[] next = new Intent[1];
		// A one-element array lets the lambda keep the intent it polled, and an intent without a
		// component does not count.
		Host.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null && next[0].getComponent() != null);
		System.out.println("Splash opened " + next[0].getComponent().getShortClassName());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
		// The first page of homeAdapter is Top Stories, and its list carries the framework list
		// id.
		RecyclerView topStories = home.homeAdapter.getItem(0).getView().findViewById(android.R.id.list);
		Host.idleUntil(() -> topStories.getChildCount() > 0);
		// Lets the first card's image arrive from the server.
		Host.idleUntil(() -> ((ImageView) topStories.getChildAt(0).findViewById(R.id.imgMain)).getDrawable() != null);
		Host.screenshot(home, "home");

		TabLayout tabs = home.findViewById(R.id.tabs);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			System.out.println("Tab: " + tabs.getTabAt(i).getText());
		}
		// Only rows already laid out are printed, because getChildCount counts views, not adapter
		// items.
		for (int i = 0; i < topStories.getChildCount(); i++) {
			System.out.println("Row " + i + ": " + String.join(" | ", Host.texts(topStories.getChildAt(i), new ArrayList<>())));
		}
	}
}

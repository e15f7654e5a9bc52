/*
 * Opens HomeActivity the way the app does. fromSplash runs SplashActivity until it starts the next
 * screen and returns that Intent. open starts Home with a given Intent and waits until the first
 * tab's list has items. Both start ApiServer first, so each can be used on its own.
 */
package com.ixrifen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrifen.gui.HomeActivity;
import com.ixrifen.gui.SplashActivity;

import org.robolectric.Robolectric;

import stub.ApiServer;

/** Starts Home the way the app does: the splash preloads from the stand-in server and opens it. */
public final class HomeStart {

	private HomeStart() {
	}

	public static Intent fromSplash() throws Exception {
		ApiServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent[] next = new Intent[1];
		// The next started Intent is captured inside the condition, and polling goes on until one
		// with a component is seen.
		Host.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null && next[0].getComponent() != null);
		return next[0];
	}

	public static HomeActivity open(Intent intent) throws Exception {
		ApiServer.start();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		// Looked up after setup, once the first tab's fragment has built its view.
		RecyclerView list = list(home, 0);
		Host.idleUntil(() -> list.getAdapter().getItemCount() > 0);
		return home;
	}

	/** The list of Home's tab at the position. */
	public static RecyclerView list(HomeActivity home, int tab) {
		return home.homeAdapter.getItem(tab).getView().findViewById(android.R.id.list);
	}
}

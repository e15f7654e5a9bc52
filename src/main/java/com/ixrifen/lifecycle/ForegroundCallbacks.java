/*
 * Turns the per-activity start and stop callbacks into foreground and background events for a
 * subclass. Constructing it registers it on the Application. From then on every activity start
 * raises one shared count and every stop lowers it. Only the step from zero to one and the step
 * back to zero call the abstract hooks.
 */
package com.ixrifen.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities. onBecameForeground runs when the first one starts and
 * onBecameBackground when the last one stops.
 */
public abstract class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

	private int startedCount = 0;

	public ForegroundCallbacks(Application application) {
		// Activities already started before construction are not in the count.
		application.registerActivityLifecycleCallbacks(this);
	}

	protected abstract void onBecameForeground();

	protected abstract void onBecameBackground();

	@Override
	public void onActivityStarted(Activity activity) {
		// Post-increment tests the old value, so only the start that takes the count from 0 to 1
		// reports foreground.
		if (startedCount++ == 0) {
			onBecameForeground();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Pre-decrement tests the new value, so only the stop that takes the count from 1 to 0
		// reports background.
		if (--startedCount == 0) {
			onBecameBackground();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}

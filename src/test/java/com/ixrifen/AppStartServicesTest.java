/*
 * Checks what EwnApp sets up as the application starts under Robolectric. It looks for the audio
 * and breaking-news notification channels, a single periodic UpdateWorker job with a one-hour
 * interval, first-run push preferences left unset, and a Pinpoint session that follows the app
 * into and out of the foreground. A second test traces computeImageDimensions, which sizes list
 * images from the static screen width and the news list height resource.
 */
package com.ixrifen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;

import com.amazonaws.mobileconnectors.pinpoint.analytics.SessionClient;
import com.ixrifen.gui.SettingsActivity;
import com.ixrifen.service.UpdateWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartServicesTest {

	@Test
	public void startSetsUpChannelsHourlyUpdateAndAnalyticsSession() throws Exception {
		EwnApp app = (EwnApp) RuntimeEnvironment.getApplication();

		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		assertNotNull(notifications.getNotificationChannel("ChannelAudio1"));
		assertNotNull(notifications.getNotificationChannel("ChannelBreaking1"));

		WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);
		// Work is looked up by the worker's class name as its tag.
		List<WorkInfo> work = workManager.getWorkInfosByTag(UpdateWorker.class.getName()).get();
		assertEquals(1, work.size());
		assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
		String id = work.get(0).getId().toString();
		// Room, under WorkManager's database, rejects main-thread queries by default, so the spec
		// is read on another thread and awaited.
		assertEquals(TimeUnit.HOURS.toMillis(1), CompletableFuture.supplyAsync(() -> workManager.getWorkDatabase().workSpecDao().getWorkSpec(id)).get().intervalDuration);
		// A later start of the app keeps that one work.
		app.scheduleUpdates();
		assertEquals(1, workManager.getWorkInfosByTag(UpdateWorker.class.getName()).get().size());

		// Play services are absent here (GoogleApiAvailability answers 9), so the first-run push
		// preference is left for a later start.
		SharedPreferences preferences = app.getSharedPreferences("com.ixrifen", Context.MODE_PRIVATE);
		// contains, not a value check: the keys must be absent, not merely false.
		assertFalse(preferences.contains("BreakingNews"));
		assertFalse(preferences.contains("EnablePushBreakingNews"));

		// Coming to the foreground starts the Pinpoint session, leaving it stops it.
		SessionClient session = EwnApp.pinpointManager.getSessionClient();
		// No activity has started yet, so the session is off.
		assertFalse(session.isStarted());
		ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
		assertTrue(session.isStarted());
		// Stopping the only started activity takes the app to the background.
		screen.pause().stop();
		assertFalse(session.isStarted());
	}

	@Test
	public void imageDimensionsScaleByScreenWidth() {
		Context context = RuntimeEnvironment.getApplication();
		int listHeight = context.getResources().getDimensionPixelSize(R.dimen.news_list_height);
		// 200 px is the base for every height below.
		assertEquals(200, listHeight);

		// screenWidth is a static field, set directly so each case runs without a real display.
		EwnApp.screenWidth = 300;
		// At 300 the width is used as it is, and the height stays at the full 200.
		assertArrayEquals(new int[]{300, 200}, EwnApp.computeImageDimensions(context));
		EwnApp.screenWidth = 1024;
		// 1024 is divided by 1.5: 1024 / 1.5 gives 682 and 200 / 1.5 gives 133, fractions dropped.
		assertArrayEquals(new int[]{682, 133}, EwnApp.computeImageDimensions(context));
		EwnApp.screenWidth = 1080;
		// 1080 is divided by 2.2: 1080 / 2.2 gives 490 and 200 / 2.2 gives 90.
		assertArrayEquals(new int[]{490, 90}, EwnApp.computeImageDimensions(context));
		// 3000 / 2.2 is still over 1024: capped, with the height scaled alike.
		EwnApp.screenWidth = 3000;
		// 3000 / 2.2 is about 1363, so the width is set to 1024 and the height to about 200 × 1024
		// / 3000, which is 68.
		assertArrayEquals(new int[]{1024, 68}, EwnApp.computeImageDimensions(context));
	}
}

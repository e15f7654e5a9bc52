/*
 * Drives MusicService, the bulletin audio player, under Robolectric, with ShadowMediaPlayer in
 * place of the device's player. The first test taps the home screen's bulletin button and takes
 * the service intent that the tap started. It then hands that intent to a ServiceController again
 * and again: play, pause, resume, run to the end, play again and stop. After each step it checks
 * the service's answer to REQUEST_STATE, its foreground notification, and the row's icon and
 * progress bar. The other tests call play directly to see which source is chosen, and stop a
 * service that was only asked for a state.
 */
package com.ixrifen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrifen.HomeStart;
import com.ixrifen.Host;
import com.ixrifen.R;
import com.ixrifen.gui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BulletinPlayerTest {

	@Test
	public void newsRowPlaysPausesResumesCompletesAndStops() throws Exception {
		HomeActivity home = HomeStart.open(HomeStart.fromSplash());
		RecyclerView topStories = HomeStart.list(home, 0);
		// The user scrolls down to the bulletin rows.
		topStories.scrollToPosition(6);
		// The checks read the row through topContainer, so it must be set before the tap.
		Host.idleUntil(() -> home.topContainer != null);

		home.topContainer.findViewById(R.id.imgBulletinPlayPause).performClick();
		// Under Robolectric the tap only records the service intent; the service is built by hand
		// below from that same intent.
		Intent play = shadowOf(home.getApplication()).getNextStartedService();
		// The list binds its rows again: the tapped button stays a pause button.
		shadowOf(Looper.getMainLooper()).idle();
		// The progress bar stays hidden until the audio is ready.
		assertRow(home, R.drawable.ico_pause, View.INVISIBLE);
		assertEquals("com.ixrifen.action.URL", play.getAction());
		assertEquals("News", play.getStringExtra("audioPlayerId"));
		String url = play.getData().toString();
		assertTrue(url, url.endsWith("/audio/news-gp.mp3"));
		// The device's player stands in: 10 s of audio, prepared after 0.5 s.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 500));

		// Frames come with the clock, as on a device, rather than running the row's animations to
		// their end at each idle.
		ShadowChoreographer.setPaused(true);
		// Each command carries a new start id, from 1 to 5.
		ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class, play).create().startCommand(0, 1);
		MusicService service = controller.get();
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals("ChannelAudio1", notification.getChannelId());
		assertEquals("Audio Bulletin. Tap to stop.", shadowOf(notification).getContentText());
		// Checked straight away, the 500 ms preparation has not yet run on the virtual clock.
		assertEquals(MusicService.PlaybackState.Preparing, state(service, "News"));

		// 1500 ms is well past the 500 ms preparation, so playback has begun and the row shows its
		// progress bar.
		idle(1500);
		assertEquals(MusicService.PlaybackState.Playing, state(service, "News"));
		assertTrue(service.mediaPlayer.isPlaying());
		assertRow(home, R.drawable.ico_pause, View.VISIBLE);
		idle(2000);
		assertTrue(((ProgressBar) home.topContainer.findViewById(R.id.pbBulletin)).getProgress() > 0);

		// Sending the same URL intent a second time pauses the player instead of restarting it.
		controller.withIntent(play).startCommand(0, 2);
		idle(100);
		assertEquals(MusicService.PlaybackState.Paused, state(service, "News"));
		assertFalse(service.mediaPlayer.isPlaying());
		assertRow(home, R.drawable.ico_play, View.VISIBLE);
		// Each player id keeps its own state; Traffic was never played.
		assertEquals(MusicService.PlaybackState.Stopped, state(service, "Traffic"));

		controller.withIntent(play).startCommand(0, 3);
		idle(100);
		assertEquals(MusicService.PlaybackState.Playing, state(service, "News"));
		assertTrue(service.wifiLock.isHeld());
		assertRow(home, R.drawable.ico_pause, View.VISIBLE);

		// Played to its end, the bulletin stops by itself and leaves the foreground.
		idle(10000);
		assertEquals(MusicService.PlaybackState.Stopped, state(service, "News"));
		assertNull(service.mediaPlayer);
		assertTrue(shadowOf(service).isForegroundStopped());
		assertRow(home, R.drawable.ico_play, View.INVISIBLE);

		// With the player released, the same intent starts the bulletin afresh.
		controller.withIntent(play).startCommand(0, 4);
		idle(1000);
		assertEquals(MusicService.PlaybackState.Playing, state(service, "News"));
		Intent stop = new Intent(home, MusicService.class).setAction("com.ixrifen.action.STOP").putExtra("audioPlayerId", "News");
		controller.withIntent(stop).startCommand(0, 5);
		idle(100);
		assertEquals(MusicService.PlaybackState.Stopped, state(service, "News"));
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertRow(home, R.drawable.ico_play, View.INVISIBLE);
	}

	@Test
	public void playAddsMp3WhenMissingAndReplaysOnNull() {
		// The service is only created, never given a start command, so play is called on it
		// directly.
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://host/b.mp3"), new ShadowMediaPlayer.MediaInfo(3000, 500));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://host/c.mp3?x=1"), new ShadowMediaPlayer.MediaInfo(3000, 500));

		// With no source yet, null does nothing.
		service.play(null);
		assertNull(service.mediaPlayer);

		// A URL without .mp3 gets it added; the next one, which holds .mp3 before its query, is
		// used as it stands.
		service.play("http://host/b");
		assertEquals(DataSource.toDataSource("http://host/b.mp3"), shadowOf(service.mediaPlayer).getDataSource());
		service.play("http://host/c.mp3?x=1");
		assertEquals(DataSource.toDataSource("http://host/c.mp3?x=1"), shadowOf(service.mediaPlayer).getDataSource());
		// null replays the last source instead of clearing it.
		service.play(null);
		assertEquals(DataSource.toDataSource("http://host/c.mp3?x=1"), shadowOf(service.mediaPlayer).getDataSource());
		assertTrue(service.isStreaming);
	}

	@Test
	public void aServiceAskedOnlyForAStateStopsFromItsNotificationAndLeavesNothingRunning() {
		Intent request = new Intent(RuntimeEnvironment.getApplication(), MusicService.class).setAction("com.ixrifen.action.REQUEST_STATE")
				.putExtra("audioPlayerId", "News").putExtra("audioResultReceiver", new ResultReceiver(null));
		ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class, request).create().startCommand(0, 1);
		MusicService service = controller.get();
		// The notification's PendingIntent is opened through its shadow to get the intent a tap
		// would send.
		Intent tap = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
		controller.withIntent(tap).startCommand(0, 2);
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(shadowOf(service).isForegroundStopped());
		// Destroyed, it leaves no progress poll behind.
		controller.destroy();
		// ZERO here means the main looper has no task queued at all.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	private static void assertRow(HomeActivity home, int icon, int progressVisibility) {
		ViewGroup row = home.topContainer;
		// The button's tag holds the drawable resource id it shows, and that id is what this
		// compares.
		assertEquals(icon, ((ImageView) row.findViewById(R.id.imgBulletinPlayPause)).getTag());
		assertEquals(progressVisibility, row.findViewById(R.id.pbBulletin).getVisibility());
	}

	/** Asks the service for the state of a player id, as a screen does with REQUEST_STATE. */
	private static MusicService.PlaybackState state(MusicService service, String id) {
		// A one-item array lets the anonymous receiver hand its answer back.
		AudioPlayerState[] answer = new AudioPlayerState[1];
		// The answer is posted to the main looper, so the idle below must run before answer[0] is
		// read; without it answer[0] is null and getId throws.
		ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				answer[0] = (AudioPlayerState) resultData.getSerializable("audioPlayerState");
			}
		};
		Intent request = new Intent(service, MusicService.class).setAction("com.ixrifen.action.REQUEST_STATE")
				.putExtra("audioPlayerId", id).putExtra("audioResultReceiver", receiver);
		service.onStartCommand(request, 0, 99);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(id, answer[0].getId());
		return answer[0].getState();
	}

	/** Runs the main looper in 100 ms steps, each step drawing the frames it is due. */
	private static void idle(long millis) {
		// For example, idle(250) runs steps of 100, 100 and 50 ms. With the choreographer paused,
		// each step draws only the frames that fall within it.
		for (long step = 0; step < millis; step += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - step)));
		}
	}
}

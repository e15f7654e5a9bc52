/*
 * Plays audio in a foreground service driven by start intents: onStartCommand routes URL, STOP and
 * REQUEST_STATE actions to play, pause, resume, stop or a state reply. One MediaPlayer, the Wi-Fi
 * lock, audio focus and the foreground notification are shared state that play, pause,
 * stopPlayback and the MediaPlayer callbacks take and release. Each state change, and a progress
 * check once per second, is sent as a local broadcast carrying an AudioPlayerState. A URL intent
 * with a new player id stops and releases the current player before it toggles.
 */
package com.ixrifen.service;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrifen.R;

import java.io.IOException;

public class MusicService extends Service implements AudioManager.OnAudioFocusChangeListener,
													 MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
													 MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

	/**
	 * handlePlayPauseIntent toggles on these states: Paused resumes, Stopped plays, and Playing or
	 * Preparing goes to pause(), which does nothing unless the state is Playing.
	 */
	public enum PlaybackState { Stopped, Preparing, Playing, Paused }
	/**
	 * applyPlayerVolumeAndStart pauses the player on NoFocusNoDuck, plays at volume 0.1 on
	 * NoFocusCanDuck and plays at full volume on Focused.
	 */
	enum AudioFocus { NoFocusNoDuck, NoFocusCanDuck, Focused }

	MediaPlayer mediaPlayer = null;
	private AudioManager audioManager;
	WifiManager.WifiLock wifiLock;
    NotificationManager notificationManager;
	private String dataSource;
	private Handler handler;

	/**
	 * The highest whole percent of the track reported so far. It is reset to 0 on each new play
	 * and on completion.
	 */
	private int progressPercent = 0;
	private Runnable progressRunnable = new Runnable() {
		public void run() {
			updateProgress();
		}
	};

    NotificationCompat.Builder notificationBuilder = null;
	private String audioPlayerId = null;

	private int bufferPercent = 0;
	private PlaybackState playbackState = PlaybackState.Stopped;
	AudioFocus audioFocus = AudioFocus.NoFocusNoDuck;
	String notificationText = "";
	boolean isStreaming = false;

	/**
	 * Reschedules itself first, so the one-second loop keeps running even when the checks below
	 * skip the work. onDestroy removes the pending callback.
	 */
	private void updateProgress() {

		handler.postDelayed(progressRunnable, 1000);

		if(audioPlayerId != null && mediaPlayer != null
				&& playbackState != PlaybackState.Preparing) {

			int newPos = 0;
			int duration = 0;
			try {
				newPos = mediaPlayer.getCurrentPosition();
				duration = mediaPlayer.getDuration();
			} catch(Exception e) { return; }

			// Example: 45000 ms of a 180000 ms track gives 25. If the duration is 0, the float
			// division is infinite or NaN, which the cast turns into Integer.MAX_VALUE or 0.
			int percent = (int)(((float)newPos/(float)duration)*100);
			// A broadcast goes out only when the whole percent has risen, so a tick with no rise
			// sends nothing.
			if(mediaPlayer.isPlaying() && percent > progressPercent) {
				progressPercent = percent;
				broadcastAction("com.ixrifen.action.ON_SEEKER_PROGRESS");
			}
        }
	}

    public boolean abandonAudioFocus() {
    	return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

	/**
	 * Used after prepare, on resume and on focus changes. It sets the volume and also starts the
	 * player, so a ducked player keeps playing at 0.1.
	 */
	void applyPlayerVolumeAndStart() {

		if (audioFocus == AudioFocus.NoFocusNoDuck) {
			// If we don't have audio focus and can't duck, we have to pause,
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
		else {
			float volume = audioFocus == AudioFocus.NoFocusCanDuck
					? 0.1f : 1.0f;
			mediaPlayer.setVolume(volume, volume);
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		}
	}

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Permanent and transient losses both pause playback. Only a loss that allows ducking
        // keeps playing at low volume. Other codes are ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                onAudioFocusGained();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                onAudioFocusLost(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                onAudioFocusLost(true);
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is controlled only through start
        // intents.
        return null;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaplayer, int percent) {
		// Each buffering update is broadcast at once, unlike playback progress, which is throttled
		// by updateProgress.
		bufferPercent = percent;
		broadcastAction("com.ixrifen.action.ON_BUFFER_PROGRESS");
    }

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// The percents are cleared before the Stopped broadcast, so listeners get position 0. Id
		// 991 is the foreground notification id used by showNotification.
		bufferPercent = 0;
		progressPercent = 0;
		notificationManager.cancel(991);
		setPlaybackState(PlaybackState.Stopped);
		releaseResources(true);
    	releaseAudioFocus();
	}

    @Override
    public void onCreate() {
		// Initialize the media references
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// One lock is created for the service's life. play holds it only for http and https
		// sources.
		wifiLock = ((WifiManager)getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        // Initialize the progress tracker
        this.handler = new Handler();
        
        // Calls startForeground right away, so the service is in the foreground from creation,
        // with a paused message until play replaces it.
        showNotification("Bulletin Player Paused");
        
        // Starts the one-second progress loop, which runs until onDestroy.
        updateProgress();
    }

    @Override
    public void onDestroy() {
		// The loop is stopped before the player is released, so no later tick reads a released
		// player.
		handler.removeCallbacks(progressRunnable);
		setPlaybackState(PlaybackState.Stopped);
    	releaseResources(true);
    	releaseAudioFocus();
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		// Returning true tells MediaPlayer the error is handled, so onCompletion is not called as
		// well.
		Toast.makeText(this.getApplicationContext(), "Media player error.", Toast.LENGTH_SHORT).show();
		setPlaybackState(PlaybackState.Stopped);
    	releaseResources(true);
    	releaseAudioFocus();
    	return true;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// The state becomes Playing, and ON_PLAYING is broadcast, before the start. Under
		// NoFocusNoDuck the player stays unstarted while the state still says Playing.
		setPlaybackState(PlaybackState.Playing);
		applyPlayerVolumeAndStart();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Intents without an action, or without an audioPlayerId other than STOP, are ignored.
		// START_STICKY lets the system recreate the service with a null intent.
		if (intent == null || intent.getAction() == null || (intent.getStringExtra("audioPlayerId") == null
				&& !intent.getAction().equals("com.ixrifen.action.STOP")))
			return START_STICKY;

		String action = intent.getAction();
		// A state request is answered through the intent's ResultReceiver and changes no playback.
		if(action.equals("com.ixrifen.action.REQUEST_STATE")) {
			sendPlayerState(intent);
			return START_STICKY;
		}

		// Given the guard above, this is null only for STOP.
		String newAudioPlayerId = intent.getStringExtra("audioPlayerId");

		if (action.equals("com.ixrifen.action.STOP")) {
			stop();
		} else if (action.equals("com.ixrifen.action.URL")) {

			// A different id, or the first id when audioPlayerId is still null, tears down the
			// current player, so the state is Stopped and the toggle below starts fresh playback.
			if(!newAudioPlayerId.equals(audioPlayerId)) {
				setPlaybackState(PlaybackState.Stopped);
				releaseResources(true);
				releaseAudioFocus();
				audioPlayerId = newAudioPlayerId;
			}

			handlePlayPauseIntent(intent);
		}

		return START_STICKY;
	}

	/**
	 * With releasePlayer false, the MediaPlayer is kept for pause and for reuse by play. The
	 * notification and the Wi-Fi lock are dropped in both cases.
	 */
	void releaseResources(boolean releasePlayer) {

		stopForeground(true);

		// release the player
		if (releasePlayer && mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			dataSource = null;
		}

		// we can also release the Wi-Fi lock, if we're holding it
		if (wifiLock.isHeld()) wifiLock.release();
	}

    public boolean requestAudioFocus() {
    	return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
    
    protected void broadcastAction(String action) {
		Intent i = new Intent(action);
		// Every broadcast carries a fresh snapshot of the current fields; progressPercent becomes
		// the snapshot's position.
		i.putExtra("audioPlayerState", new AudioPlayerState(audioPlayerId, playbackState, bufferPercent, progressPercent));
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }
	protected void setPlaybackState(PlaybackState state) {
		playbackState = state;

		String action = "";
		switch (state) {
			case Stopped:
				action = "com.ixrifen.action.ON_STOPPED";
				break;
			case Preparing:
				// Preparing reuses the buffer-progress action, so listeners treat preparation as
				// buffering.
				action = "com.ixrifen.action.ON_BUFFER_PROGRESS";
				break;
			case Playing:
				action = "com.ixrifen.action.ON_PLAYING";
				break;
			case Paused:
				action = "com.ixrifen.action.ON_PAUSED";
				break;
			default:
				return;
		}

		broadcastAction(action);
	}

	protected void showNotification(String text) {


		Intent i = new Intent(getApplicationContext(), MusicService.class);
		// Tapping the notification sends STOP with the current player id. The guard in
		// onStartCommand accepts STOP even when that id is null.
		i.setAction("com.ixrifen.action.STOP");
		i.putExtra("audioPlayerId", audioPlayerId);


		// FLAG_UPDATE_CURRENT refreshes the extras of the existing request-code-0 intent, so the
		// latest id wins.
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

		 NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(getApplicationContext(), "ChannelAudio1");
		 notBuilder.setSmallIcon(R.drawable.logo_notification);
		 notBuilder.setContentTitle(getString(R.string.app_name));
		 notBuilder.setContentText(text);
		 notBuilder.setTicker(text);
		 notBuilder.setWhen(System.currentTimeMillis());
		 notBuilder.setContentIntent(pendingIntent);

		notificationBuilder = notBuilder;

		// Id 991 matches the cancel in onCompletion.
		startForeground(991, notBuilder.build());
    }

	/**
	 * Creates and wires the player once. Later calls reset it to idle, so setDataSource can be
	 * called again.
	 */
	protected void initMediaPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();

			// make sure the CPU won't go to sleep while media is playing
			mediaPlayer.setWakeMode(getApplicationContext(),
					PowerManager.PARTIAL_WAKE_LOCK);

			// the media player will notify the service when it's ready preparing
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
		} else
			mediaPlayer.reset();
	}

	public void onAudioFocusGained() {
		audioFocus = AudioFocus.Focused;

		if (playbackState == PlaybackState.Playing) {
			applyPlayerVolumeAndStart();
		}
	}

	public void onAudioFocusLost(boolean canDuck) {
		audioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;

		if (mediaPlayer != null && mediaPlayer.isPlaying()){
			applyPlayerVolumeAndStart();
		}
	}

	public void releaseAudioFocus() {
		// Focus is given up after a loss too, which keeps the listener registered. It is marked
		// lost only when it is released successfully.
		if (abandonAudioFocus()) {
			audioFocus = AudioFocus.NoFocusNoDuck;
		}
	}

	void play(String data) {
		// Appends .mp3 to any source that does not contain it; for example "a/b" becomes
		// "a/b.mp3", while "a.mp3?x" is left as it is. A null argument replays the last
		// dataSource, and with neither, nothing happens.
		if (data != null && !data.contains(".mp3")) {
			data += ".mp3";
		}

		if (data != null) {
			if (dataSource != null && dataSource.equals(data)) {
				progressPercent = 0;
			}

			dataSource = data;
		}

		if (dataSource == null) {
			return;
		}

		// Stopped and then Preparing are both broadcast. releaseResources(false) keeps the player,
		// which initMediaPlayer resets and reuses.
		setPlaybackState(PlaybackState.Stopped);

		// release everything
		releaseResources(false);

		// set the source of the media player
		try {
			initMediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(dataSource);

			// Only http and https sources count as streaming, and only those hold the Wi-Fi lock.
			isStreaming = dataSource.startsWith("http:") || dataSource.startsWith("https:");
			notificationText = "Audio Bulletin. Tap to stop.";
			bufferPercent = 0;
			progressPercent = 0;

			setPlaybackState(PlaybackState.Preparing);

			showNotification(notificationText);

			// starts preparing the media player in the background. When it's
			// done, it will call onPrepared.
			mediaPlayer.prepareAsync();

			// The lock is handled after prepareAsync is issued; onPrepared later moves the state
			// to Playing.
			if (isStreaming) {
				wifiLock.acquire();
			} else if (wifiLock.isHeld()) {
				wifiLock.release();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException from setDataSource goes through the same stop-and-release path as a
			// player error, toast included.
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	protected void handlePlayIntent(Intent intent) {

		if(playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused
				|| playbackState == PlaybackState.Stopped) {
			// Focus is requested first, but play goes ahead even if it is refused. onPrepared then
			// leaves the player unstarted under NoFocusNoDuck.
			ensureAudioFocus();
			play(intent.getData().toString());
		}
	}

	void pause() {
		if (playbackState == PlaybackState.Playing) {
			setPlaybackState(PlaybackState.Paused);
			mediaPlayer.pause();
			releaseResources(false); // while paused, we still retain the MediaPlayer
		}
	}

	/**
	 * Does not check the state; handlePlayPauseIntent calls it only when Paused.
	 */
	void resume() {
		ensureAudioFocus();
		setPlaybackState(PlaybackState.Playing);
		showNotification(notificationText);
		// pause() let the Wi-Fi lock go.
		if (isStreaming) wifiLock.acquire();
		applyPlayerVolumeAndStart();
	}

	/**
	 * A request for any id other than the current one gets a Stopped snapshot with zero progress.
	 * The reply needs the ResultReceiver extra in the request.
	 */
	protected void sendPlayerState(Intent requestIntent) {

		AudioPlayerState sentState;

		String requestedId = requestIntent.getStringExtra("audioPlayerId");
		if(requestedId != null && requestedId.equals(audioPlayerId)) {

			sentState = new AudioPlayerState(audioPlayerId, playbackState, bufferPercent, progressPercent);

		} else {
			sentState = new AudioPlayerState(requestedId, PlaybackState.Stopped, 0, 0);
		}

		ResultReceiver resultReceiver = requestIntent.getParcelableExtra("audioResultReceiver");
		Bundle b = new Bundle();
		b.putSerializable("audioPlayerState", sentState);
		resultReceiver.send(Activity.RESULT_OK, b);
	}

	/**
	 * Also ends a service that has played nothing yet, whose notification would stay otherwise.
	 */
	void stop() {
		stopPlayback(true);
	}

	/**
	 * requested=true forces the teardown and stopSelf even when already Stopped. With false, a
	 * Stopped service is left alone.
	 */
	void stopPlayback(boolean requested) {
		// Let go of all resources...
		if (playbackState == PlaybackState.Playing
				|| playbackState == PlaybackState.Paused
				|| playbackState == PlaybackState.Preparing || requested) {
			setPlaybackState(PlaybackState.Stopped);
			releaseResources(true);
			releaseAudioFocus();

			stopSelf();
		}
	}

	protected void handlePlayPauseIntent(Intent intent) {

		if(playbackState == PlaybackState.Paused) {
			resume();
		} else if(playbackState == PlaybackState.Stopped) {
			handlePlayIntent(intent);
		} else {
			pause();
		}
	}

	/**
	 * Asks only when not already Focused. A refusal leaves the earlier state in place, which may
	 * be either kind of loss.
	 */
	void ensureAudioFocus() {
		if (audioFocus != AudioFocus.Focused) {

			boolean hasAudioFocus = requestAudioFocus();
			if (hasAudioFocus) {
				audioFocus = AudioFocus.Focused;
			}
		}
	}
}

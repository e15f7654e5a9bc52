/*
 * Acts as the process-wide application object. On start it sets up the local database, a shared
 * Picasso instance backed by the OkHttp downloader, hourly background updates, the analytics
 * tracker, a location client, notification channels, the breaking-news defaults and the Pinpoint
 * session hooks. Screens call it for static helpers (image sizing, keyboard, sharing, date
 * comparison) and for preferences, all held in one private preferences file. Events and screen
 * views go to Google Analytics and also to Pinpoint when Pinpoint started. updateLocationRegion
 * stores a preferred region from the last known location and pushes it to the Pinpoint endpoint.
 */
package com.ixrifen;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import androidx.core.content.ContextCompat;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile.EndpointProfile;
import com.ixrifen.api.models.Content;
import com.ixrifen.lifecycle.ForegroundCallbacks;
import com.ixrifen.net.EwnApiClient;
import com.ixrifen.net.Marker;
import com.ixrifen.service.UpdateWorker;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.orm.SugarContext;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class EwnApp extends Application implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private static final String logTag = EwnApiClient.class.getSimpleName();
	public static boolean debugMode = false;
	/**
	 * Holds the display width in pixels once onCreate has run, and is 0 before that;
	 * computeImageDimensions reads it.
	 */
	public static float screenWidth = 0.0f;

	public static AWSConfiguration awsConfiguration;
	/**
	 * Stays null if construction fails in initAwsServices, and each later use checks for null
	 * first.
	 */
	public static PinpointManager pinpointManager;
	private static final String appTag = Application.class.getSimpleName();

	private Tracker tracker;
	/**
	 * Null until connectGoogleApi runs and reset to null on a failed connection, which makes the
	 * next updateLocationRegion call reconnect.
	 */
	private GoogleApiClient googleApiClient;
	private ArrayList<Marker> listeners;
	/**
	 * Handed out once through consumePendingContent, which empties it.
	 */
	protected List<Content> pendingContent = null;

	public EwnApp() {
		listeners = new ArrayList<>();
	}

	private boolean checkPlayServices() {
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int resultCode = googleAPI.isGooglePlayServicesAvailable(this);
		// Any result other than SUCCESS shows the system error notification and returns false, so
		// initBreakingNewsPreference skips first-run setup.
		if (resultCode != ConnectionResult.SUCCESS) {
			googleAPI.showErrorNotification(this, resultCode);
			return false;
		}
		return true;
	}

	private void connectGoogleApi() {
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
		builder.addConnectionCallbacks(this);
		builder.addOnConnectionFailedListener(this);
		builder.addApi(LocationServices.API);
		googleApiClient = builder.build();
		// connect is asynchronous: the client is not ready when this returns, and the outcome
		// arrives through onConnected or onConnectionFailed.
		googleApiClient.connect();
	}

	public static Fragment getCurrentFragment(ViewPager mViewPager, FragmentStatePagerAdapter mSectionsPagerAdapter) {
		// Asks the adapter for the item at the current page position, and the adapter returns the
		// fragment it holds for that page.
		return (Fragment) mSectionsPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
	}

	/**
	 * Returns {width, height}, truncated to ints, with height taken from the news_list_height
	 * dimension. For example, 720 px wide gives 720 / 1.5 = 480, and 1080 px gives 1080 / 2.2 =
	 * 490. Widths under 360 are left as they are.
	 */
	public static int[] computeImageDimensions(Context ctx) {
		float height = ctx.getResources().getDimensionPixelSize(R.dimen.news_list_height);
		float width = screenWidth;
		// Narrow screens keep their size, wider ones are scaled down
		if (!(width < 360)) {
			double ratioToUse;
			// Exactly 1024 still uses 1.5, giving a width of 682.
			if (width <= 1024) {
				ratioToUse = 1.5;
			} else {
				ratioToUse = 2.2;
			}
			height = (float) (height / ratioToUse);
			width = (float) (width / ratioToUse);
		}
		// Only widths above 2252 still exceed 1024 after division. The cap then scales height by
		// the same factor to keep the ratio. For example, 3000 / 2.2 = 1363.6, so height is
		// multiplied by 1024 / 1363.6.
		if (width > 1024) {
			height = height / width * 1024;
			width = 1024;
		}
		return new int[]{(int) width, (int) height};
	}

	// This snippet hides the soft keyboard
	public static void hideKeyboard(Activity activity) {
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		View currentFocus = activity.getCurrentFocus();
		// getCurrentFocus returns null when no view has focus, so a new view is created to avoid a
		// null dereference on the next line.
		if (currentFocus == null) {
			currentFocus = new View(activity);
		}
		inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
	}

	@SuppressWarnings("deprecation")
	private void initAwsServices() {

		awsConfiguration = new AWSConfiguration(this);

		// Set only once per process, so a later call keeps the existing identity manager.
		if (IdentityManager.getDefaultIdentityManager() == null) {
			IdentityManager.setDefaultIdentityManager(new IdentityManager(getApplicationContext(), awsConfiguration));
		}

		// On failure pinpointManager stays null and the app continues with Google Analytics only.
		try {
			PinpointConfiguration pinpointConfig =
					new PinpointConfiguration(
							this,
							IdentityManager.getDefaultIdentityManager().getCredentialsProvider(),
							awsConfiguration
					);
			pinpointManager = new PinpointManager(pinpointConfig);
		} catch (final AmazonClientException e) {
			Log.e(appTag, "Unable to initialize PinpointManager. " + e.getMessage(), e);
		}

		// Use application lifecycle callbacks to track entering and exiting the application.
		new ForegroundCallbacks(this) {
			@Override
			protected void onBecameBackground() {
				Log.d(appTag, "Detected application has entered the background.");
				if (pinpointManager == null) return;

				// When the application goes into the background, shutdown the Pinpoint analytics session
				// client and notify Pinpoint of the event to submit the events.
				pinpointManager.getSessionClient().stopSession();
				pinpointManager.getAnalyticsClient().submitEvents();
			}

			@Override
			protected void onBecameForeground() {
				// When the application enters the foreground, restart the analytics session.
				if (pinpointManager == null) return;
				pinpointManager.getSessionClient().startSession();
			}
		};
	}

	public static boolean isOlderThan(Content first, Content second) {
		try {
			// A parse failure, a null field or equal dates all give false, so false does not mean
			// the first item is newer.
			return EwnApiClient.parseDate(first.getPublishDate()).before(EwnApiClient.parseDate(second.getPublishDate()));
		} catch (Exception e) {
			return false;
		}
	}

	public static void shareText(Activity activity, String chooserTitle, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, chooserTitle));
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnected(Bundle bundle) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Dropping the client makes the next updateLocationRegion call build and connect a new
		// one.
		googleApiClient = null;
	}

	public void addListener(Marker listener) {
		listeners.add(listener);
	}

	public void clearCookies() {
		// Emptying the stored token first makes isDisqusLoggedIn report false from here on.
		setDisqusAuthToken("");
		// API 22 and up clear and flush through CookieManager alone; older versions need
		// CookieSyncManager to push the removal to storage.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		} else {
			CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
			cookieSyncMngr.startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncMngr.stopSync();
			cookieSyncMngr.sync();
		}
	}

	public String getDisqusAuthToken() {
		final SharedPreferences sharedPreferences = getSharedPreferences("com.ixrifen", Context.MODE_PRIVATE);
		return sharedPreferences.getString("disqusAuthToken", "");
	}

	public List<Content> consumePendingContent() {
		if (pendingContent == null)
			return new ArrayList<Content>();

		// Returns a copy and clears the field, so a second call with no new setPendingContent gets
		// an empty list, never null.
		ArrayList<Content> result = new ArrayList<>(pendingContent);
		pendingContent = null;

		return result;
	}

	public String getPreference(String key) {
		final SharedPreferences preferences = getSharedPreferences("com.ixrifen", MODE_PRIVATE);
		return preferences.getString(key, "");
	}

	public void initBreakingNewsPreference() {
		SharedPreferences defaultPreferences = this.getSharedPreferences("com.ixrifen", Context.MODE_PRIVATE);
		// BreakingNews marks that first-run setup is done. It is written last, so a failed
		// services check leaves it unset and the setup runs again on the next start.
		if (!defaultPreferences.contains("BreakingNews")) {
			if (!checkPlayServices()) {
				return;
			}
			// Switch on by default but check the user's notification preferences
			if (defaultPreferences.getBoolean("showNotifications", true)) {
				// commit writes synchronously, unlike the apply calls elsewhere in this class.
				defaultPreferences.edit().putBoolean("EnablePushBreakingNews", true).commit();
			} else {
				defaultPreferences.edit().putBoolean("EnablePushBreakingNews", false).commit();
			}
			defaultPreferences.edit().putBoolean("BreakingNews", true).commit();
		} else {
			// On later starts the check runs only to show the error notification, and its result
			// is ignored.
			checkPlayServices();
		}
	}

	public boolean isDisqusLoggedIn() {
		final SharedPreferences sharedPreferences = getSharedPreferences("com.ixrifen", Context.MODE_PRIVATE);
		return !TextUtils.isEmpty(sharedPreferences.getString("disqusAuthToken", ""));
	}

	@Override
	public void onCreate() {
		super.onCreate();

		SugarContext.init(this);
		// The one Picasso instance that every screen loads its images through.
		Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(new app.picasso.PicassoDownloader(new OkHttpClient())).build());
		scheduleUpdates();
		tracker = getTracker();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Must be set before any screen calls computeImageDimensions.
		screenWidth = metrics.widthPixels;

		if (googleApiClient == null) {
			connectGoogleApi();
		}

		createNotificationChannels();
		initBreakingNewsPreference();
		initAwsServices();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// The system calls onTerminate only in emulated processes, so on devices this cleanup does
		// not run.
		SugarContext.terminate();
		releaseResources();
	}

	public void releaseResources() {
	}

	public void removeListener(Marker listener) {
		listeners.remove(listener);
	}

	public void savePreference(String key, String value) {
		final SharedPreferences preferences = getSharedPreferences("com.ixrifen", MODE_PRIVATE);
		// apply updates the in-memory values at once, so getPreference sees the new value
		// immediately even if the disk write lags.
		preferences.edit().putString(key, value).apply();
	}

	public void setDisqusAuthToken(String token) {
		final SharedPreferences settings = getSharedPreferences("com.ixrifen", MODE_PRIVATE);

		settings.edit()
				.putString("disqusAuthToken", token)
				.apply();
	}

	public void setPendingContent(List<Content> pending) {
		// Stores the reference without copying; the copy is made when the content is consumed.
		pendingContent = pending;
	}

	/**
	 * Runs on every process start with a one-hour interval. The work is unique, so a later start
	 * keeps the one already scheduled.
	 */
	public void scheduleUpdates() {
		PeriodicWorkRequest.Builder periodicWorkRequestBuilder =
				new PeriodicWorkRequest.Builder(UpdateWorker.class, 1, TimeUnit.HOURS);

		PeriodicWorkRequest periodicWorkRequest = periodicWorkRequestBuilder.build();

		WorkManager.getInstance().enqueueUniquePeriodicWork("UpdateWorker", ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
	}

	/*
	 * Creates notification channels
	 */
	private void createNotificationChannels() {

		// Create notification channel
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// Audio player
			CharSequence name = "Audio Player";
			// Creating a channel with an ID that already exists does not duplicate it, so this can
			// run on every start.
			NotificationChannel notificationChannel = new NotificationChannel("ChannelAudio1", name, NotificationManager.IMPORTANCE_DEFAULT);

			// Breaking news
			CharSequence name2 = "Breaking News";
			NotificationChannel notificationChannel2 = new NotificationChannel("ChannelBreaking1", name2, NotificationManager.IMPORTANCE_DEFAULT);

			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(notificationChannel);
			notificationManager.createNotificationChannel(notificationChannel2);
		}
	}

	/********************GOOGLE ANALYTICS METHODS*************************/
	/*
	 * Tracks user flow and behaviour
	 */
	synchronized public Tracker getTracker() {
		// Built lazily once, and synchronized so two threads cannot create two trackers. onCreate
		// calls this to fill the field that the track methods read directly.
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_ua));
			tracker.enableAdvertisingIdCollection(true);
		}
		return tracker;
	}

	/*
	 * Custom methods
	 */
	public void trackEvent(String category, String action) {

		// Reads the field directly, so it relies on onCreate having set it.
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());

		String eventName = category + ": " + action;
		// Names longer than 50 characters are cut to their first 49; for example, a 60-character
		// name becomes 49 characters.
		eventName = eventName.length() > 50 ? eventName.substring(0, 49) : eventName;

		// Without Pinpoint (its start failed), only Google Analytics gets the event.
		if (pinpointManager == null) return;
		AnalyticsEvent event = pinpointManager.getAnalyticsClient().createEvent("Event");
		event.addAttribute("EventName", eventName);
		pinpointManager.getAnalyticsClient().recordEvent(event);
		pinpointManager.getAnalyticsClient().submitEvents();
	}

	public void trackEventWithLabel(String category, String action, String label) {

		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());

		String eventName = category + ": " + action;
		// The label is appended only when it is non-empty and under 36 characters, the category is
		// not Comments, and the event is not an Article Detail Scroll Down or Share. For example,
		// News, Open and Sport give "News: Open: Sport".
		if (label != null && !TextUtils.isEmpty(label) && label.length() < 36 && !category.equals("Comments") && (!category.equals("Article Detail") || !action.equals("Scroll Down") && !action.equals("Share"))) {
			eventName += ": " + label;
		}
		eventName = eventName.length() > 50 ? eventName.substring(0, 49) : eventName;

		// Without Pinpoint (its start failed), only Google Analytics gets the event.
		if (pinpointManager == null) return;
		AnalyticsEvent event = pinpointManager.getAnalyticsClient().createEvent("Event");
		event.addAttribute("EventName", eventName);
		pinpointManager.getAnalyticsClient().recordEvent(event);
		pinpointManager.getAnalyticsClient().submitEvents();

	}

	public void trackScreen(String screenName) {

		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		// Screen views go to Pinpoint as a "Screen view" event that carries the screen name as an
		// attribute.
		if (pinpointManager == null) return;
		AnalyticsEvent event = pinpointManager.getAnalyticsClient().createEvent("Screen view");
		event.addAttribute("Screen", screenName);
		pinpointManager.getAnalyticsClient().recordEvent(event);
		pinpointManager.getAnalyticsClient().submitEvents();
	}

	public void updateLocationRegion(final AppCompatActivity activity) {

		// After a failed connection, the first call only reconnects, and the location is read on a
		// later call.
		if (googleApiClient == null) {
			Log.w(logTag, "### connectGoogleApi...");
			connectGoogleApi();
			return;
		}

		// Either permission is enough. Only when both are missing are both requested, and this
		// call then ends without reading a location.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			String[] permissions = new String[2];
			permissions[0] = Manifest.permission.ACCESS_COARSE_LOCATION;
			permissions[1] = Manifest.permission.ACCESS_FINE_LOCATION;
			androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, 10123);

			return;
		}

		// Only the last cached fix is used; it is null when none exists, and then nothing is
		// saved.
		Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

		if (mLastLocation == null) {
			return;
		}

		final String regionCity = "Cape Town";
		final String regionGp = "Gauteng";

		final double ptOfficeLocationLat = -33.923939;
		final double ptOfficeLocationLon = 18.423474;
		final double lhrOfficeLocationLat = -26.201631;
		final double lhrOfficeLocationLon = 28.04533;

		float[] ptDistance = new float[1];
		Location.distanceBetween(mLastLocation.getLatitude(), mLastLocation.getLongitude(),
				ptOfficeLocationLat, ptOfficeLocationLon, ptDistance);

		float[] lhrDistance = new float[1];
		Location.distanceBetween(mLastLocation.getLatitude(), mLastLocation.getLongitude(),
				lhrOfficeLocationLat, lhrOfficeLocationLon, lhrDistance);

		// The nearer of the two fixed points picks the region, and a tie falls to Gauteng; the
		// stored preference is then cpt or gp.
		final String region = ptDistance[0] < lhrDistance[0] ? regionCity : regionGp;
		final String preferredLocation = region.equals(regionCity) ? "cpt" : "gp";
		savePreference("PreferredLocation", preferredLocation);

		// PreferredLocation is already saved at this point, so without Pinpoint only the endpoint
		// update is skipped.
		if (pinpointManager == null) return;
		EndpointProfile endpointProfile = pinpointManager.getTargetingClient().currentEndpoint();
		endpointProfile.getDemographic().setLocale(new Locale("en", "ZA"));
		endpointProfile.getLocation().setLatitude(mLastLocation.getLatitude());
		endpointProfile.getLocation().setLongitude(mLastLocation.getLongitude());
		endpointProfile.getLocation().setCountry("ZA");
		// The region is sent as a one-item list attribute.
		endpointProfile.addAttribute("Content Region", Arrays.asList(new String[]{region}));

		pinpointManager.getTargetingClient().updateEndpointProfile(endpointProfile);
	}
}

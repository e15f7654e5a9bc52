/*
 * Drives the Firebase messaging service directly under Robolectric and checks what reaches the
 * device. A new token is saved in the app's shared preferences, handed to the Pinpoint
 * notification client and registered as an SNS endpoint subscribed to the breaking-news topic. An
 * incoming message becomes a notification, or a snackbar when Home is showing. The private message
 * helper builds each RemoteMessage from a Bundle, so every case can choose its sender and data
 * keys. The preferences file "com.ixrifen" is the state the service and the tests share, and the
 * push switch stored in it decides whether a later message posts anything.
 */
package com.ixrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amazonaws.services.sns.AmazonSNSClient;
import com.google.firebase.messaging.RemoteMessage;
import com.ixrifen.gui.HomeActivity;
import com.ixrifen.gui.NewsDetailActivity;
import com.ixrifen.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void newTokenIsStoredAndRegisteredWithPinpointAndSns() {
		// create() runs the service's onCreate, so it has a context and preferences before
		// onNewToken is called.
		MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		service.onNewToken("token-1");

		SharedPreferences preferences = service.getSharedPreferences("com.ixrifen", Context.MODE_PRIVATE);
		assertEquals("token-1", preferences.getString("GcmToken", null));
		assertEquals("token-1", EwnApp.pinpointManager.getNotificationClient().getDeviceToken());
		String endpoint = preferences.getString("AmazonSnsEndpointArn", "");
		// Only the start of each ARN is pinned: the endpoint must begin with the SNS application
		// string and the subscription with the breaking-news topic string.
		assertTrue(endpoint, endpoint.startsWith(service.getString(R.string.sns_app)));
		String subscription = preferences.getString("AmazonSubscriptionArn", "");
		assertTrue(subscription, subscription.startsWith(service.getString(R.string.sns_topic_breakingnews)));
		// The recorded subscription must point at this very endpoint, which shows the endpoint
		// itself was subscribed and not just the token stored.
		assertEquals(endpoint, AmazonSNSClient.getSubscriptions().get(subscription));
		assertTrue(preferences.getBoolean("EnablePushBreakingNews", false));
	}

	@Test
	public void messagesBecomeNotificationsUnlessSwitchedOffOrFromPinpoint() {
		// No screen of the app is in front.
		EwnApp.debugMode = false;
		MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		NotificationManager notifications = service.getSystemService(NotificationManager.class);
		String defaultSender = service.getString(R.string.gcm_defaultSenderId);

		// A message from the default sender with an articleId posts a notification on the breaking
		// channel. Tapping it opens Home and then the article on top, so back from the article
		// lands on Home.
		service.onMessageReceived(message(defaultSender, "message", "Breaking: a story", "articleId", "1002"));
		Notification notification = shadowOf(notifications).getNotification(10001000);
		assertEquals("ChannelBreaking1", notification.getChannelId());
		assertEquals("Breaking: a story", shadowOf(notification).getContentText());
		Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
		assertEquals(HomeActivity.class.getName(), opens[0].getComponent().getClassName());
		assertEquals(NewsDetailActivity.class.getName(), opens[1].getComponent().getClassName());
		assertEquals("1002", opens[1].getStringExtra("articleId"));

		// A message from another sender carries its text as the "alert" field of a JSON "data"
		// value. With no article it opens Home only, and it replaces the earlier notification
		// under the same id.
		service.onMessageReceived(message("another-sender", "data", "{\"alert\":\"Load shedding tonight\"}"));
		notification = shadowOf(notifications).getNotification(10001000);
		assertEquals("Load shedding tonight", shadowOf(notification).getContentText());
		assertEquals(HomeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// A Pinpoint campaign is left to Pinpoint, and nothing comes while pushes are off.
		notifications.cancelAll();
		// A message carrying a Pinpoint campaign id posts nothing here, even from the default
		// sender.
		service.onMessageReceived(message(defaultSender, "pinpoint.campaign.campaign_id", "c1", "message", "Campaign"));
		// commit() writes synchronously, so the switch is already off when the next message
		// arrives.
		service.getSharedPreferences("com.ixrifen", Context.MODE_PRIVATE).edit().putBoolean("EnablePushBreakingNews", false).commit();
		service.onMessageReceived(message(defaultSender, "message", "Not shown"));
		// Zero after cancelAll shows that neither of the last two messages posted anything.
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void messageWhileHomeIsInFrontShowsRedSnackbarOpeningTheArticle() throws Exception {
		ApiServer.start();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

		service.onMessageReceived(message(service.getString(R.string.gcm_defaultSenderId), "message", "Breaking: a story", "articleId", "1002"));
		// The snackbar is shown through the main looper, so the looper must be idled before its
		// views can be found.
		shadowOf(Looper.getMainLooper()).idle();

		// With Home in front no notification is posted at all.
		assertEquals(0, shadowOf(home.getSystemService(NotificationManager.class)).size());
		TextView text = home.findViewById(R.id.snackbar_text);
		assertEquals("Breaking: a story", text.getText().toString());
		// The snackbar's background sits two levels above its text view, so the colour is read
		// from that ancestor.
		View snackbar = (View) text.getParent().getParent();
		assertEquals(ContextCompat.getColor(home, R.color.colorRedPrime), ((ColorDrawable) snackbar.getBackground()).getColor());
		TextView view = home.findViewById(R.id.snackbar_action);
		assertEquals("VIEW", view.getText().toString());
		// The VIEW action starts the detail screen for the article named in the message.
		view.performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1002", opened.getStringExtra("articleId"));
	}

	/**
	 * Builds a message whose sender is the "from" entry and whose data are the remaining
	 * arguments, read as key, value pairs. For example message("s", "message", "Hi") gives from=s
	 * and message=Hi. An odd count of data arguments throws ArrayIndexOutOfBoundsException at
	 * data[i + 1].
	 */
	private static RemoteMessage message(String from, String... data) {
		Bundle bundle = new Bundle();
		bundle.putString("from", from);
		for (int i = 0; i < data.length; i += 2) {
			bundle.putString(data[i], data[i + 1]);
		}
		return new RemoteMessage(bundle);
	}
}

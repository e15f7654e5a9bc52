/*
 * Handles Firebase Cloud Messaging for news alerts. onNewToken registers the token with Pinpoint
 * and creates an SNS platform endpoint subscribed to a breaking-news topic, saving the resulting
 * ARNs as preferences. onMessageReceived lets Pinpoint post its own campaign pushes and shows
 * other pushes as article or home notifications. In debug mode it instead sends the title and
 * article id as a local broadcast. Registration copies the showNotifications preference into
 * EnablePushBreakingNews, which showPushNotification checks before showing anything.
 */
package com.ixrifen.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.pinpoint.targeting.notification.NotificationClient;
import com.amazonaws.mobileconnectors.pinpoint.targeting.notification.NotificationDetails;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.ixrifen.EwnApp;
import com.ixrifen.R;
import com.ixrifen.gui.HomeActivity;
import com.ixrifen.gui.NewsDetailActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import h.a.a.a.a_2;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	/**
	 * Set on each message before broadcastPushNotification reads it; it is null until the first
	 * message arrives.
	 */
	public Context appContext;

	/**
	 * Makes the SNS calls synchronously; an AmazonClientException from them propagates to
	 * onNewToken.
	 */
	private void registerDevice(String token) {
		
		EwnApp app = (EwnApp)getApplication();
		app.savePreference("GcmToken", token);
		
		SharedPreferences prefs = getSharedPreferences("com.ixrifen", Context.MODE_PRIVATE);

		if (EwnApp.pinpointManager != null) {
			EwnApp.pinpointManager.getNotificationClient().registerDeviceToken(token);
		}

		// If showNotifications was never saved, push alerts are enabled.
		boolean enableNotifications = prefs.getBoolean("showNotifications", true);
		if(enableNotifications) {
			prefs.edit().putBoolean("EnablePushBreakingNews", true).commit();
		} else {
			prefs.edit().putBoolean("EnablePushBreakingNews", false).commit();
		}

		// The key pair comes from string resources, passed through a_2.a and then Base64-decoded
		// as UTF-8. A decoding failure returns before any SNS call.
		final String AWSACCESSKEYID = a_2.a(getString(R.string.aws_a));
		final String AWSSECRETKEY = a_2.a(getString(R.string.aws_s));
		byte[] d = Base64.decode(AWSACCESSKEYID, Base64.DEFAULT);
		String strA = "";
		String strS = "";
		try {
			strA = new String(d, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}

		byte[] d2 = Base64.decode(AWSSECRETKEY, Base64.DEFAULT);
		try {
			strS = new String(d2, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}

		BasicAWSCredentials awsCreds = new BasicAWSCredentials(strA, strS);

		// Both ARNs come from resources: the platform application is used to create the endpoint,
		// and the topic is what the endpoint subscribes to.
		String platformApplicationArn = getString(R.string.sns_app);
		String topicArn = getString(R.string.sns_topic_breakingnews);

		// Create new endpoint
		AmazonSNSClient sns = new AmazonSNSClient(awsCreds);
		CreatePlatformEndpointRequest cpr = new CreatePlatformEndpointRequest();
		cpr.setToken(token);
		cpr.setPlatformApplicationArn(platformApplicationArn);
		CreatePlatformEndpointResult createEndpointResult = sns.createPlatformEndpoint(cpr);
		// The endpoint ARN is saved before subscribing, so it is kept even if the subscribe call
		// throws.
		app.savePreference("AmazonSnsEndpointArn", createEndpointResult.getEndpointArn());

		// Subscribe to topic
		SubscribeRequest subscribeRequest = new SubscribeRequest();
		subscribeRequest.setEndpoint(createEndpointResult.getEndpointArn());
		subscribeRequest.setTopicArn(topicArn);
		// The "application" protocol subscribes the mobile endpoint itself to the topic.
		subscribeRequest.setProtocol("application");
		SubscribeResult subscribeResult = sns.subscribe(subscribeRequest);
		app.savePreference("AmazonSubscriptionArn", subscribeResult.getSubscriptionArn());
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {

		NotificationClient.CampaignPushResult pinpointResult = EwnApp.pinpointManager == null ? null
				: EwnApp.pinpointManager.getNotificationClient().handleFCMCampaignPush(message.getFrom(), message.getData());
		// Pushes that Pinpoint recognised and posted itself stop here. Without Pinpoint (its start
		// failed), its campaigns are dropped below.
		if (NotificationClient.CampaignPushResult.POSTED_NOTIFICATION == pinpointResult) {
			// The push message was due to a Pinpoint campaign.
			return;
		}

		appContext = getApplicationContext();

		String from = message.getFrom();

		Map<String, String> data = message.getData();

		// Copies the string data into a Bundle, the form that both showPushNotification and the
		// Pinpoint details take.
		Bundle extras = new Bundle();
		for (String key : data.keySet()) {
			extras.putString(key, data.get(key));
		}

		if (!extras.containsKey("pinpoint.notification.title")) {
			// Pass along a notification not sent via pinpoint
			showPushNotification(from, extras);
			return;
		}

		// In debug mode, a Pinpoint-style push reaches the app as a broadcast of its body and URL,
		// with the URL passed as the article id, and nothing is posted.
		if(EwnApp.debugMode) {

			String title = extras.getString("pinpoint.notification.body");
			String articleId = extras.getString("pinpoint.url");
			broadcastPushNotification(title, articleId);

			return;
		}
		
		if (EwnApp.pinpointManager == null) {
			return;
		}
		NotificationClient pinpoint = EwnApp.pinpointManager.getNotificationClient();
		// The details hand the campaign to Pinpoint with this service class and the FCM open
		// action, so Pinpoint builds and posts the notification itself.
		NotificationDetails.NotificationDetailsBuilder details = NotificationDetails.builder();
		details.from(from);
		details.bundle(extras);
		details.mapData(data);
		details.serviceClass(MyFirebaseMessagingService.class);
		details.intentAction("com.amazonaws.intent.fcm.NOTIFICATION_OPEN");
		pinpoint.handleCampaignPush(details.build());
	}
	
	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		// Without a network, or when SNS refuses, the endpoint is not made; the app carries on.
		try {
			registerDevice(token);
		} catch (AmazonClientException e) {
			Log.e("MyFirebaseMessaging", "Unable to register the push token. " + e.getMessage(), e);
		}
	}

	public void showPushNotification(String from, Bundle extras) {

		appContext = getApplicationContext();

		// Notifications are shown unless the flag was saved as false.
		SharedPreferences prefs = appContext.getSharedPreferences("com.ixrifen", Context.MODE_PRIVATE);
		if (prefs.getBoolean("EnablePushBreakingNews", true) == false)
			return;

		// Analytics tracking is best-effort; any failure, including the cast, is ignored.
		try {
			((EwnApp) appContext).trackEvent("Notifications", "Push Received");
		} catch (Exception e) {
		}

		// Pushes from the default sender use flat keys, checked in the order title, default,
		// message, and only message carries an articleId. For example, title "A" with articleId
		// "7" shows "A" with no article. Other pushes carry a JSON string under data, read from
		// aps.alert and aps.articleId or from a top-level alert.
		boolean fromDefaultSender = from.equals(getString(R.string.gcm_defaultSenderId));
		String message = "";
		String articleId = "";
		
		if(fromDefaultSender) {
			if (extras.containsKey("title")) {
				message = extras.getString("title");
			} else if (extras.containsKey("default")) {
				message = extras.getString("default");
			} else if (extras.containsKey("message")) {
				message = extras.getString("message");
				if (extras.containsKey("articleId")) {
					articleId = extras.getString("articleId");
				}
			} else {
				message = "Breaking News";
			}
		} else {
			String dataJson = extras.getString("data");
			try {
				JSONObject dataObj = new JSONObject(dataJson);
				if (dataObj.has("aps")) {
					JSONObject apsObj = (JSONObject) dataObj.get("aps");
					message = apsObj.getString("alert");
					articleId = (String)apsObj.get("articleId");
				} else {
					message = dataObj.getString("alert");
				}
			} catch (Exception error) {
				error.printStackTrace();
			}
		}
		
		if(EwnApp.debugMode) {
			broadcastPushNotification(message, articleId);
			return;
		}

		Notification notification;
		NotificationManager nm;
		
		// With an article id, the pending intent opens the home screen with the article detail
		// stacked on top, so Back returns home.
		if(!TextUtils.isEmpty(articleId)) {

			Intent notificationIntent = new Intent(appContext, NewsDetailActivity.class);
			notificationIntent.putExtra("articleId", articleId);
			notificationIntent.putExtra("source", "Push");

			Intent rootIntent = new Intent(appContext, HomeActivity.class);
			rootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Intent[] intents = new Intent[] { rootIntent, notificationIntent };
			PendingIntent pendingIntent = PendingIntent.getActivities(appContext, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(appContext, "ChannelBreaking1");
			notBuilder.setContentTitle("EWN");
			notBuilder.setContentText(message);
			notBuilder.setSmallIcon(R.drawable.logo_notification);
			notBuilder.setContentIntent(pendingIntent);
			notBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

			notification = notBuilder.build();
			nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Intent.FLAG_ACTIVITY_CLEAR_TOP;
			notification.flags |= Intent.FLAG_ACTIVITY_SINGLE_TOP;
			// Earlier notifications of the app are cleared before the new one is posted.
			nm.cancelAll();
		} else {
			Intent notificationIntent = new Intent(this, HomeActivity.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.putExtra("source", "Push");
			// FLAG_CANCEL_CURRENT replaces any earlier pending intent for request code 0 with this
			// one.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(appContext, "ChannelBreaking1");
			notBuilder.setContentTitle("EWN");
			notBuilder.setContentText(message);
			notBuilder.setSmallIcon(R.drawable.logo_notification);
			notBuilder.setContentIntent(pendingIntent);
			notBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

			notification = notBuilder.build();
			nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Intent.FLAG_ACTIVITY_CLEAR_TOP;
			notification.flags |= Intent.FLAG_ACTIVITY_SINGLE_TOP;
			nm.cancel(10001000);
		}
		// Both branches post under the same id, so each push replaces the previous one.
		nm.notify(10001000, notification);
	}

	/**
	 * Needs appContext, which both callers set before reaching this.
	 */
	protected void broadcastPushNotification(String message, String articleId) {
		Intent i = new Intent("com.ixrifen.action.PUSH_NOTIFICATION");
		i.putExtra("title", message);
		i.putExtra("articleId", articleId);
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(i);
	}
}

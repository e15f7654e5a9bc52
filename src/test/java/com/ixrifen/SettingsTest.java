/*
 * Covers the settings screen against the app's preferences file. It checks the region radio
 * buttons, the breaking-news alert toggle with its SNS subscribe and unsubscribe, newsletter
 * sign-up, and feedback sending, including a failing server and a non-2xx parse. It also checks
 * the hidden tap counter on the feedback icon and email validation. Each test opens a fresh
 * SettingsActivity through open and reads state back through prefs, so a check sees what the
 * screen committed rather than what its widgets show. The feedback test points the stub.port
 * system property at a failing server and restores it in finally.
 */
package com.ixrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.services.sns.AmazonSNSClient;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.ixrifen.gui.HomeActivity;
import com.ixrifen.gui.SettingsActivity;
import com.ixrifen.net.GsonRequest;
import com.ixrifen.net.SavedListStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Returns the same preferences file the app uses, read from the application so that no
	 * activity is needed.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.ixrifen", Context.MODE_PRIVATE);
	}

	/**
	 * setup() takes the activity through create, start and resume, so its listeners and initial
	 * state are in place.
	 */
	private static SettingsActivity open() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	@Test
	public void choosingCapeTownStoresItAndTopStoriesShowsItsBulletins() throws Exception {
		// Running the splash first stores the bulletins that Top Stories inserts later.
		Intent home = HomeStart.fromSplash();

		// Nothing stored selects JHB and stores gp; choosing CPT stores cpt, which selects it next time.
		SettingsActivity settings = open();
		// Opening settings with no region stored both checks Johannesburg and writes gp, so the
		// preference exists before any choice is made.
		assertTrue(((RadioButton) settings.findViewById(R.id.rbLocationJHB)).isChecked());
		assertEquals("gp", prefs().getString("PreferredLocation", null));
		settings.findViewById(R.id.rbLocationCPT).performClick();
		assertEquals("cpt", prefs().getString("PreferredLocation", null));
		// A second settings screen reads cpt back and checks Cape Town.
		assertTrue(((RadioButton) open().findViewById(R.id.rbLocationCPT)).isChecked());

		RecyclerView topStories = HomeStart.list(Robolectric.buildActivity(HomeActivity.class, home).setup().get(), 0);
		// The list fills asynchronously. More than six rows are needed so that row 6, the second
		// bulletin, can be scrolled to.
		Host.idleUntil(() -> topStories.getAdapter() != null && topStories.getAdapter().getItemCount() > 6);
		topStories.scrollToPosition(6);
		shadowOf(Looper.getMainLooper()).idle();
		String shown = Host.texts(topStories, new ArrayList<>()).toString();
		assertTrue(shown, shown.contains("News bulletin for Cape Town"));
		assertTrue(shown, shown.contains("Traffic bulletin for Cape Town"));
		// Once cpt is preferred, only the Cape Town bulletins may appear.
		assertFalse(shown, shown.contains("for Gauteng"));
	}

	@Test
	public void alertsToggleSubscribesTheEndpointAndUnsubscribes() throws Exception {
		// The endpoint is stored first because subscribing needs one, and no token registration
		// runs in this test.
		prefs().edit().putString("AmazonSnsEndpointArn", "arn:endpoint/device-1").commit();
		SettingsActivity settings = open();
		View toggle = settings.findViewById(R.id.tbtnSettingsAlertsSubmit);
		// With EnablePushBreakingNews unset, the toggle starts on.
		assertTrue(((ToggleButton) toggle).isChecked());

		// The first tap only switches the preference off. The second turns it back on and starts a
		// subscription that finishes asynchronously, hence the wait for an ARN.
		toggle.performClick();
		assertFalse(prefs().getBoolean("EnablePushBreakingNews", true));
		toggle.performClick();
		assertTrue(prefs().getBoolean("EnablePushBreakingNews", false));
		Host.idleUntil(() -> !prefs().getString("AmazonSubscriptionArn", "").isEmpty());
		String subscription = prefs().getString("AmazonSubscriptionArn", "");
		assertEquals("arn:endpoint/device-1", AmazonSNSClient.getSubscriptions().get(subscription));

		// Switching off again unsubscribes, clears the stored ARN to an empty string and removes
		// the subscription from the record.
		toggle.performClick();
		Host.idleUntil(() -> prefs().getString("AmazonSubscriptionArn", "").isEmpty());
		assertEquals("", prefs().getString("AmazonSubscriptionArn", null));
		assertFalse(AmazonSNSClient.getSubscriptions().containsKey(subscription));
	}

	@Test
	public void newsletterAsksForAnEmailThenSignsUpAValidOne() throws Exception {
		SettingsActivity settings = open();
		EditText email = settings.findViewById(R.id.editSettingsNewsletterEmail);
		View submit = settings.findViewById(R.id.imgSettingsNewsletterSubmit);
		// An empty address and one whose domain has no dot both get the same prompt.
		for (String bad : new String[]{"", "reader@example"}) {
			email.setText(bad);
			submit.performClick();
			assertEquals("Please enter an email.", ShadowToast.getTextOfLatestToast());
		}

		// A mixed-case address passes validation and is listed in lower case after success, and
		// the field is cleared.
		email.setText("Reader@Example.com");
		submit.performClick();
		Host.idleUntil(() -> "Success! You have been subscribed.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Success! You have been subscribed.", ShadowToast.getTextOfLatestToast());
		assertEquals("", email.getText().toString());
		assertTrue(new SavedListStore(settings).isListed("reader@example.com"));
	}

	@Test
	public void feedbackIsSentToTheServerAndAServerErrorIsReported() throws Exception {
		// The server object keeps the feedback it received, checked below with the prefix the app
		// adds.
		ApiServer server = ApiServer.start();
		SettingsActivity settings = open();
		EditText feedback = settings.findViewById(R.id.editSettingsFeedback);
		View submit = settings.findViewById(R.id.imgSettingsFeedbackSubmit);
		// Submitting empty feedback only prompts and sends nothing.
		submit.performClick();
		assertEquals("Please enter a message.", ShadowToast.getTextOfLatestToast());

		feedback.setText("Great app");
		submit.performClick();
		Host.idleUntil(() -> "Success! Thank you for your feedback :)".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Success! Thank you for your feedback :)", ShadowToast.getTextOfLatestToast());
		assertEquals("", feedback.getText().toString());
		assertTrue(server.feedback.contains("Android App: Great app"));

		// A server that answers 500 to everything stands in for the news server failing.
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Every path answers 500 with a short body.
		failing.createContext("/", exchange -> {
			byte[] body = "Server error".getBytes();
			exchange.sendResponseHeaders(500, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		failing.start();
		// The old value is saved so the finally block can put it back. The test relies on the
		// app's requests following this property.
		String port = System.getProperty("stub.port");
		System.setProperty("stub.port", String.valueOf(failing.getAddress().getPort()));
		try {
			feedback.setText("Second thoughts");
			submit.performClick();
			Host.idleUntil(() -> "A problem has occurred, please try again.".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// The port is restored even when the wait fails, so later requests in the same process
			// reach the regular server again.
			System.setProperty("stub.port", port);
			failing.stop(0);
		}
		assertEquals("A problem has occurred, please try again.", ShadowToast.getTextOfLatestToast());
		// After a failure the text stays for a retry and the submit button is visible again.
		assertEquals("Second thoughts", feedback.getText().toString());
		assertEquals(View.VISIBLE, submit.getVisibility());

		// A status outside 200 to 299 that reaches the parsing (a 304 with nothing cached) is an error as well.
		Method parse = GsonRequest.class.getDeclaredMethod("parseNetworkResponse", NetworkResponse.class);
		// parseNetworkResponse is not public, so it is reached by reflection and called on a
		// request built with no-op listeners.
		parse.setAccessible(true);
		GsonRequest<String> request = new GsonRequest<>(Request.Method.POST, "https://news.example/jsonapi/submitfeedback", "{}", reply -> { }, error -> { });
		// A 304 with an empty body yields a failed Response rather than a parsed one.
		assertFalse(((Response<?>) parse.invoke(request, new NetworkResponse(304, new byte[0], false, 0, new ArrayList<>()))).isSuccess());
	}

	@Test
	public void sixthTapOnTheFeedbackIconFillsInThePushToken() throws Exception {
		// A new process starts counting from zero.
		Field clickCount = SettingsActivity.class.getDeclaredField("clickCount");
		// clickCount is static and outlives activities in this process, so it is reset first.
		// setInt is given null because the field belongs to no instance.
		clickCount.setAccessible(true);
		clickCount.setInt(null, 0);
		prefs().edit().putString("GcmToken", "token-123").commit();
		SettingsActivity settings = open();
		View icon = settings.findViewById(R.id.icoSettingsFeedback);
		EditText feedback = settings.findViewById(R.id.editSettingsFeedback);
		// Five taps leave the field empty; the sixth writes the stored GcmToken into it.
		for (int tap = 0; tap < 5; tap++) {
			icon.performClick();
		}
		assertEquals("", feedback.getText().toString());
		icon.performClick();
		assertEquals("token-123", feedback.getText().toString());
	}

	@Test
	public void isValidEmailNeedsAnAddressWithADottedDomain() {
		// null is rejected without an exception, and a domain needs a dot, with subdomains
		// allowed.
		assertFalse(SettingsActivity.isValidEmail(null));
		assertFalse(SettingsActivity.isValidEmail("reader@example"));
		assertTrue(SettingsActivity.isValidEmail("reader.one@example.co.za"));
	}
}

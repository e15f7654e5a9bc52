/*
 * Walks the Disqus sign-in flow from both places that start it. On the comments page opened by
 * CommentsTest.openComments, a signed-out reader who comments or votes starts AuthorizeActivity
 * for result with request code 1501. signIn runs that activity and feeds its result back, and the
 * test checks the app's login state, the toast and the comment form. The settings screen then
 * signs out, which clears the stored token and the Disqus cookie, and signs in again through the
 * same helper.
 */
package com.ixrifen.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.CookieManager;

import com.ixrifen.EwnApp;
import com.ixrifen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import me.philio.disqus.AuthorizeActivity;

@RunWith(RobolectricTestRunner.class)
public class CommentsSignInTest {

	/** Takes the sign-in the activity started (request 1501) and hands it the stand-in's answer. */
	private static void signIn(Activity activity) {
		// Reads the for-result start that Robolectric recorded, which must be the sign-in request.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1501, started.requestCode);
		assertEquals(AuthorizeActivity.class.getName(), started.intent.getComponent().getClassName());
		Activity authorize = Robolectric.buildActivity(AuthorizeActivity.class, started.intent).setup().get();
		// receiveResult matches the started intent and delivers the authorize activity's own
		// result code and data to onActivityResult, as a real return would.
		shadowOf(activity).receiveResult(started.intent, shadowOf(authorize).getResultCode(), shadowOf(authorize).getResultIntent());
	}

	@Test
	public void signedOutCommentingSignsInAndSettingsSignsOut() throws Exception {
		EwnApp app = (EwnApp) RuntimeEnvironment.getApplication();
		NewsDetailActivity[] activity = new NewsDetailActivity[1];
		CommentsFragment comments = CommentsTest.openComments(activity);
		View form = comments.getView().findViewById(R.id.layoutCommentCreate);

		// A cancelled sign-in leaves the reader signed out.
		comments.getView().findViewById(R.id.tvMakeComment).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity[0]).getNextStartedActivityForResult();
		assertEquals(1501, started.requestCode);
		// RESULT_CANCELED with no data is what backing out of the sign-in returns.
		shadowOf(activity[0]).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Please log in to comment.", ShadowToast.getTextOfLatestToast());
		assertFalse(app.isDisqusLoggedIn());
		assertEquals(View.GONE, form.getVisibility());

		// Voting while signed out starts the sign-in; its token is stored and the form opens.
		CommentsTest.byName(comments.commentsContainer, "Reader One").findViewById(R.id.imgCommentUpvote).performClick();
		signIn(activity[0]);
		assertTrue(app.isDisqusLoggedIn());
		assertEquals("Success! You have been logged in.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, form.getVisibility());

		// Settings' sign-in line signs out (token and cookies cleared) and in again.
		String token = app.getDisqusAuthToken();
		// A session cookie is put under the Disqus domain first, so that its absence afterwards
		// shows that signing out cleared cookies.
		CookieManager.getInstance().setCookie("https://disqus.com", "session=" + token);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// With a token stored, this button signs out rather than in.
		settings.findViewById(R.id.imgSettingsLoginSubmit).performClick();
		assertEquals("You have been logged out.", ShadowToast.getTextOfLatestToast());
		assertFalse(app.isDisqusLoggedIn());
		assertNull(CookieManager.getInstance().getCookie("https://disqus.com"));

		// The notice line starts the sign-in again, with the same request 1501 that signIn checks.
		settings.findViewById(R.id.tvSettingsLoginNotice).performClick();
		signIn(settings);
		assertEquals("Success! You have been logged in.", ShadowToast.getTextOfLatestToast());
		assertTrue(app.isDisqusLoggedIn());
	}
}

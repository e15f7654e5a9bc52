/*
 * Tests the comments section of the detail screen against the ApiServer. openComments opens
 * article 1001, waits for the pager to be rebuilt with its related items, taps the comment button,
 * and waits until one CommentsFragment with loaded comments stays under the page; the other tests
 * here and CommentsSignInTest start from it. The main test pages, shares, votes and replies,
 * reading the server's copy back through serverPost and DisqusClient, and clears the fragment's
 * private threadId by reflection to check the failure path. renderComments is also called by
 * reflection on a crafted ListPosts to check threading and hidden posts, and hasMorePages is
 * checked on a bare fragment.
 */
package com.ixrifen.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.ixrifen.EwnApp;
import com.ixrifen.Host;
import com.ixrifen.R;
import com.ixrifen.api.models.disqus.ListPosts;
import com.ixrifen.api.models.disqus.Response;
import com.ixrifen.net.DisqusClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	/** Opens article 1001, taps its comment button and waits for its thread (ident 1001) to show. */
	static CommentsFragment openComments(NewsDetailActivity[] activity) throws Exception {
		ApiServer.start();
		// The activity goes back through the one-element array, so the caller gets it even though
		// the method returns the fragment.
		activity[0] = Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("articleId", "1001")).setup().get();
		// The related items rebuild the pages when they arrive: open the comments after that.
		ViewPager pager = activity[0].findViewById(R.id.vpDetail);
		// Waiting only for a view could catch the page built before the related items arrived,
		// which the rebuild then replaces; more than one page shows that the rebuild has happened.
		Host.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1 && ArticleDetailTest.page(pager).getView() != null);
		NewsDetailFragment page = ArticleDetailTest.page(pager);
		page.getView().findViewById(R.id.imgComment).performClick();
		// The button's scroll to the bottom makes the scroll listener show the comments once more:
		// wait until a list whose comments have arrived stays.
		CommentsFragment[] comments = new CommentsFragment[1];
		// The loop ends once the fragment found after a further second of idling is the one just
		// waited for; if the scroll listener put in a new one, the wait runs again for it.
		do {
			// The assignment inside the lambda records the fragment it found, so the loop
			// condition can compare against it.
			Host.idleUntil(() -> (comments[0] = find(page)) != null && comments[0].getView() != null
					&& comments[0].commentsContainer.getChildCount() > 0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		} while (find(page) != comments[0]);
		return comments[0];
	}

	private static CommentsFragment find(NewsDetailFragment page) {
		// Returns the first CommentsFragment among the page's child fragments, or null while no
		// comments are shown.
		for (Fragment child : page.getChildFragmentManager().getFragments()) {
			if (child instanceof CommentsFragment) {
				return (CommentsFragment) child;
			}
		}
		return null;
	}

	/** The comment views directly in a container, by author name. */
	static View byName(ViewGroup container, String name) {
		// Only direct children are searched, so replies must be looked up through children() of
		// their parent.
		for (int i = 0; i < container.getChildCount(); i++) {
			if (name.equals(Host.text(container.getChildAt(i), R.id.tvCommentName))) {
				return container.getChildAt(i);
			}
		}
		return null;
	}

	static ViewGroup children(View comment) {
		return comment.findViewById(R.id.llChildComments);
	}

	@Test
	public void threadLoadsMoreSharesVotesAndPostsReply() throws Exception {
		NewsDetailActivity[] activity = new NewsDetailActivity[1];
		EwnApp app = (EwnApp) org.robolectric.RuntimeEnvironment.getApplication();
		// A stored token counts as signed in, so the vote and the replies below go to the server
		// without a sign-in; nanoTime makes the token differ between runs.
		app.setDisqusAuthToken("token-" + System.nanoTime());
		// The number of Picasso instances is read before anything loads images, so the equality
		// check later shows that none were added.
		long picassos = Host.picassos();
		CommentsFragment comments = openComments(activity);
		ViewGroup list = comments.commentsContainer;
		View loadMore = comments.getView().findViewById(R.id.tvLoadMore);

		// First page: ten top-level comments, Reader One's replies under it with the marker.
		assertEquals(10, list.getChildCount());
		View first = byName(list, "Reader One");
		assertEquals("Good news for the city.", Host.text(first, R.id.tvCommentBody));
		assertEquals(View.VISIBLE, first.findViewById(R.id.viewThreadedMarker).getVisibility());
		assertEquals("I agree with this.", Host.text(byName(children(first), "Reader Two"), R.id.tvCommentBody));
		assertEquals(View.VISIBLE, loadMore.getVisibility());

		// A page that fails to come leaves the button for another try.
		Host.offline(() -> {
			loadMore.performClick();
			Host.idleUntil(() -> loadMore.getVisibility() == View.VISIBLE);
		});
		// The layout for a load in progress is hidden again after the failure.
		assertEquals(View.GONE, comments.getView().findViewById(R.id.layoutLoadMore).getVisibility());
		loadMore.performClick();
		// The second page adds three top-level comments: 10 + 3 = 13.
		Host.idleUntil(() -> list.getChildCount() == 13);
		assertEquals(13, list.getChildCount());

		first.findViewById(R.id.imgCommentShare).performClick();
		Intent chooser = shadowOf(activity[0]).getNextStartedActivity();
		// The shared text is the article's address with a #comment- fragment that carries the post
		// id, 5001 for Reader One.
		assertEquals("https://news.example/2026/12/10/council-approves-budget#comment-5001",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// A vote reaches the server and changes the post's count there.
		View voted = byName(list, "Reader 13");
		// The count is read from the row before the vote, so the server's count is expected to be
		// one higher.
		int likes = Integer.parseInt(Host.text(voted, R.id.tvCommentLikes));
		voted.findViewById(R.id.imgCommentUpvote).performClick();
		Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Success! Please allow up to 15 minutes to reflect.", ShadowToast.getTextOfLatestToast());
		// serverPost reads post 5011, the one shown as Reader 13, back from the server.
		assertEquals(likes + 1, (int) serverPost(app, "5011").getLikes());
		// The story, its teaser and the comments load their images through the app's one Picasso.
		assertEquals(picassos, Host.picassos());

		// Reply: an empty message is refused; a message is posted under Reader One and shows on reload.
		first.findViewById(R.id.imgCommentReply).performClick();
		View form = comments.getView().findViewById(R.id.layoutCommentCreate);
		assertEquals(View.VISIBLE, form.getVisibility());
		comments.getView().findViewById(R.id.layoutCommentCreateSend).performClick();
		assertEquals("Please enter a message.", ShadowToast.getTextOfLatestToast());
		((TextView) comments.getView().findViewById(R.id.editCommentCreate)).setText("Well said & true.");
		// Without the thread's id (its request failed), nothing is sent and the form stays.
		Field threadId = CommentsFragment.class.getDeclaredField("threadId");
		// threadId is private, so it is cleared and later restored through reflection; sending
		// without it must fail and post nothing.
		threadId.setAccessible(true);
		Object thread = threadId.get(comments);
		threadId.set(comments, null);
		comments.getView().findViewById(R.id.layoutCommentCreateSend).performClick();
		assertEquals("Unable to submit comment, please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, form.getVisibility());
		threadId.set(comments, thread);
		// Resetting the toasts keeps the failure toast above from being read as the answer to this
		// send.
		ShadowToast.reset();
		comments.getView().findViewById(R.id.layoutCommentCreateSend).performClick();
		// The reply is found by its author under Reader One; the ampersand in its body checks that
		// the text is shown as it was typed.
		Host.idleUntil(() -> byName(list, "Reader One") != null && byName(children(byName(list, "Reader One")), "Signed In Reader") != null);
		assertEquals("Success! Please allow up to 15 minutes to reflect.", ShadowToast.getTextOfLatestToast());
		assertEquals("Well said & true.", Host.text(byName(children(byName(list, "Reader One")), "Signed In Reader"), R.id.tvCommentBody));
		assertEquals(View.GONE, form.getVisibility());

		// A comment from the button afterwards answers no one.
		comments.getView().findViewById(R.id.tvMakeComment).performClick();
		((TextView) comments.getView().findViewById(R.id.editCommentCreate)).setText("A new thought.");
		ShadowToast.reset();
		comments.getView().findViewById(R.id.layoutCommentCreateSend).performClick();
		// A new toast is taken as the sign that the post has finished before the server is read.
		Host.idleUntil(() -> ShadowToast.getLatestToast() != null);
		// Depth 0 on the server means top level, so the earlier reply target was not kept.
		assertEquals(0, (int) serverPost(app, "A new thought.").getDepth());
	}

	/** Reads a post, by its id or its text, from the server's first two pages through the app's client. */
	private static Response serverPost(EwnApp app, String idOrText) throws Exception {
		// The posts of both pages are collected in one ListPosts.
		ListPosts read = new ListPosts();
		for (int page = 0; page < 2; page++) {
			// cursor copies page because the lambda can only capture an effectively final
			// variable.
			int cursor = page;
			Host.fetch(ListPosts.class, c -> DisqusClient.getInstance(app).fetchThreadPosts(null, "1001", cursor, read, true, c));
		}
		for (Response post : read.getResponse()) {
			// Matches on id or raw message; a post that is absent or past the second page gives
			// null.
			if (idOrText.equals(post.getId()) || idOrText.equals(post.getRawMessage())) {
				return post;
			}
		}
		return null;
	}

	private static Response post(String id, int depth, String author, String message, boolean deleted, boolean spam) {
		// Builds the JSON by concatenation: author and message go in unescaped, so they must hold
		// no quote or backslash; likes and dislikes start at 0.
		return new Gson().fromJson("{\"id\":\"" + id + "\",\"depth\":" + depth + ",\"raw_message\":\"" + message + "\",\"message\":\"" + message
				+ "\",\"isDeleted\":" + deleted + ",\"isSpam\":" + spam + ",\"likes\":0,\"dislikes\":0,\"createdAt\":\"2026-12-10T09:00:00\","
				+ "\"author\":{\"name\":\"" + author + "\",\"avatar\":{\"small\":{\"permalink\":\"https://disqus.com/a.png\"}}}}", Response.class);
	}

	@Test
	public void renderCommentsThreadsOneLevelAndLeavesOutHiddenPosts() throws Exception {
		NewsDetailActivity[] activity = new NewsDetailActivity[1];
		CommentsFragment comments = openComments(activity);
		ListPosts posts = new ListPosts();
		posts.getResponse().add(post("1", 1, "Early Reply", "before any parent", false, false));
		posts.getResponse().add(post("2", 0, "Top", "top", false, false));
		posts.getResponse().add(post("3", 1, "Reply", "reply", false, false));
		posts.getResponse().add(post("4", 2, "Deep Reply", "deep", false, false));
		posts.getResponse().add(post("5", 0, "Deleted", "gone", true, false));
		posts.getResponse().add(post("6", 0, "Spammer", "spam", false, true));
		posts.getResponse().add(post("7", 0, "Silent", "", false, false));
		posts.getResponse().add(post("8", 0, "disqus_zombie", "boo", false, false));
		posts.getResponse().add(post("9", 0, "Last", "last", false, false));
		// The crafted list replaces the one loaded from the server, and renderComments is private,
		// so it is invoked through reflection.
		comments.posts = posts;
		Method render = CommentsFragment.class.getDeclaredMethod("renderComments");
		render.setAccessible(true);
		render.invoke(comments);

		ViewGroup list = comments.commentsContainer;
		// A reply before any top-level comment falls back to the root; hidden posts are left out.
		assertEquals(3, list.getChildCount());
		assertEquals("Early Reply", Host.text(list.getChildAt(0), R.id.tvCommentName));
		assertEquals("Top", Host.text(list.getChildAt(1), R.id.tvCommentName));
		assertEquals("Last", Host.text(list.getChildAt(2), R.id.tvCommentName));
		// Depth 2 is clamped to one level: both replies sit under Top, which shows the marker.
		ViewGroup replies = children(list.getChildAt(1));
		assertEquals(2, replies.getChildCount());
		assertEquals("Deep Reply", Host.text(replies.getChildAt(1), R.id.tvCommentName));
		assertEquals(0, children(replies.getChildAt(0)).getChildCount());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.viewThreadedMarker).getVisibility());
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.viewThreadedMarker).getVisibility());
	}

	@Test
	public void hasMorePagesNeedsCursorTotalAbovePageIndex() {
		// The fragment is never attached; only its posts field is set.
		CommentsFragment comments = new CommentsFragment();
		assertFalse(comments.hasMorePages());
		comments.posts = null;
		assertFalse(comments.hasMorePages());
		// A cursor without total, or with total 0, gives false; total 1 is enough for a fresh
		// fragment.
		comments.posts = new Gson().fromJson("{\"cursor\":{}}", ListPosts.class);
		assertFalse(comments.hasMorePages());
		comments.posts = new Gson().fromJson("{\"cursor\":{\"total\":0}}", ListPosts.class);
		assertFalse(comments.hasMorePages());
		comments.posts = new Gson().fromJson("{\"cursor\":{\"total\":1}}", ListPosts.class);
		assertTrue(comments.hasMorePages());
	}
}

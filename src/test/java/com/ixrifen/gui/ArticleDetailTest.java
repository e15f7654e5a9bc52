/*
 * Drives the article detail screen end to end under Robolectric. localItems fetches the Local
 * category from the ApiServer, the test puts a heading row in front and taps a story through
 * NewsListAdapter.openDetail, then starts NewsDetailActivity with the intent that call produced.
 * The page helper returns the fragment for the pager's current position, and each step waits for
 * that fragment's view before it reads the title, the WebView body, the featured image and the
 * next-story teaser. The steps share one pager: moving by teaser tap, by setCurrentItem and
 * through a stop-restart cycle, each step starts from the position the previous one left.
 */
package com.ixrifen.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixrifen.EwnApp;
import com.ixrifen.Host;
import com.ixrifen.R;
import com.ixrifen.adapter.ContentPagerAdapter;
import com.ixrifen.adapter.NewsListAdapter;
import com.ixrifen.api.models.Content;
import com.ixrifen.api.models.ContentList;
import com.ixrifen.net.EwnApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

	/** The Local category's items from the stand-in server, newest first. */
	static List<Content> localItems() throws Exception {
		// The server is started before the client's request is made, since the fetch is sent to
		// it.
		ApiServer.start();
		ContentList list = new ContentList();
		// Host.fetch runs the client's topic request with callback c; the request fills the
		// ContentList passed in, and its items are what this returns.
		Host.fetch(ContentList.class, c -> EwnApiClient.getInstance(RuntimeEnvironment.getApplication()).fetchTopicContent("test", list, "local", c));
		return list.getContent();
	}

	static NewsDetailFragment page(ViewPager pager) {
		// FragmentStatePagerAdapter.instantiateItem hands back the fragment it already holds for
		// that position, or makes one, so the result may not have a view yet; callers wait on
		// getView().
		return (NewsDetailFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
	}

	@Test
	public void pagesThroughTheTappedListAndShares() throws Exception {
		EwnApp app = (EwnApp) RuntimeEnvironment.getApplication();
		List<Content> rows = new ArrayList<>(localItems());
		rows.add(0, Content.contentFromHeading("Local"));
		// Row 4 is "New bridge opens" (1007); the heading is left out of the pager's list.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		// The tapped row is 4 in a list whose row 0 is a heading, so the pager should open one
		// place lower.
		new NewsListAdapter(list, rows, "Local").openDetail(4, rows.get(4), null);
		Intent open = shadowOf(list).getNextStartedActivity();
		ActivityController<NewsDetailActivity> screen = Robolectric.buildActivity(NewsDetailActivity.class, open).setup();
		NewsDetailActivity detail = screen.get();
		ViewPager pager = detail.findViewById(R.id.vpDetail);
		Host.idleUntil(() -> page(pager).getView() != null);

		// Index 3 is the tapped row 4 less the one heading row in front of it.
		assertEquals(3, pager.getCurrentItem());
		assertEquals("LOCAL", detail.getSupportActionBar().getTitle());
		// The gallery story (1010, second) is paged as the gallery screen.
		assertTrue(((ContentPagerAdapter) pager.getAdapter()).getItem(1) instanceof GalleryFragment);
		View view = page(pager).getView();
		assertEquals("New bridge opens", Host.text(view, R.id.tvTitle));
		assertEquals("Local", Host.text(view, R.id.tvCategory));
		assertEquals("By Staff Reporter", Host.text(view, R.id.tvAuthor));
		// The body is given to the WebView through loadDataWithBaseURL and read back here from its
		// shadow.
		String html = shadowOf((WebView) view.findViewById(R.id.wvNewsBody)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("New bridge opens. This is the body of the story"));
		ImageView featured = view.findViewById(R.id.imgDetail);
		// The featured image arrives asynchronously, so its drawable is waited for before the
		// check.
		Host.idleUntil(() -> featured.getDrawable() != null);
		assertTrue(featured.getDrawable() != null);

		// The teaser under the story shows the next one; tapping it moves the pager on.
		ViewGroup container = view.findViewById(R.id.layoutNewsDetailContainer);
		// The teaser is taken to be the container's last child view.
		View teaser = container.getChildAt(container.getChildCount() - 1);
		assertEquals("Council approves budget", Host.text(teaser, R.id.tvNextArticleTitle));
		teaser.performClick();
		// After the click the pager's current item changes, so page() now returns a different
		// fragment, whose view must be waited for.
		Host.idleUntil(() -> page(pager).getView() != null);
		assertEquals(4, pager.getCurrentItem());
		assertEquals("Council approves budget", Host.text(page(pager).getView(), R.id.tvTitle));

		// A swipe to the next story is counted, and the share button then sends that story.
		pager.setCurrentItem(5);
		Host.idleUntil(() -> page(pager).getView() != null);
		boolean swiped = false;
		// Every recorded hit is checked, and the OR keeps the flag set once any hit has the
		// matching three fields.
		for (Map<String, String> hit : app.getTracker().getHits()) {
			swiped |= "Article Detail".equals(hit.get("&ec")) && "View".equals(hit.get("&ea")) && "Swipe".equals(hit.get("&el"));
		}
		assertTrue(swiped);
		// Back from another screen, the reader is still on that story.
		screen.pause().stop().restart().start().resume();
		Host.idleUntil(() -> page(pager).getView() != null);
		assertEquals(5, pager.getCurrentItem());
		detail.findViewById(R.id.fabDetail).performClick();
		// The share button starts a chooser that wraps the ACTION_SEND intent: the story title
		// sits on the chooser, the story's link on the inner intent.
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Schools reopen", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("https://news.example/2026/12/09/schools-reopen", send.getStringExtra(Intent.EXTRA_TEXT));

		// The last story has no teaser, only the single placeholder.
		pager.setCurrentItem(7);
		Host.idleUntil(() -> page(pager).getView() != null);
		// On the last page no view has tvNextArticleTitle, so no teaser layout was added.
		assertNull(page(pager).getView().findViewById(R.id.tvNextArticleTitle));
	}
}

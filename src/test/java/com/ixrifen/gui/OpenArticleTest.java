/*
 * Opens NewsDetailActivity under Robolectric from an article id extra, a topic link or an article
 * link, with ApiServer answering, and checks which articles its pager holds and in what order.
 * Each case builds the screen through open, then pages waits for the load to finish before it
 * reads the ids from the pager's ContentPagerAdapter. The last test checks that the screen closes
 * with a toast whenever nothing can be loaded.
 */
package com.ixrifen.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.ixrifen.Host;
import com.ixrifen.R;
import com.ixrifen.adapter.ContentPagerAdapter;
import com.ixrifen.api.models.Content;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class OpenArticleTest {

	/**
	 * setup() takes the activity through create, start and resume, but the article loads
	 * afterwards, so callers must still wait through pages or Host.idleUntil.
	 */
	static NewsDetailActivity open(Intent intent) {
		return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
	}

	/** The ids the pager pages through once it holds at least the given number of pages. */
	static List<String> pages(NewsDetailActivity detail, int atLeast) throws InterruptedException {
		ViewPager pager = detail.findViewById(R.id.vpDetail);
		// The adapter appears only once the load has finished. The wait ends as soon as the
		// adapter holds atLeast pages, and any pages added by then also show in the list returned.
		Host.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= atLeast);
		List<String> ids = new ArrayList<>();
		for (Content content : ((ContentPagerAdapter) pager.getAdapter()).getContents()) {
			ids.add(content.getArticleId());
		}
		return ids;
	}

	@Test
	public void opensByIdThenAddsTheRelatedItemsOnce() throws Exception {
		ApiServer.start();
		Intent push = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("articleId", "1007");
		NewsDetailActivity detail = open(push);

		// 1007 first, then the rest of its first category (Local), newest first, without 1007 again.
		assertEquals(List.of("1007", "1002", "1010", "1009", "1001", "1014", "1016", "1018"), pages(detail, 8));
		// The pushed article stays on screen: adding its related items after it does not move the
		// pager off page 0.
		assertEquals(0, ((ViewPager) detail.findViewById(R.id.vpDetail)).getCurrentItem());
		assertEquals("LOCAL", detail.getSupportActionBar().getTitle());
	}

	@Test
	public void opensATopicLinkOrAnArticleLink() throws Exception {
		ApiServer.start();
		Intent topic = new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example/Topic/world"));
		// The topic has only two articles, so the wait is for two pages.
		assertEquals(List.of("1006", "1011"), pages(open(topic.setClass(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)), 2));

		Intent article = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.news.example/2026/12/14/elections-set-for-march"));
		NewsDetailActivity detail = open(article.setClass(RuntimeEnvironment.getApplication(), NewsDetailActivity.class));
		assertEquals(List.of("1003", "1008", "1001", "1018"), pages(detail, 4));
		// Its author has an image: shown round beside the byline.
		ViewPager pager = detail.findViewById(R.id.vpDetail);
		// The wait covers both the page's view and the author image's drawable, because the image
		// arrives after the page is built.
		Host.idleUntil(() -> ArticleDetailTest.page(pager).getView() != null
				&& ((ImageView) ArticleDetailTest.page(pager).getView().findViewById(R.id.imgAuthor)).getDrawable() != null);
		ImageView author = ArticleDetailTest.page(pager).getView().findViewById(R.id.imgAuthor);
		assertEquals(View.VISIBLE, author.getVisibility());
		assertNotNull(author.getDrawable());
	}

	@Test
	public void closesWithAMessageWhenNothingLoads() throws Exception {
		// With no id, no link and no server, the failure is reported during setup, so no wait is
		// needed before the checks.
		NewsDetailActivity detail = open(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class));

		assertEquals("Unable to load article.", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());

		// An id the server does not know, and a topic link with no network.
		ApiServer.start();
		// Cleared so that the earlier toast cannot satisfy the next check.
		ShadowToast.reset();
		NewsDetailActivity unknown = open(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("articleId", "9999"));
		// An unknown id fails only once the server answers, so the test waits for the screen to
		// finish.
		Host.idleUntil(unknown::isFinishing);
		assertEquals("Unable to load article.", ShadowToast.getTextOfLatestToast());
		Host.offline(() -> {
			ShadowToast.reset();
			NewsDetailActivity topic = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example/Topic/world")).setClass(RuntimeEnvironment.getApplication(), NewsDetailActivity.class));
			Host.idleUntil(topic::isFinishing);
			assertEquals("Unable to load article.", ShadowToast.getTextOfLatestToast());
		});
	}
}

/*
 * Checks two rules the detail screen depends on. The first test feeds openDetail a list that mixes
 * a heading, plain articles, an external story, an advertorial, an audio bulletin and a video. It
 * then reads the started intent, and the list passed to the app through consumePendingContent, to
 * see which rows the pager receives and where the tapped row lands. The second test loads one
 * pending article, takes the body WebView's client from its shadow and feeds it links. It checks
 * whether each link is opened inside the app, sent out as a plain view intent, or left to the
 * WebView.
 */
package com.ixrifen.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.ixrifen.EwnApp;
import com.ixrifen.Host;
import com.ixrifen.R;
import com.ixrifen.adapter.NewsListAdapter;
import com.ixrifen.api.models.Content;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the detail screen rests on: which list rows it pages through, and where body links go. */
@RunWith(RobolectricTestRunner.class)
public class ArticleLinkRulesTest {

	/**
	 * Gson's fromJson on a string reads leniently, so the unquoted names and single-quoted values
	 * used in these tests parse.
	 */
	static Content content(String json) {
		return new Gson().fromJson(json, Content.class);
	}

	@Test
	public void openDetailPagesOnlyThroughArticles() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		EwnApp app = (EwnApp) host.getApplication();
		Content first = content("{ArticleId: '1', ContentType: 'Article', Title: 'First'}");
		Content second = content("{ArticleId: '2', ContentType: 'Video', Title: 'Second'}");
		List<Content> rows = new ArrayList<>(List.of(
				Content.contentFromHeading("Latest"),
				first,
				content("{ArticleId: '3', ContentType: 'Article', Title: 'Out', External: true}"),
				content("{ArticleId: '4', ContentType: 'Article', Title: 'Ad', Advertorial: true}"),
				content("{ContentType: 'audiobulletin', Title: 'News'}"),
				second));

		// Row 5 is tapped; the heading, external, advertorial and audio bulletin rows are dropped,
		// leaving first and second, so the pager index becomes 1.
		new NewsListAdapter(host, rows, "Local").openDetail(5, second, null);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("contentPostition", -1));
		assertTrue(intent.getBooleanExtra("useGlobalContentList", false));
		assertEquals("Local", intent.getStringExtra("source"));
		// The kept rows go to the app, not into the intent; the second test shows the screen
		// reading them from there when useGlobalContentList is set.
		assertEquals(List.of(first, second), app.consumePendingContent());

		// With nothing to leave out, the tapped position is kept.
		new NewsListAdapter(host, List.of(first, second), "Local").openDetail(1, second, null);
		// Here both rows are kept, so position 1 passes through unchanged.
		assertEquals(1, shadowOf(host).getNextStartedActivity().getIntExtra("contentPostition", -1));
	}

	@Test
	public void siteLinksOpenInTheAppAndOthersGoOut() throws Exception {
		EwnApp app = (EwnApp) RuntimeEnvironment.getApplication();
		app.setPendingContent(List.of(content("{ArticleId: '1', ContentType: 'Article', Title: 'First', BodyText: '<p>Body</p>'}")));
		// No contentPostition extra is put, so the screen starts on its default position; there is
		// only one page anyway.
		Intent intent = new Intent(app, NewsDetailActivity.class).putExtra("useGlobalContentList", true);
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		ViewPager pager = detail.findViewById(R.id.vpDetail);
		Host.idleUntil(() -> ArticleDetailTest.page(pager).getView() != null);
		WebView body = ArticleDetailTest.page(pager).getView().findViewById(R.id.wvNewsBody);
		// This is the client the body WebView navigates with, so calling it directly is what a tap
		// on a link in the body would do.
		WebViewClient client = shadowOf(body).getWebViewClient();

		// The site links cover an https article address, a plain http address on the mobile host
		// with a Media path, and a www host with a Topic path.
		for (String link : new String[]{"https://news.example/2026/12/10/council-approves-budget",
				"http://m.news.example/Media/2026/12/13/minister-answers-questions", "https://www.news.example/Topic/sport"}) {
			assertTrue(client.shouldOverrideUrlLoading(body, link));
			// Each accepted link starts NewsDetailActivity with the link itself as the intent's
			// data, so the screen opens it by address.
			Intent started = shadowOf(detail).getNextStartedActivity();
			assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(link, started.getDataString());
			// The manifest lets the same links reach the detail screen from outside.
			ResolveInfo handler = app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE), 0);
			assertEquals(NewsDetailActivity.class.getName(), handler.activityInfo.name);
		}

		assertTrue(client.shouldOverrideUrlLoading(body, "https://elsewhere.example/page"));
		Intent out = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		// A null component means an implicit ACTION_VIEW, handed to whichever app handles that
		// address.
		assertNull(out.getComponent());

		// Links without http are left to the WebView.
		assertFalse(client.shouldOverrideUrlLoading(body, "file:///android_asset/page.html"));
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}

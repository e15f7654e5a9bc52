/*
 * Checks TimelineListActivity, the list of a story's related items, opened either from the detail
 * screen's timeline menu or directly with a Content extra. The tests cover the order and
 * highlighting of rows, opening a tapped row, where a story missing from the server's list is
 * placed, and the offline message. The last test binds TimelineAdapter rows by hand to check the
 * spacing drawn below each row. The helpers work together: content builds items from JSON,
 * timeline opens the screen and waits for its rows, and highlighted reads a row's background
 * colour.
 */
package com.ixrifen.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.ixrifen.EwnApp;
import com.ixrifen.Host;
import com.ixrifen.R;
import com.ixrifen.adapter.TimelineAdapter;
import com.ixrifen.api.models.Content;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

	static Content content(String id, String publishDate) {
		// Gson's fromJson parses leniently, so unquoted names and single quotes are accepted. The
		// title is "Story " followed by the id, which the placement test relies on.
		return new Gson().fromJson("{ArticleId: '" + id + "', ContentType: 'Article', Title: 'Story " + id + "', PublishDate: '" + publishDate + "'}", Content.class);
	}

	/** Opens the timeline for the article and waits for its rows. */
	static RecyclerView timeline(Content current) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimelineListActivity.class).putExtra("currentContent", current);
		TimelineListActivity activity = Robolectric.buildActivity(TimelineListActivity.class, intent).setup().get();
		RecyclerView list = activity.findViewById(android.R.id.list);
		// Rows appear only once the related items have loaded.
		Host.idleUntil(() -> list.getChildCount() > 0);
		return list;
	}

	static boolean highlighted(View row) {
		// This works only on rows whose background is a ColorDrawable; any other background makes
		// the cast throw rather than return false.
		return ((ColorDrawable) row.getBackground()).getColor() == row.getContext().getColor(R.color.colorGreyLighter);
	}

	@Test
	public void showsRelatedItemsAndOpensTheTappedOne() throws Exception {
		ApiServer.start();
		Intent push = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("articleId", "9999");
		NewsDetailActivity missing = Robolectric.buildActivity(NewsDetailActivity.class, push).setup().get();
		// The server does not know 9999, so the screen has no story to build a timeline from and
		// only shows the toast.
		shadowOf(missing).clickMenuItem(R.id.action_timeline);
		assertEquals("Timeline unavailable.", ShadowToast.getTextOfLatestToast());

		// putExtra replaces the id in the same intent object, so this screen asks for 1007.
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, push.putExtra("articleId", "1007")).setup().get();
		ViewPager pager = detail.findViewById(R.id.vpDetail);
		// The menu item needs the loaded content, which is ready once the pager has an adapter.
		Host.idleUntil(() -> pager.getAdapter() != null);
		shadowOf(detail).clickMenuItem(R.id.action_timeline);
		// Robolectric records the started intent instead of launching it, so the timeline screen
		// is built here from that intent.
		Intent open = shadowOf(detail).getNextStartedActivity();
		TimelineListActivity timeline = Robolectric.buildActivity(TimelineListActivity.class, open).setup().get();
		RecyclerView list = timeline.findViewById(android.R.id.list);
		Host.idleUntil(() -> list.getChildCount() > 0);

		// The Local items, newest first; the story on screen (1007, fourth) is highlighted.
		assertEquals(8, list.getAdapter().getItemCount());
		assertEquals("New bridge opens", ((TextView) list.getChildAt(3).findViewById(R.id.tvTitle)).getText().toString());
		assertTrue(highlighted(list.getChildAt(3)));
		assertFalse(highlighted(list.getChildAt(0)));

		// Tapping the first row opens it in the detail screen; the timeline closes 2 s later.
		list.getChildAt(0).performClick();
		Intent tapped = shadowOf(timeline).getNextStartedActivity();
		assertFalse(timeline.isFinishing());
		// The close is posted 2 s ahead on the main looper, so it happens only once the clock is
		// moved on.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(timeline.isFinishing());
		NewsDetailActivity reopened = Robolectric.buildActivity(NewsDetailActivity.class, tapped).setup().get();
		ViewPager reopenedPager = reopened.findViewById(R.id.vpDetail);
		Host.idleUntil(() -> ArticleDetailTest.page(reopenedPager).getView() != null);
		// The tapped row's story opens on page 0.
		assertEquals(0, reopenedPager.getCurrentItem());
		assertEquals("Storm warning for the coast", Host.text(ArticleDetailTest.page(reopenedPager).getView(), R.id.tvTitle));
	}

	@Test
	public void placesAStoryMissingFromItsRelatedItemsBeforeTheFirstOlderOne() throws Exception {
		ApiServer.start();
		// Known by its page name, the story is not among the related items the server lists by id.
		RecyclerView list = timeline(content("new-bridge-opens", "2026-12-13T00:00:00"));
		// After 1002 (15th) and 1010 (14th), before 1009 (12th).
		assertEquals(9, list.getAdapter().getItemCount());
		assertEquals("Story new-bridge-opens", ((TextView) list.getChildAt(2).findViewById(R.id.tvTitle)).getText().toString());
		assertTrue(highlighted(list.getChildAt(2)));

		// Older than every related item: it is left out.
		list = timeline(content("new-bridge-opens", "2026-12-01T00:00:00"));
		// Older than every item, the story has no item to go before, so the count stays at the
		// server's 8.
		assertEquals(8, list.getAdapter().getItemCount());

		// With no network the spinner stops and the reader is told.
		Host.offline(() -> {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimelineListActivity.class).putExtra("currentContent", content("1007", "2026-12-13T00:00:00"));
			TimelineListActivity offline = Robolectric.buildActivity(TimelineListActivity.class, intent).setup().get();
			// No rows ever arrive, so the test waits for the toast instead.
			Host.idleUntil(() -> ShadowToast.getLatestToast() != null);
			assertEquals("Timeline unavailable.", ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, offline.findViewById(R.id.pbTimelineLoading).getVisibility());
		});
	}

	@Test
	public void spacesRowsByTheGapToTheNextItem() {
		EwnApp app = (EwnApp) RuntimeEnvironment.getApplication();
		List<Content> items = new ArrayList<>();
		items.add(content("a", "2026-01-01T00:00:00"));
		items.add(content("b", "2026-01-09T18:59:00")); // 210 h 59 min later: a day's spacing
		items.add(content("c", "2025-12-31T23:59:00")); // 211 h earlier: a week's
		items.add(content("d", "2026-01-30T23:59:00")); // 720 h later: still a week's
		items.add(content("e", "2025-12-31T22:59:00")); // 721 h earlier: a month's
		TimelineAdapter adapter = new TimelineAdapter(app, null, items);
		FrameLayout parent = new FrameLayout(app);
		int[] expected = {R.dimen.timeline_spacing_day, R.dimen.timeline_spacing_week, R.dimen.timeline_spacing_week, R.dimen.timeline_spacing_month};
		// Only rows 0 to 3 are checked; row 4 has no entry in expected.
		for (int i = 0; i < expected.length; i++) {
			// A new holder is made for each row, so no height set for an earlier row can carry
			// over.
			TimelineAdapter.TimelineViewHolder holder = adapter.onCreateViewHolder(parent, 0);
			adapter.onBindViewHolder(holder, i);
			// getDimension returns a float in pixels, which is cut to an int to compare with the
			// ruler's minimum height.
			assertEquals("row " + i, (int) app.getResources().getDimension(expected[i]), holder.bottomRulerView.getMinimumHeight());
		}
	}
}

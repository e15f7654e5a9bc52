/*
 * Checks the Top Stories list through its adapter. It covers the first page with its header and
 * regional bulletins inserted, loading the next page when the list is scrolled to the end, a
 * pull-to-refresh that keeps the rows, and the bulletin fallback to the other region. The rows
 * helper names each row by its article id, or by its title when it has none, so a whole list
 * compares as one list of strings.
 */
package com.ixrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrifen.adapter.NewsListAdapter;
import com.ixrifen.api.models.AudioBulletin;
import com.ixrifen.api.models.Content;
import com.ixrifen.gui.BaseListFragment;
import com.ixrifen.gui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopStoriesTest {

	@Test
	public void showsPageOneWithHeadersAndBulletinsLoadsTheNextPageOnScrollAndRefreshes() throws Exception {
		HomeActivity home = HomeStart.open(HomeStart.fromSplash());
		RecyclerView list = HomeStart.list(home, 0);
		// The adapter is read off the first tab's fragment so its contents can be compared
		// directly.
		NewsListAdapter adapter = (NewsListAdapter) ((BaseListFragment) home.homeAdapter.getItem(0)).adapter;

		// Page 1 (ten stories): the first on the large card with the top-story mark (the refresh
		// cleared its breaking flag), the header under it, the Gauteng bulletins as rows 5 and 6.
		assertEquals(13, adapter.getItemCount());
		assertEquals(List.of("1002", "Top Stories", "1001", "1003", "1005", "News", "Traffic", "1012"), rows(adapter).subList(0, 8));
		// Type 1 is the large card.
		assertEquals(1, adapter.getItemViewType(0));
		View first = list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals(View.VISIBLE, first.findViewById(R.id.layoutTopStoryIndicator).getVisibility());
		// The breaking mark is hidden while the top-story mark shows.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.layoutBreakingIndicator).getVisibility());
		assertEquals("News bulletin for Gauteng", adapter.contents.get(5).getPrecis());
		assertEquals("Traffic bulletin for Gauteng", adapter.contents.get(6).getPrecis());

		// Scrolling to the end loads page 2; "Read All About It" goes where the RAAI flag turns on.
		list.scrollBy(0, 100000);
		// The next page arrives asynchronously, so the test waits for rows beyond page one's 13.
		Host.idleUntil(() -> adapter.getItemCount() > 13);
		List<String> all = rows(adapter);
		assertEquals(22, all.size());
		// Positions 12 to 15 span the page boundary: 1006, at index 12, is the last of page one's
		// 13 rows, and the inserted header comes before page two's stories.
		assertEquals(List.of("1006", "Read All About It", "1007", "1009"), all.subList(12, 16));

		// Pull to refresh reloads page 1 into the same list, which keeps its rows.
		SwipeRefreshLayout refresh = home.homeAdapter.getItem(0).getView().findViewById(R.id.srlNews);
		// SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
		// field is read.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
		// The reload has finished once the spinner stops.
		Host.idleUntil(() -> !refresh.isRefreshing());
		assertEquals(all, rows(adapter));
	}

	/** Where no bulletin is stored for the preferred region, the other region's is shown. */
	@Test
	public void insertSpecialContentTakesThePreferredRegionsBulletinsOrTheOtherRegions() throws Exception {
		android.content.Intent intent = HomeStart.fromSplash();
		((EwnApp) org.robolectric.RuntimeEnvironment.getApplication()).savePreference("PreferredLocation", "cpt");
		// Deleting the Cape Town traffic bulletin forces the fallback for that type only.
		AudioBulletin.findByTypeAndLocation("Traffic", "cpt").delete();
		NewsListAdapter adapter = (NewsListAdapter) ((BaseListFragment) HomeStart.open(intent).homeAdapter.getItem(0)).adapter;

		// News still comes from Cape Town, while Traffic falls back to Gauteng.
		assertEquals("News bulletin for Cape Town", adapter.contents.get(5).getPrecis());
		assertEquals("Traffic bulletin for Gauteng", adapter.contents.get(6).getPrecis());
		// With only page one loaded, no Read All About It row exists.
		assertFalse(rows(adapter).contains("Read All About It"));
	}

	/**
	 * Rows with an article id are named by it, the others by their title.
	 */
	private static List<String> rows(NewsListAdapter adapter) {
		List<String> rows = new ArrayList<>();
		for (Content content : adapter.contents) {
			rows.add(content.getArticleId() != null ? content.getArticleId() : content.getTitle());
		}
		return rows;
	}
}

/*
 * Opens the third Home tab, Trending, and checks its most-popular order and the next page appended
 * when the list is scrolled to the end. It also checks that only the first row carries the
 * top-story mark, and that a failed first load while offline shows a toast.
 */
package com.ixrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixrifen.adapter.NewsListAdapter;
import com.ixrifen.gui.BaseListFragment;
import com.ixrifen.gui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TrendingTest {

	@Test
	public void listsTheMostPopularAndAddsTheNextPageAtTheEnd() throws Exception {
		HomeActivity home = HomeStart.open(HomeStart.fromSplash());
		((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
		// The fragment comes from the same pager adapter the tabs select from, at index 2.
		BaseListFragment trending = (BaseListFragment) home.homeAdapter.getItem(2);
		NewsListAdapter adapter = (NewsListAdapter) trending.adapter;
		// Selecting the tab starts the load, and the wait ends once any row arrives.
		Host.idleUntil(() -> adapter.getItemCount() > 0);

		List<String> ids = new ArrayList<>(List.of("1005", "1002", "1001", "1010", "1003", "1008", "1017", "1004", "1006", "1015", "1007", "1011", "1016", "1009", "1018", "1014"));
		ids.addAll(Host.numbers(1019, 1028));
		assertEquals(ids, Host.ids(adapter.contents));

		// The end of the list brings page 2; as the rows are scrolled past, none but the first
		// shows the top-story mark.
		RecyclerView list = trending.getView().findViewById(android.R.id.list);
		list.scrollBy(0, 100000);
		// 41 rows is the full list once page two has been appended at the end.
		Host.idleUntil(() -> adapter.getItemCount() == 41);
		ids.addAll(Host.numbers(1028, 1044));
		assertEquals(ids, Host.ids(adapter.contents));
		// Stepping back four positions at a time lays out every row in turn, so each bound row's
		// texts get checked.
		for (int position = 40; position >= 0; position -= 4) {
			list.scrollToPosition(position);
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				// Position 0 may show TOP STORY, but no other bound row may, even after its view
				// is reused.
				assertTrue(list.getChildAdapterPosition(row) == 0 || !Host.texts(row, new ArrayList<>()).contains("TOP STORY"));
			}
		}
	}

	@Test
	public void aFailedFirstLoadShowsTheToast() throws Exception {
		ApiServer.start();
		Host.offline(() -> {
			// An empty intent opens Home without the splash, so the first Trending load is what
			// fails.
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
			((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
			// Waits for any toast, then checks that it is the Trending failure message.
			Host.idleUntil(() -> ShadowToast.getLatestToast() != null);
			assertEquals("Failed to load Trending data, check your connection and try again.", ShadowToast.getTextOfLatestToast());
		});
	}
}

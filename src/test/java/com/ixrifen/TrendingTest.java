package com.ixrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixrifen.adapter.NewsListAdapter;
import com.ixrifen.api.models.Content;
import com.ixrifen.gui.BaseListFragment;
import com.ixrifen.gui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TrendingTest {

	@Test
	public void listsTheMostPopularAndAsksForTheNextPageAtTheEnd() throws Exception {
		HomeActivity home = HomeStart.open(HomeStart.fromSplash());
		((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
		BaseListFragment trending = (BaseListFragment) home.homeAdapter.getItem(2);
		NewsListAdapter adapter = (NewsListAdapter) trending.adapter;
		Host.idleUntil(() -> adapter.getItemCount() > 0);

		List<String> ids = new ArrayList<>();
		for (Content content : adapter.contents) {
			ids.add(content.getArticleId());
		}
		assertEquals(List.of("1005", "1002", "1001", "1010", "1003", "1008", "1017", "1004", "1006", "1015", "1007", "1011", "1016", "1009", "1018", "1014"), ids);

		// The data's sixteen fill one page: the next one asked for at the end is empty.
		((RecyclerView) trending.getView().findViewById(android.R.id.list)).scrollBy(0, 100000);
		int[] steps = {0};
		Host.idleUntil(() -> ++steps[0] > 20);
		boolean askedForMore = false;
		for (Map<String, String> hit : ((EwnApp) home.getApplication()).getTracker().getHits()) {
			askedForMore |= "Load More".equals(hit.get("&ea")) && "Trending".equals(hit.get("&el"));
		}
		assertTrue(askedForMore);
		assertEquals(16, adapter.getItemCount());
	}

	@Test
	public void aFailedFirstLoadShowsTheToast() throws Exception {
		ApiServer.start();
		String port = System.getProperty("stub.port");
		try (ServerSocket closed = new ServerSocket(0)) {
			// Nothing answers on a port just given back: the news server is unreachable.
			System.setProperty("stub.port", String.valueOf(closed.getLocalPort()));
		}
		try {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
			((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
			Host.idleUntil(() -> ShadowToast.getLatestToast() != null);
			assertEquals("Failed to load Trending data, check your connection and try again.", ShadowToast.getTextOfLatestToast());
		} finally {
			System.setProperty("stub.port", port);
		}
	}
}

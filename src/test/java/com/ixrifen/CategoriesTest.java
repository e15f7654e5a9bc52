package com.ixrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixrifen.adapter.NewsListAdapter;
import com.ixrifen.api.models.Content;
import com.ixrifen.gui.CategoriesPagerFragment;
import com.ixrifen.gui.HomeActivity;
import com.ixrifen.gui.NewsListFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

	@Test
	public void aTabPerStoredCategoryEachListingItsTopicUntilThereIsNoNextPage() throws Exception {
		HomeActivity home = HomeStart.open(HomeStart.fromSplash());
		CategoriesPagerFragment categories = select(home);

		assertEquals(List.of("Local", "Politics", "World", "Sport", "Business"), titles(categories));

		// The first tab lists the local topic, newest first; it has no NextPage, so scrolling to
		// its end asks for nothing more.
		NewsListFragment2 local = (NewsListFragment2) EwnApp.getCurrentFragment(categories.viewPager, categories.pagerAdapter);
		Host.idleUntil(() -> local.adapter.getItemCount() > 0);
		List<String> ids = new ArrayList<>();
		for (Content content : ((NewsListAdapter) local.adapter).contents) {
			ids.add(content.getArticleId());
		}
		assertEquals(List.of("1002", "1010", "1009", "1007", "1001", "1014", "1016", "1018"), ids);
		assertFalse(local.adapter.isLoadMoreEnabled());
		((RecyclerView) local.getView().findViewById(android.R.id.list)).scrollBy(0, 100000);
		int[] steps = {0};
		Host.idleUntil(() -> ++steps[0] > 20);
		for (Map<String, String> hit : ((EwnApp) home.getApplication()).getTracker().getHits()) {
			assertFalse("Load More".equals(hit.get("&ea")));
		}
		assertEquals(8, local.adapter.getItemCount());
	}

	@Test
	public void theSevenDefaultCategoriesWhenNoneIsStored() throws Exception {
		CategoriesPagerFragment categories = select(HomeStart.open(new Intent()));

		assertEquals(List.of("Local", "Politics", "Lifestyle", "Business", "Opinion", "Sport", "World"), titles(categories));
	}

	private static CategoriesPagerFragment select(HomeActivity home) {
		((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		return (CategoriesPagerFragment) EwnApp.getCurrentFragment(home.mainPager, home.homeAdapter);
	}

	private static List<String> titles(CategoriesPagerFragment categories) {
		TabLayout tabs = categories.getView().findViewById(R.id.tabsCategories);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(tabs.getTabAt(i).getText().toString());
		}
		return titles;
	}
}

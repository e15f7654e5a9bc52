/*
 * Checks the Categories tab of HomeActivity. Its inner tabs come from the stored categories, or
 * from seven defaults when none are stored. A category's news list pages through its topic until a
 * page has no NextPage. The paging test drives the Sport list to its end twice and counts Load
 * More hits in the tracker to show that the second end is not reported.
 */
package com.ixrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixrifen.adapter.NewsListAdapter;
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
		// Going through the splash first stores the categories that the tab titles then follow.
		HomeActivity home = HomeStart.open(HomeStart.fromSplash());
		CategoriesPagerFragment categories = select(home);

		assertEquals(List.of("Local", "Politics", "World", "Sport", "Business"), titles(categories));

		// The Sport tab lists its topic newest first, 25 a page; the end of the list brings the
		// second page, which has no NextPage, so its end asks for nothing more.
		categories.viewPager.setCurrentItem(3);
		// Found through the pager and its adapter, so it is the live page shown at position 3.
		NewsListFragment2 sport = (NewsListFragment2) EwnApp.getCurrentFragment(categories.viewPager, categories.pagerAdapter);
		// Waits for both the view and the first page, since the list loads only after the tab is
		// selected.
		Host.idleUntil(() -> sport.getView() != null && sport.adapter.getItemCount() > 0);
		// 1005 and 1017 lead, then 1019 to 1041 (end exclusive): 25 ids in all.
		List<String> ids = new ArrayList<>(List.of("1005", "1017"));
		ids.addAll(Host.numbers(1019, 1042));
		assertEquals(ids, Host.ids(((NewsListAdapter) sport.adapter).contents));
		// Load more stays on after a page that has a NextPage.
		assertTrue(sport.adapter.isLoadMoreEnabled());

		RecyclerView list = sport.getView().findViewById(android.R.id.list);
		// Scrolling far past the end reaches the last item, which asks for the next page.
		list.scrollBy(0, 100000);
		// 27 is page one's 25 plus the second page's two.
		Host.idleUntil(() -> sport.adapter.getItemCount() == 27);
		ids.addAll(List.of("1042", "1043"));
		assertEquals(ids, Host.ids(((NewsListAdapter) sport.adapter).contents));
		assertFalse(sport.adapter.isLoadMoreEnabled());

		list.scrollBy(0, 100000);
		// The counter lives in an array so the lambda can change it; 20 idle steps give any fetch
		// the second scroll might start time to land.
		int[] steps = {0};
		Host.idleUntil(() -> ++steps[0] > 20);
		int loadMore = 0;
		for (Map<String, String> hit : ((EwnApp) home.getApplication()).getTracker().getHits()) {
			loadMore += "Load More".equals(hit.get("&ea")) ? 1 : 0;
		}
		// Only the first end was reported as Load More.
		assertEquals(1, loadMore);
		assertEquals(27, sport.adapter.getItemCount());
	}

	@Test
	public void theSevenDefaultCategoriesWhenNoneIsStored() throws Exception {
		// An empty Intent skips the splash, so no categories are stored and the defaults show.
		CategoriesPagerFragment categories = select(HomeStart.open(new Intent()));

		assertEquals(List.of("Local", "Politics", "Lifestyle", "Business", "Opinion", "Sport", "World"), titles(categories));
	}

	private static CategoriesPagerFragment select(HomeActivity home) {
		((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
		// Idling lets the page change and fragment creation run before the fragment is read.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		return (CategoriesPagerFragment) EwnApp.getCurrentFragment(home.mainPager, home.homeAdapter);
	}

	private static List<String> titles(CategoriesPagerFragment categories) {
		// Titles are read from the tab strip inside the fragment's view, in display order.
		TabLayout tabs = categories.getView().findViewById(R.id.tabsCategories);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(tabs.getTabAt(i).getText().toString());
		}
		return titles;
	}
}

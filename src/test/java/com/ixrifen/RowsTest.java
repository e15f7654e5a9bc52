/*
 * Exercises the news list rows. Through a Home screen opened after the splash load, it taps a
 * story and checks the read state, the article hand-off and the grey image, then taps the external
 * and advertorial rows. Separately it feeds hand-made Content rows to both list adapters and
 * compares their view type codes. The row helper scrolls and idles before looking up a holder, and
 * image reads a row's main picture through it.
 */
package com.ixrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixrifen.adapter.LegacyNewsListAdapter;
import com.ixrifen.adapter.NewsListAdapter;
import com.ixrifen.api.models.Content;
import com.ixrifen.api.models.ReadArticle;
import com.ixrifen.gui.HomeActivity;
import com.ixrifen.gui.NewsDetailActivity;
import com.orm.query.Condition;
import com.orm.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RowsTest {

	@Test
	public void tappingAStoryMarksItReadAndOpensItAmongTheArticlesAndOtherRowsOpenTheirUrl() throws Exception {
		// The Picasso count is taken before any list exists, so the later equality shows that no
		// list built its own.
		long picassos = Host.picassos();
		Intent intent = HomeStart.fromSplash();
		HomeActivity home = HomeStart.open(intent);
		// Index 0 is the first tab's list.
		RecyclerView list = HomeStart.list(home, 0);

		// Row 2 is story 1001, the second article once the header, bulletins, external and
		// advertorial rows are left out.
		row(list, 2).itemView.performClick();
		// Tapping stores a ReadArticle for 1001 in the database and sets a colour filter on that
		// row's image.
		assertNotNull(Select.from(ReadArticle.class).where(Condition.prop("article_id").eq("1001")).first());
		assertNotNull(image(list, 2).getColorFilter());
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The extra, spelled contentPostition as the app reads it, is the story's index among the
		// articles only. It is 1 here, since 1002 comes first.
		assertEquals(1, detail.getIntExtra("contentPostition", -1));
		List<String> ids = new ArrayList<>();
		// consumePendingContent returns the article list handed to the detail screen, in list
		// order and without the non-article rows.
		for (Content content : ((EwnApp) home.getApplication()).consumePendingContent()) {
			ids.add(content.getArticleId());
		}
		assertEquals(List.of("1002", "1001", "1003", "1005", "1004", "1010", "1008", "1006"), ids);

		// The image stays grey on a later bind and in a new Home.
		list.getAdapter().notifyDataSetChanged();
		// Rebinding happens on the main looper, so the looper is idled before the image is read
		// again.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(image(list, 2).getColorFilter());
		// A fresh Home opened from the same intent still greys 1001 but leaves the unread row 3 as
		// it is.
		RecyclerView again = HomeStart.list(HomeStart.open(intent), 0);
		assertNotNull(image(again, 2).getColorFilter());
		assertNull(image(again, 3).getColorFilter());
		// Every list loads its images through the app's one Picasso.
		assertEquals(picassos, Host.picassos());

		// The external (1012) and advertorial (1013) rows open their URL outside.
		for (int position : new int[]{7, 11}) {
			// Each tap starts an ACTION_VIEW intent for the row's URL instead of the detail
			// screen.
			row(list, position).itemView.performClick();
			Intent view = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(position == 7 ? "https://news.example/2026/12/14/partner-feature" : "https://news.example/2026/12/13/sponsored:-save-more", view.getDataString());
		}
	}

	/** The codes: 1 large card, 2 bulletin, 3 advertorial, 4 external, 100 load-more row, 101 header, 0 card. */
	@Test
	public void viewTypeRulesOfBothListAdapters() {
		// Gson's lenient parsing accepts the single-quoted JSON. Rows 0 and 3 to 5 are articles
		// carrying the breaking, external and advertorial flags; the others are the header and the
		// bulletins.
		List<Content> rows = new ArrayList<>();
		for (String json : new String[]{
				"{'ArticleId':'1','ContentType':'Article'}",
				"{'ContentType':'header','Title':'Top Stories'}",
				"{'ContentType':'audiobulletin','Title':'News'}",
				"{'ArticleId':'2','ContentType':'Article','IsBreakingNews':true}",
				"{'ArticleId':'3','ContentType':'Article','IsBreakingNews':true,'External':true}",
				"{'ArticleId':'4','ContentType':'Article','Advertorial':true}",
				"{'ContentType':'audiobulletin','Title':'Traffic'}"}) {
			rows.add(new Gson().fromJson(json, Content.class));
		}
		android.content.Context context = RuntimeEnvironment.getApplication();
		NewsListAdapter plain = new NewsListAdapter(context, rows, "Local");
		// Both adapters get the same rows, so any difference in types comes only from the adapter
		// class and its category title.
		NewsListAdapter legacy = new LegacyNewsListAdapter(context, rows, "Top Stories");

		// Legacy gives the first row and every breaking row the large card; the plain adapter only
		// a breaking first row. External and advertorial come before breaking; the last row is the
		// load-more row while that is enabled.
		assertEquals(List.of(1, 101, 2, 1, 4, 3, 100), types(legacy));
		// Row 3 is breaking but not first, so the plain adapter gives it 0 where legacy gives 1.
		// Row 4 is both breaking and external and gets 4, so external wins.
		assertEquals(List.of(0, 101, 2, 0, 4, 3, 100), types(plain));
		legacy.setLoadMoreEnabled(false);
		plain.setLoadMoreEnabled(false);
		// With load-more off, the last bulletin row keeps its own code 2, and a breaking first row
		// now gets the large card in the plain adapter too.
		rows.get(0).setIsBreakingNews(true);
		assertEquals(List.of(1, 101, 2, 1, 4, 3, 2), types(legacy));
		assertEquals(List.of(1, 101, 2, 0, 4, 3, 2), types(plain));
	}

	/**
	 * Reads the view type of every position the adapter reports, including the load-more row when
	 * there is one.
	 */
	private static List<Integer> types(NewsListAdapter adapter) {
		List<Integer> types = new ArrayList<>();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			types.add(adapter.getItemViewType(i));
		}
		return types;
	}

	/**
	 * Scrolling and idling lets the RecyclerView lay out and bind the row; without the idle the
	 * holder can be null.
	 */
	private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
		list.scrollToPosition(position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return list.findViewHolderForAdapterPosition(position);
	}

	private static ImageView image(RecyclerView list, int position) {
		return row(list, position).itemView.findViewById(R.id.imgMain);
	}
}

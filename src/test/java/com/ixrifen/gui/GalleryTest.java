/*
 * Tests the gallery page of the detail screen with the ApiServer. openArticle starts
 * NewsDetailActivity for a story id and waits for the related items to rebuild the pager. gallery
 * finds the GalleryFragment that has a view, count reads its "GALLERY (n)" label, and activeDot
 * reads which indicator dot shows the active drawable. One test takes a story with an external
 * gallery from the thumbnail grid into the full-screen image pager and back. The other hosts
 * GalleryFragments built from JSON in the placeholder and checks that the label counts every
 * answered request, failures included, while the thumbnails hold only the items that loaded.
 */
package com.ixrifen.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.ixrifen.Host;
import com.ixrifen.R;
import com.ixrifen.api.models.Content;
import com.wefika.flowlayout.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/** Opens the story; its related items rebuild the detail pages when they arrive: return after that. */
	private static NewsDetailActivity openArticle(String id) throws InterruptedException {
		// Only the article id is passed; the screen loads the story itself.
		Intent intent = new Intent().putExtra("articleId", id);
		NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		ViewPager pager = activity.findViewById(R.id.vpDetail);
		// A second page means the related items have arrived, so fragments found after this are
		// not replaced by the rebuild.
		Host.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
		return activity;
	}

	private static GalleryFragment gallery(NewsDetailActivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			// Fragments without a view are not shown and have no label to read, so they are
			// skipped.
			if (fragment instanceof GalleryFragment && fragment.getView() != null) {
				return (GalleryFragment) fragment;
			}
		}
		return null;
	}

	private static String count(GalleryFragment fragment) {
		return ((TextView) fragment.getView().findViewById(R.id.tvGalleryCount)).getText().toString();
	}

	private static int activeDot(FlowLayout dots) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// A dot is recognised by the resource its drawable was created from, read through the
			// Robolectric shadow; -1 means no dot is active.
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.ico_gallery_page_active) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void externalGalleryFillsGridAndTappedImageOpensPager() throws Exception {
		ApiServer.start();
		NewsDetailActivity activity = openArticle("1010");
		// The label reads GALLERY (4) only once all four images are counted, so waiting on it
		// waits for the load.
		Host.idleUntil(() -> gallery(activity) != null && count(gallery(activity)).equals("GALLERY (4)"));

		GalleryFragment fragment = gallery(activity);
		View page = fragment.getView();
		assertEquals("GALLERY (4)", count(fragment));
		assertEquals("Scenes from the parade", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("Local", ((TextView) page.findViewById(R.id.tvCategory)).getText().toString());
		assertEquals("By Staff Reporter", ((TextView) page.findViewById(R.id.tvAuthor)).getText().toString());
		GridView grid = page.findViewById(R.id.gridGalleryThumbnail);
		assertEquals(4, grid.getAdapter().getCount());

		// Taps position 2 (view null, id 2), the third image, which opens the image pager at that
		// index.
		grid.performItemClick(null, 2, 2);
		Host.idleUntil(() -> activity.findViewById(R.id.vpGallery) != null);
		FlowLayout dots = activity.findViewById(R.id.flowGalleryImagePageIndicator);
		TextView caption = activity.findViewById(R.id.tvGalleryDetailItem);
		ViewPager pager = activity.findViewById(R.id.vpGallery);
		assertEquals(4, dots.getChildCount());
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2, activeDot(dots));
		// Captions are numbered from 1, so index 2 shows picture 3.
		assertEquals("Parade picture 3", caption.getText().toString());

		// The dot and the caption follow the page at once, without idling.
		pager.setCurrentItem(3);
		assertEquals(3, activeDot(dots));
		assertEquals("Parade picture 4", caption.getText().toString());

		// Back removes the image pager fragment, looked up by its tag, and the grid shows again.
		activity.onBackPressed();
		Host.idleUntil(() -> activity.findViewById(R.id.vpGallery) == null);
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("NewsGalleryDetailFragment"));
		assertEquals(View.VISIBLE, grid.getVisibility());
	}

	/** Hosts a GalleryFragment for a story made from JSON over the detail pager. */
	private static GalleryFragment host(NewsDetailActivity activity, String json) {
		GalleryFragment fragment = GalleryFragment.newInstance(new Gson().fromJson(json, Content.class), null);
		// commitNow runs the transaction at once, so the fragment has its view and has begun
		// loading when this returns.
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentGalleryDetailPlaceholder, fragment).commitNow();
		return fragment;
	}

	@Test
	public void attachedItemsCountEveryAnswerAndAnEmptyOrNoSourceFails() throws Exception {
		ApiServer.start();
		// 1011 attaches 1006, 1004 and 9999; 9999 does not exist: its failure counts in the label
		// but adds no thumbnail.
		NewsDetailActivity activity = openArticle("1011");
		Host.idleUntil(() -> gallery(activity) != null && count(gallery(activity)).equals("GALLERY (3)"));
		assertEquals("GALLERY (3)", count(gallery(activity)));
		// Three answers are counted in the label, but only the two that loaded add thumbnails.
		assertEquals(2, gallery(activity).galleryItems.size());
		// Loaded again, as when its view is made anew, the grid holds each item once.
		GalleryFragment again = gallery(activity);
		((TextView) again.getView().findViewById(R.id.tvGalleryCount)).setText("");
		// The label is cleared first, so the wait below sees the result of this load and not the
		// old text.
		again.loadGallery();
		Host.idleUntil(() -> !count(again).isEmpty());
		// Still 2: loading again does not add the same items a second time.
		assertEquals(2, again.galleryItems.size());

		// An external gallery the server lists no gallery for fails like an unreachable one.
		GalleryFragment empty = host(activity, "{\"ArticleId\":\"2003\",\"ContentType\":\"multimediagallery\",\"FeaturedGalleryExternal\":\"0\"}");
		Host.idleUntil(() -> !count(empty).isEmpty());
		assertEquals("GALLERY (0)", count(empty));

		// All attached items failing still refreshes the grid once every request has answered.
		GalleryFragment allFail = host(activity, "{\"ArticleId\":\"2001\",\"ContentType\":\"multimediagallery\",\"AttachedItems\":{\"Content\":[\"9998\",\"9999\"]}}");
		// Both ids fail, yet the label reaches 2 once both have answered, with no thumbnails.
		Host.idleUntil(() -> count(allFail).equals("GALLERY (2)"));
		assertEquals("GALLERY (2)", count(allFail));
		assertEquals(0, allFail.galleryItems.size());

		// Neither an external gallery nor attached items: an empty grid and a toast.
		GalleryFragment neither = host(activity, "{\"ArticleId\":\"2002\",\"ContentType\":\"multimediagallery\"}");
		// There is no wait here: with nothing to request, the label and the toast are set as soon
		// as the fragment is created.
		assertEquals("GALLERY (0)", count(neither));
		assertEquals("Failed to load gallery.", ShadowToast.getTextOfLatestToast());
	}
}

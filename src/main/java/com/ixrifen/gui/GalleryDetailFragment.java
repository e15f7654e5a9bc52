/*
 * Shows one gallery as a swipeable pager of images, with a row of dot indicators and a caption,
 * starting at a chosen item. newInstance packs the item list and start position into arguments,
 * and onCreate reads them back. onCreateView stores the inflater and root view, then calls
 * setupViews, which needs both fields to be set first. The page-change listener and the initial
 * setup both go through updateIndicator, which marks exactly one dot active and keeps the caption
 * matched to the selected page.
 */
package com.ixrifen.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixrifen.EwnApp;
import com.ixrifen.R;
import com.ixrifen.adapter.GalleryPagerAdapter;
import com.ixrifen.api.models.GalleryItem;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class GalleryDetailFragment extends Fragment {

    /**
     * Start page taken from the arguments; 0 when the key is missing or there are no arguments.
     */
    private int position;
    private List<GalleryItem> galleryItems;
    private GalleryPagerAdapter adapter;
    private TextView captionView;
    private ViewPager viewPager;
    private FlowLayout indicatorLayout;
    private LayoutInflater inflater;
    private View rootView;

    /**
     * The keys written here must match the ones onCreate reads.
     */
    public static GalleryDetailFragment newInstance(ArrayList<GalleryItem> galleryItems, int position) {
        GalleryDetailFragment instance = new GalleryDetailFragment();
        Bundle args = new Bundle();

        args.putParcelableArrayList("galleryImageList", galleryItems);
        args.putInt("position", position);

        instance.setArguments(args);

        return instance;
    }

    public void setupViews() {
        captionView = (TextView) rootView.findViewById(R.id.tvGalleryDetailItem);
        viewPager = (ViewPager) rootView.findViewById(R.id.vpGallery);
        indicatorLayout = (FlowLayout) rootView.findViewById(R.id.flowGalleryImagePageIndicator);

        LinearLayout.LayoutParams pagerLayoutParam = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // Pager height is derived from screen width: a 1080-pixel-wide screen gives (int)(1080 *
        // 0.6242857) = 674 pixels. The cast assumes the pager sits in a LinearLayout.
        pagerLayoutParam.height = (int) (EwnApp.screenWidth * 0.6242857F);
        viewPager.setLayoutParams(pagerLayoutParam);

        // One dot per gallery item, so dot index i and page index i refer to the same item in
        // updateIndicator.
        for (GalleryItem galleryItem : galleryItems) {
            ImageView dotView = (ImageView) inflater.inflate(R.layout.gallery_detail_page_indicator, indicatorLayout, false);
            indicatorLayout.addView(dotView);
        }

        // Removes any listener already on the pager so that only this one drives the indicator.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });

        // The cast holds because galleryItems came from getParcelableArrayList, which returns an
        // ArrayList.
        adapter = new GalleryPagerAdapter(getActivity(), captionView, (ArrayList<GalleryItem>) galleryItems);
        viewPager.setAdapter(adapter);

        // updateIndicator is called directly so the dot and caption are right from the start,
        // without relying on the listener firing for the initial page.
        viewPager.setCurrentItem(position);
        updateIndicator(position);
    }

    /**
     * Resets every dot to inactive, then activates the one at position. position must be valid
     * both for the dot count and for galleryItems, since the caption is read at the same index.
     */
    public void updateIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.ico_gallery_page_inactive);
        }

        ((ImageView) indicatorLayout.getChildAt(position)).setImageResource(R.drawable.ico_gallery_page_active);
        captionView.setText(galleryItems.get(position).getCaption());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are required in practice: without them galleryItems stays null and the loop in
        // setupViews cannot run.
        if (getArguments() != null) {
            galleryItems = getArguments().getParcelableArrayList("galleryImageList");
            position = getArguments().getInt("position", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because setupViews inflates the indicator dots with it.
        this.inflater = inflater;

        rootView = inflater.inflate(R.layout.fragment_gallery_detail, container, false);

        setupViews();

        return rootView;
    }
}

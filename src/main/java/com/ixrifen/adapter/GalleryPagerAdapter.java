/*
 * Pages through gallery images, one inflated layout per position. instantiateItem builds the page,
 * loads the image through Picasso, adds it to the container and returns the layout itself as the
 * page key. isViewFromObject compares by identity and destroyItem removes that same layout, so all
 * three depend on the key being the view.
 */
package com.ixrifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixrifen.EwnApp;
import com.ixrifen.R;
import com.ixrifen.api.models.GalleryItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class GalleryPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private TextView pageCounter;

    private ArrayList<GalleryItem> items;

    public GalleryPagerAdapter(Context context, TextView pageCounter, ArrayList<GalleryItem> items) {
        this.context = context;
        this.items = items;
        this.pageCounter = pageCounter;

        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the page layout, so it can be removed from the
        // container directly.
        ViewGroup view = (ViewGroup)object;
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.gallery_image_item, container, false);
        // Overrides the inflated parameters so the page fills the pager's width and takes its
        // height from its content.
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView image = (ImageView) layout.findViewById(R.id.imgGalleryDetailItem);
        RequestCreator requestCreator = Picasso.with(context).load(this.items.get(position).getUrl());
        // A target height of 0 lets Picasso keep the aspect ratio: a 2000x1000 source on a
        // 1080-wide screen becomes 1080x540.
        requestCreator.resize((int)EwnApp.screenWidth, 0);
        requestCreator.into(image);

        // The pager does not attach pages itself; without this call the page would never appear.
        container.addView(layout);

        return layout;
    }


    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}

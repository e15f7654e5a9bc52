/*
 * Feeds gallery thumbnails to an adapter-backed view. Recycled rows are reused when offered, and
 * each image loads through Picasso at one third of the screen width. The inflated row's root is
 * treated as the ImageView itself.
 */
package com.ixrifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixrifen.EwnApp;
import com.ixrifen.R;
import com.ixrifen.api.models.GalleryItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class GalleryThumbAdapter extends ArrayAdapter {
    private final Context context;
    private final ArrayList<GalleryItem> items;

    private LayoutInflater inflater;

    public GalleryThumbAdapter(Context context, ArrayList<GalleryItem> items) {
        super(context, R.layout.gallery_thumbnail_item, items);

        this.context = context;
        this.items = items;

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // Rows are inflated only when no recycled view is offered; a reused view simply has its
        // image request replaced.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.gallery_thumbnail_item, parent, false);
        }

        RequestCreator requestCreator = Picasso.with(context).load(items.get(position).getUrl());
        // Thumbnails are sized for three per row: a 1080-wide screen gives 360 pixels, and height
        // 0 keeps the aspect ratio.
        requestCreator.resize((int) (EwnApp.screenWidth / 3.0f), 0);
        // The cast assumes the root of gallery_thumbnail_item is an ImageView; any other root type
        // would throw here.
        requestCreator.into((ImageView) rowView);

        return rowView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


}

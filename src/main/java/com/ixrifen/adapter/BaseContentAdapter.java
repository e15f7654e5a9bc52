/*
 * Supplies the state that the content-list RecyclerView adapters share. The constructor stores the
 * caller's list by reference. It reads a width and height pair from EwnApp, and it builds one
 * near-grayscale filter that subclasses apply to images. The load-more flag defaults to on, and
 * subclasses read it when choosing row types.
 */
package com.ixrifen.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrifen.EwnApp;
import com.ixrifen.api.models.Content;

import java.util.List;

public abstract class BaseContentAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public List<Content> contents;
    protected int screenWidth;
    protected int screenHeight;

    protected ColorMatrixColorFilter grayFilter;

    public Context context;

    private boolean loadMoreEnabled = true;

    public BaseContentAdapter(Context context, List<Content> contents) {
        this.context = context;
        this.contents = contents;

        // Index 0 holds the width and index 1 holds the height; subclasses put both into image
        // request URLs.
        int[] dimensions = EwnApp.computeImageDimensions(context);

        screenWidth = dimensions[0];
        screenHeight = dimensions[1];

        ColorMatrix matrix = new ColorMatrix();
        // A saturation of 0.05 keeps only a trace of colour. Saturation 1 would leave images
        // unchanged, and 0 would make them fully gray.
        matrix.setSaturation(0.05f);
        grayFilter = new ColorMatrixColorFilter(matrix);
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    /**
     * Only changes answers from later calls; callers must notify the adapter themselves so
     * existing rows are rebound.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }
}

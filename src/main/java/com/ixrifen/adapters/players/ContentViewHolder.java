/*
 * Base holder for the content rows: it declares every view slot a row can have, and each subclass
 * constructor fills the slots its layout has and leaves the rest null. bindBreakingNews
 * null-checks its indicators, so any subclass can call it. bindContentType does not, so it needs
 * contentTypeSeparator and all three type icons to be set.
 */
package com.ixrifen.adapters.players;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ContentViewHolder extends RecyclerView.ViewHolder {
    
    public View rootView;
    public TextView categoryView;
    public TextView titleView;
    public ImageView mainImageView;
    public TextView timeView;
    public View contentTypeSeparator;
    public View videoIcon;
    public View audioIcon;
    public TextView blurbView;
    public View imageIcon;
    public View liveIndicator;
    public View breakingIndicator;
    public View topStoryIndicator;

    public ContentViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Breaking news shows the breaking indicator and hides the top-story one. Other news hides
     * breaking and shows top-story only at position 0. Other positions are left as they were.
     */
    public void bindBreakingNews(boolean isBreakingNews, int adapterPosition) {
        if (breakingIndicator != null) {
            breakingIndicator.setVisibility(isBreakingNews ? View.VISIBLE : View.INVISIBLE);
        }

        if (topStoryIndicator != null) {
            if (isBreakingNews) {
                topStoryIndicator.setVisibility(View.GONE);
            } else {
                if (adapterPosition == 0) {
                    topStoryIndicator.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void bindContentType(String contentType) {
        // Everything starts hidden because holders are recycled; otherwise an icon left over from
        // a previous row would stay visible.
        contentTypeSeparator.setVisibility(View.GONE);

        videoIcon.setVisibility(View.GONE);
        audioIcon.setVisibility(View.GONE);
        imageIcon.setVisibility(View.GONE);

        boolean showContentTypeSeparator = true;

        // Matching is exact and lower-case: "cartoon" shows the image icon and the separator,
        // while "Video" or "text" falls to default and leaves all four views hidden. A null
        // contentType throws NullPointerException.
        switch (contentType) {
            case "video":
                videoIcon.setVisibility(View.VISIBLE);
                break;
            case "image":
            case "cartoon":
            case "multimediagallery":
                imageIcon.setVisibility(View.VISIBLE);
                break;
            case "audio":
                audioIcon.setVisibility(View.VISIBLE);
                break;
            default:
                showContentTypeSeparator = false;
                break;
        }

        if (showContentTypeSeparator) {
            contentTypeSeparator.setVisibility(View.VISIBLE);
        }
    }
}

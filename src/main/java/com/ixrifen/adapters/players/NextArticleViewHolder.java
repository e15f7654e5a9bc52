/*
 * Binds the next-article layout's own views to the shared holder fields, including the separator
 * and the three type icons that bindContentType needs.
 */
package com.ixrifen.adapters.players;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrifen.R;

/**
 * Uses its own view ids. liveIndicator and topStoryIndicator are never set, so
 * bindBreakingNews changes nothing here.
 */
public class NextArticleViewHolder extends ContentViewHolder  {

    public NextArticleViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        titleView = (TextView)itemView.findViewById(R.id.tvNextArticleTitle);
        categoryView = (TextView)itemView.findViewById(R.id.tvNextArticleCategory);
        timeView = (TextView)itemView.findViewById(R.id.tvNextArticleTime);
        mainImageView = (ImageView)itemView.findViewById(R.id.imgNextArticleMain);
        // Explicitly null because this layout has no blurb or breaking indicator, so callers must
        // check blurbView before using it.
        blurbView = null;
        breakingIndicator = null;
        contentTypeSeparator = itemView.findViewById(R.id.vNextArticleContentTypeSeperator);
        videoIcon = itemView.findViewById(R.id.imgNextArticleVideo);
        audioIcon = itemView.findViewById(R.id.imgNextArticleAudio);
        imageIcon = itemView.findViewById(R.id.imgNextArticleImage);
    }
}

/*
 * Looks up the top-story layout's views by id into the shared holder fields, and is the only
 * holder here that sets liveIndicator.
 */
package com.ixrifen.adapters.players;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrifen.R;

/**
 * Binds every field, so bindBreakingNews and bindContentType both take full effect.
 */
public class TopStoryViewHolder extends ContentViewHolder  {

    public TopStoryViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        titleView = (TextView)itemView.findViewById(R.id.tvTitle);
        categoryView = (TextView)itemView.findViewById(R.id.tvCategory);
        timeView = (TextView)itemView.findViewById(R.id.tvTime);
        mainImageView = (ImageView)itemView.findViewById(R.id.imgMain);
        blurbView = (TextView)itemView.findViewById(R.id.tvBlurb);
        // When off, the breaking indicator is set to INVISIBLE and the top-story indicator to
        // GONE, so only the top-story indicator gives up its space in the layout.
        breakingIndicator = itemView.findViewById(R.id.layoutBreakingIndicator);
        topStoryIndicator = itemView.findViewById(R.id.layoutTopStoryIndicator);
        liveIndicator = itemView.findViewById(R.id.tvIndicatorLive);
        contentTypeSeparator = itemView.findViewById(R.id.vContentTypeSeperator);
        videoIcon = itemView.findViewById(R.id.imgVideo);
        audioIcon = itemView.findViewById(R.id.imgAudio);
        imageIcon = itemView.findViewById(R.id.imgImage);
    }
}

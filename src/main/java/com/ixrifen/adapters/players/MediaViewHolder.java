/*
 * Binds the same four views as ArticleViewHolder, from the same ids, and leaves the other shared
 * fields null, so bindContentType cannot be used on it.
 */
package com.ixrifen.adapters.players;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrifen.R;

public class MediaViewHolder extends ContentViewHolder  {

    public MediaViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        titleView = (TextView)itemView.findViewById(R.id.tvTitle);
        categoryView = (TextView)itemView.findViewById(R.id.tvCategory);
        timeView = (TextView)itemView.findViewById(R.id.tvTime);
        mainImageView = (ImageView)itemView.findViewById(R.id.imgMain);
    }
}

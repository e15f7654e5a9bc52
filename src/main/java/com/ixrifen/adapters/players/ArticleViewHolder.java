/*
 * Binds the article row's title, category, time and main image to the shared holder fields. The
 * content-type, blurb and indicator fields stay null, so only bindBreakingNews can be called on
 * it.
 */
package com.ixrifen.adapters.players;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrifen.R;

public class ArticleViewHolder extends ContentViewHolder  {

    public ArticleViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        titleView = (TextView)itemView.findViewById(R.id.tvTitle);
        categoryView = (TextView)itemView.findViewById(R.id.tvCategory);
        timeView = (TextView)itemView.findViewById(R.id.tvTime);
        mainImageView = (ImageView)itemView.findViewById(R.id.imgMain);
    }
}

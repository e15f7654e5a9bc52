/*
 * Binds only the row root and the title; every other shared field stays null, so bindContentType
 * must not be called on it.
 */
package com.ixrifen.adapters.players;

import android.view.View;
import android.widget.TextView;

import com.ixrifen.R;

public class HeadlineViewHolder extends ContentViewHolder  {

    public HeadlineViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        titleView = (TextView)itemView.findViewById(R.id.tvTitle);
    }
}

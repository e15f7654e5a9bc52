/*
 * Offers an alternative row-type rule for the news list and inherits all binding from
 * NewsListAdapter. onCreateViewHolder maps the same type codes to the same layouts and holder
 * classes as the parent, so the parent's casts in onBindViewHolder still match. In
 * getItemViewType, the first row, or any breaking-news row, is shown as a breaking card. The
 * parent does this only when the first row is itself breaking.
 */
package com.ixrifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrifen.R;
import com.ixrifen.adapters.players.ArticleViewHolder;
import com.ixrifen.adapters.players.BulletinViewHolder;
import com.ixrifen.adapters.players.ContentViewHolder;
import com.ixrifen.adapters.players.HeadlineViewHolder;
import com.ixrifen.adapters.players.MediaViewHolder;
import com.ixrifen.adapters.players.TopStoryViewHolder;
import com.ixrifen.api.models.Content;

import java.util.List;

public class LegacyNewsListAdapter extends NewsListAdapter {

    public LegacyNewsListAdapter(Context context, List<Content> contents, String categoryName) {
        super(context, contents, categoryName);
    }

    @Override
    public ContentViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        ContentViewHolder holder;
        View view;

        // Codes 1, 100 and the default all use TopStoryViewHolder, because the parent binds every
        // code it does not list as a card.
        if (viewType == 1) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_card_breaking, viewGroup, false);
            holder = new TopStoryViewHolder(view);

        } else if (viewType == 2) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_audio, viewGroup, false);
            holder = new BulletinViewHolder(view);

        } else if (viewType == 100) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_load_more, viewGroup, false);
            holder = new TopStoryViewHolder(view);

        } else  if (viewType == 3) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_advert, viewGroup, false);
            holder = new ArticleViewHolder(view);

        } else  if (viewType == 4) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_external, viewGroup, false);
            holder = new MediaViewHolder(view);

        } else if (viewType == 101) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_heading, viewGroup, false);
            holder = new HeadlineViewHolder(view);

        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_card, viewGroup, false);
            holder = new TopStoryViewHolder(view);

        }

        return holder;
    }

    /**
     * Checks run in a fixed order and the first match wins. External and advertorial rows keep
     * their type at any position, and position 0 otherwise always becomes 1. A breaking story in
     * the last row stays 1 and takes the place of the load-more row. Example with five rows and
     * load-more on: a plain article at index 4 gives 100, and with load-more off it gives 0.
     */
    public int getItemViewType(int position) {
        final Content content = contents.get(position);

        if (content.getExternal()) {
            return 4;

        } else if (content.getAdvertorial()) {
            return 3;
        } else if (position == 0 || content.getIsBreakingNews()) {
            return 1;

        } else if ((position != 0 && isLoadMoreEnabled())
                && position == getItemCount() - 1) {
            return 100;

        } else if ("audiobulletin".equals(content.getContentType())) {
            return 2;
        } else if ("header".equals(content.getContentType())) {
            return 101;

        }

        return 0;
    }

}

/*
 * Renders a mixed news feed of story cards, audio bulletins, headings, adverts and external links
 * in one RecyclerView. getItemViewType picks a numeric code per row, onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder routes to one bind method per kind. Story
 * clicks record the article as read in the local database, gray its image, and open the detail
 * screen with a filtered copy of the list. Advert and external rows open their URL in a browser.
 * Audio rows start or toggle a bulletin through MusicService.
 */
package com.ixrifen.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrifen.EwnApp;
import com.ixrifen.R;
import com.ixrifen.adapters.players.ArticleViewHolder;
import com.ixrifen.adapters.players.BulletinViewHolder;
import com.ixrifen.adapters.players.ContentViewHolder;
import com.ixrifen.adapters.players.HeadlineViewHolder;
import com.ixrifen.adapters.players.MediaViewHolder;
import com.ixrifen.adapters.players.TopStoryViewHolder;
import com.ixrifen.api.models.Content;
import com.ixrifen.api.models.ReadArticle;
import com.ixrifen.net.EwnApiClient;
import com.ixrifen.gui.NewsDetailActivity;
import com.ixrifen.service.MusicService;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseContentAdapter<ContentViewHolder> {

    private Picasso picasso;

    /**
     * Sent to the detail screen twice, once as categoryName and once as source.
     */
    public String categoryName = "";

    public NewsListAdapter(Context context, List<Content> contents, String categoryName) {
        super(context, contents);

        // Every image in this list loads through the app's one Picasso instance.
        picasso = Picasso.with(context);

        this.categoryName = categoryName;
    }


    /**
     * Checks run in order and the first match wins. External and advertorial rows never become the
     * load-more row, even in the last position. Code 1 needs both position 0 and the breaking
     * flag. Example with load-more on and ten rows: a normal article at index 9 gives 100, while
     * an external item there gives 4.
     */
    public int getItemViewType(int position) {
        final Content content = contents.get(position);

        if (content.getExternal()) {
            return 4;

        } else if (content.getAdvertorial()) {
            return 3;
        } else if (position == 0 && content.getIsBreakingNews()) {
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

    /**
     * Each code must pair with the holder class that onBindViewHolder casts to. Codes 1, 100 and
     * any unlisted code all give a TopStoryViewHolder.
     */
    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ContentViewHolder holder;

        View view;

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


    @Override
    public void onBindViewHolder(ContentViewHolder viewHolder, int position) {
        // The type is computed again here rather than read from the holder, so it relies on the
        // list not changing between creation and binding.
        switch(getItemViewType(position)){
            case 2:
                bindAudioHolder((BulletinViewHolder) viewHolder, position);
                break;

            case 101:
                bindHeadingHolder((HeadlineViewHolder) viewHolder, position);
                break;

            case 3:
                bindAdvertHolder((ArticleViewHolder) viewHolder, position);
                break;

            case 4:
                bindExternalHolder((MediaViewHolder)viewHolder, position);
                break;

            // Breaking cards, the load-more row and plain articles are all bound as cards.
            default:
                bindCardHolder((TopStoryViewHolder)viewHolder, position);
        }
    }

    private void bindExternalHolder(MediaViewHolder holder, int position) {
        final Content content = contents.get(position);
        RequestCreator requestCreator;
        // Both branches fit and center-crop the image; only KitKat and older also skip Picasso's
        // fade-in.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            requestCreator = picasso.load(content.getFeaturedImageUrl());
            requestCreator.fit();
            requestCreator.centerCrop();
        } else {
             requestCreator = picasso.load(content.getFeaturedImageUrl());
            requestCreator.fit();
            requestCreator.centerCrop();
            requestCreator.noFade();
        }

        requestCreator.into(holder.mainImageView);

        holder.titleView.setText(content.getTitle());

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(content.getURL());
            }
        });
    }

    /**
     * Heading rows show only their title.
     */
    private void bindHeadingHolder(HeadlineViewHolder holder, int position) {
        final Content content = contents.get(position);

        holder.titleView.setText(content.getTitle());

        // Clears any click handler left on a recycled holder that earlier showed a clickable row.
        holder.rootView.setOnClickListener(null);
    }

    private void bindCardHolder(TopStoryViewHolder holder, int position) {
        final Content content = contents.get(position);

        // Rows whose layout has no main image view get no binding at all, so their title and time
        // stay as inflated.
        if (holder.mainImageView == null) {
            return;
        }

        RequestCreator requestCreator;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // The featured image URL gets the screen height and width appended as percent-encoded
            // parameters; with a 1920x1080 screen the suffix carries 1920 and 1080.
            requestCreator = picasso.load(content.getFeaturedImageUrl() + "%3fh%3d" + screenHeight + "%26w%3d" + screenWidth + "%26as%3d1%26crop%3d1");
            requestCreator.fit();
            requestCreator.centerCrop();
        } else {
            requestCreator = picasso.load(content.getFeaturedImageUrl() + "%3fh%3d" + screenHeight + "%26w%3d" + screenWidth + "%26as%3d1%26crop%3d1");
            requestCreator.fit();
            requestCreator.centerCrop();
            requestCreator.noFade();
        }

        requestCreator.into(holder.mainImageView);

        // Both branches are needed because holders are recycled; without clearColorFilter an
        // unread story could show the gray of a row bound earlier.
        if (content.getHasReadArticle()) {
            holder.mainImageView.setColorFilter(grayFilter);
        } else {
            holder.mainImageView.clearColorFilter();
        }

        holder.titleView.setText(content.getTitle());

        // Any failure reading the first category, such as a null or empty list, hides the label.
        // INVISIBLE keeps its space so the card layout does not shift.
        try {
            final String categoryTitle = content.getCategories().get(0).getTitle();

            holder.categoryView.setText(categoryTitle);
            holder.categoryView.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            holder.categoryView.setText("");
            holder.categoryView.setVisibility(View.INVISIBLE);
        }

        // The time shown is relative to the moment of binding, and it only changes when the row is
        // bound again.
        final String publishTime = EwnApiClient.formatRelativeTime(this.context, content.getPublishDate());

        holder.timeView.setText(publishTime);

        holder.bindContentType(content.getContentType());

        holder.bindBreakingNews(content.getIsBreakingNews(), position);


        if (holder.blurbView != null) {
            holder.blurbView.setText(content.getPrecis());
        }

        // Captured for the click handler so the click can gray the image and pass it on to
        // openDetail.
        final ImageView imageView = holder.mainImageView;

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grays the image at once, before the read flag is stored and before any rebind.
                imageView.setColorFilter(grayFilter);

                onItemClick(position, content, imageView);
            }
        });
    }

    /**
     * Public so callers and subclasses can reach it. It stores the read state first so that the
     * story shows as read when the list is bound again.
     */
    public void onItemClick(final int position, final Content content,  View imageView) {
        Log.v("NewsListAdapter", "itemClick");
        markAsRead(content);

        openDetail(position, content, imageView);
    }

    /**
     * Looks up a saved read record by article_id and saves a new one only when none exists, so
     * repeated clicks leave one record per article. The in-memory flag is set whether or not a
     * record was saved.
     */
    private void markAsRead(Content content) {
        final Select select = Select.from(ReadArticle.class);
        final Condition condition = Condition.prop("article_id");
        condition.eq(content.getArticleId());
        select.where(condition);

        final ReadArticle existing = (ReadArticle) select.first();

        if (existing == null) {
            ReadArticle readArticle = new ReadArticle(content.getArticleId());
            readArticle.save();
        }

        content.setHasReadArticle(true);
    }

    /**
     * Same image handling as external rows; the click opens the item's URL rather than the detail
     * screen.
     */
    private void bindAdvertHolder(ArticleViewHolder holder, int position) {
        final Content content = contents.get(position);

        RequestCreator requestCreator;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            requestCreator = picasso.load(content.getFeaturedImageUrl());
            requestCreator.fit();
            requestCreator.centerCrop();
        } else {
            requestCreator = picasso.load(content.getFeaturedImageUrl());
            requestCreator.fit();
            requestCreator.centerCrop();
            requestCreator.noFade();
        }

        requestCreator.into(holder.mainImageView);

        holder.titleView.setText(content.getTitle());

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(content.getURL());
            }
        });
    }

    /**
     * The title line shows the precis above the title.
     */
    private void bindAudioHolder(BulletinViewHolder holder, int position) {
        final Content content = contents.get(position);

        holder.titleView.setText(content.getPrecis() + "\n" + content.getTitle());

        // The tag records which drawable the button stands for, and the click handler toggles on
        // it. A holder that comes to show another bulletin starts again from play; the same
        // bulletin keeps its button.
        if (!content.getTitle().equals(holder.rootView.getTag())) {
            holder.playPauseButton.setImageResource(R.drawable.ico_play);
            holder.playPauseButton.setTag(R.drawable.ico_play);
        }
        holder.playPauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Intent myIntent = new Intent(context, MusicService.class);
                myIntent.setAction("com.ixrifen.action.URL");
                myIntent.putExtra("audioPlayerId", content.getTitle());
                myIntent.setData(Uri.parse(content.getURL()));

                ImageView buttonView = ((ImageView) v);

                // A missing tag counts as not play, so the click resets the button to play rather
                // than showing pause.
                if (v.getTag() != null && R.drawable.ico_play == (int) v.getTag()) {
                    ((EwnApp) context.getApplicationContext()).
                            trackEventWithLabel("Audio Bulletin", "Play", content.getPrecis() + " " + content.getTitle());

                    // The button state changes here before the service starts; the intent is the
                    // same for play and pause, so the service must tell the two apart itself.
                    buttonView.setImageResource(R.drawable.ico_pause);
                    buttonView.setTag(R.drawable.ico_pause);

                } else {
                    buttonView.setImageResource(R.drawable.ico_play);
                    buttonView.setTag(R.drawable.ico_play);

                }

                // From Android O onward, services started from the background must use
                // startForegroundService.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    androidx.core.content.ContextCompat.startForegroundService(context, myIntent);
                } else {
                    context.startService(myIntent);
                }

                // Every row is bound again; the other bulletin's button follows the player's
                // broadcasts.
                notifyDataSetChanged();

            }
        });

        // Set after the button check, so on the next bind of the same bulletin the title matches
        // and the button keeps its play or pause drawable.
        holder.rootView.setTag(content.getTitle());

        final String publishTime = EwnApiClient.formatRelativeTime(context, content.getPublishDate());

        holder.timeView.setText(publishTime);
    }


    /**
     * The detail screen pages only through stories, so external, advertorial, audio and header
     * items are dropped from a copy. The clicked position is then translated into that copy, and
     * the copy is passed through EwnApp rather than in the intent.
     */
    public void openDetail(int position, Content content, View sharedImageView) {
        Intent intent = new Intent(context, NewsDetailActivity.class);

        intent.putExtra("categoryName", categoryName);

        // The adapter's own list is left untouched; only the copy shrinks.
        List<Content> articles = new ArrayList<>(contents);

        boolean hasFilteredContent = false;
        // Iterates the original while removing from the copy, which avoids changing the list being
        // iterated.
        for (Content item: contents) {
            if (item.getExternal() || item.getAdvertorial() ||
                    "audiobulletin".equals(item.getContentType()) ||
                    "header".equals(item.getContentType())) {

                articles.remove(item);
                hasFilteredContent = true;
            }
        }

        // Example: rows [header, A, B] with B clicked at 2 become [A, B], so B's position becomes
        // 1. With nothing filtered the adapter position is used unchanged.
        position = (hasFilteredContent) ? articles.indexOf(content) : position;

        intent.putExtra("contentPostition", position);
        intent.putExtra("useGlobalContentList", true);
        intent.putExtra("source", categoryName);

        ((EwnApp) context.getApplicationContext()).setPendingContent(articles);

        context.startActivity(intent);
    }

    public void openUrl(String httpUrl) {
        String url = (httpUrl.startsWith("/") || httpUrl.contains("http")) ? httpUrl : ("http://" + httpUrl);

        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        // A null URL fails earlier, in startsWith.
        context.startActivity(browserIntent);
    }


}

/*
 * Shows a teaser for the next article at the end of an article page. attachToContainer adds either
 * a plain placeholder, when nextContent is null, or a full teaser that bindArticle fills from
 * nextContent. Either one goes into the page's layoutNewsDetailContainer. A tap on the full teaser
 * calls NewsDetailActivity.showNextArticle. nextContent has to be set before attachToContainer
 * runs for the teaser to appear.
 */
package com.ixrifen.gui;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ixrifen.EwnApp;
import com.ixrifen.R;
import com.ixrifen.adapters.players.NextArticleViewHolder;
import com.ixrifen.api.models.Content;
import com.ixrifen.net.EwnApiClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class NextArticleFragment extends Fragment {
    protected Content currentContent;
    protected Content nextContent;

    /**
     * Fills the holder from nextContent. computeImageDimensions returns the width at index 0 and
     * the height at index 1, and both go into the image URL's query.
     */
    private void bindArticle(NextArticleViewHolder holder) {
        Content contentData = nextContent;
        // target image width and height
        int[] dims = EwnApp.computeImageDimensions(getActivity());
        int width = dims[0];
        int height = dims[1];
        // The query string is appended already percent-encoded (%3f is "?", %3d is "=", %26 is
        // "&"). For example, height 400 and width 720 give "...%3fh%3d400%26w%3d720%26as%3d1%26crop%3d1".
        String imageUrl = ((((contentData.getFeaturedImageUrl() + "%3f") + "h%3d") + height) + "%26") + "w%3d" + width + "%26as%3d1%26crop%3d1";
        RequestCreator main;
        // Both branches end with a RequestCreator for the same URL from the app's one Picasso
        // instance. Only the older-SDK branch makes the extra noFade call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            main = Picasso.with(getActivity()).load(imageUrl);
            main.fit();
            main.centerCrop();
        } else {
            main = Picasso.with(getActivity()).load(imageUrl);
            main.fit();
            main.centerCrop();
            main.noFade();
            
        }
        main.into(holder.mainImageView);
        holder.titleView.setText(contentData.getTitle());

        // The first category names the label. An empty or missing category list throws here, which
        // blanks the label and makes it INVISIBLE, so it still takes up its space in the layout.
        try {
            String cname = contentData.getCategories().get(0).getTitle();
            holder.categoryView.setText(cname);
            holder.categoryView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            holder.categoryView.setText("");
            holder.categoryView.setVisibility(View.INVISIBLE);
        }

        String relTime = EwnApiClient.formatRelativeTime(getActivity(), contentData.getPublishDate());
        holder.timeView.setText(relTime);
        holder.bindContentType(contentData.getContentType());
        holder.bindBreakingNews(contentData.getIsBreakingNews(), -1);
        // The null check lets holders with no blurb view skip the precis.
        if (holder.blurbView != null)
            holder.blurbView.setText(contentData.getPrecis());
    }

    public void attachToContainer(View view) {
        final LayoutInflater inflater = this.getActivity().getLayoutInflater();
        // With no next article, the fixed single layout is added instead; it gets no binding and
        // no click handler.
        if (nextContent == null) {
            FrameLayout articleSlot = (FrameLayout) inflater.inflate(R.layout.news_detail_next_single,
                    null);
            ((LinearLayout) view.findViewById(R.id.layoutNewsDetailContainer)).addView(articleSlot);
            return;
        }
        FrameLayout nextSlot = (FrameLayout) inflater.inflate(R.layout.news_detail_next, null);
        NextArticleViewHolder holder = new NextArticleViewHolder(nextSlot);
        bindArticle(holder);
        ((LinearLayout) view.findViewById(R.id.layoutNewsDetailContainer)).addView(holder.rootView);
        // The whole teaser is the tap target, and the cast inside needs the host activity to be a
        // NewsDetailActivity.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NewsDetailActivity) getActivity()).showNextArticle();
            }
        });
    }
}

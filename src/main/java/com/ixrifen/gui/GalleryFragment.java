/*
 * Shows one gallery article: a header with title, category, author and relative time, a grid of
 * thumbnails, and a comments section added as a child fragment. onCreate takes the content from
 * the arguments, and onCreateView finds the views, binds the header through bindDetails and then
 * starts loadGallery. The loadGallery callbacks fill galleryItems and call refreshGalleryView,
 * which notifies the grid adapter and updates the count label. Thumbnails come either from one
 * external gallery fetch or from one fetch per attached content id, with totalItems and
 * loadedItems tracking those requests. Tapping a thumbnail opens a detail fragment over the whole
 * list at that position.
 */
package com.ixrifen.gui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;

import com.ixrifen.R;
import com.ixrifen.adapter.GalleryThumbAdapter;
import com.ixrifen.api.models.Content;
import com.ixrifen.api.models.GalleryItem;
import com.ixrifen.api.models.GalleryList;
import com.ixrifen.api.models.Image;
import com.ixrifen.net.EwnApiClient;
import com.ixrifen.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends NextArticleFragment {
    public static final String TAG = GalleryFragment.class.getSimpleName();
    /**
     * The parent ViewGroup passed to onCreateView, not the inflated layout. showComments and
     * refreshGalleryView look up views in it and do nothing while it is null.
     */
    private ViewGroup container;
    private TextView titleView;
    private TextView categoryView;
    private TextView authorView;
    private TextView timeView;
    private ImageView commentButton;
    private NestedScrollView scrollView;

    private GridView gridView;
    private TextView galleryCountView;
    GalleryThumbAdapter galleryAdapter;
    /**
     * Handed to the adapter in onCreateView. The loadGallery callbacks change this list in place
     * and never replace it, so refreshGalleryView's notifyDataSetChanged is how the grid learns of
     * changes.
     */
    ArrayList<GalleryItem> galleryItems = new ArrayList<>();
    /**
     * totalItems is how many answers loadGallery waits for. loadedItems is how many have arrived,
     * and it is the number shown in the count label.
     */
    private int totalItems = 0;
    private int loadedItems = 0;

    /**
     * Set only by the scroll listener, so the first scroll adds comments once. The comment button
     * path does not set it.
     */
    boolean commentsShown = false;

    /**
     * Each call builds a new CommentsFragment for the current article id and replaces whatever the
     * placeholder held. Using the child fragment manager ties the comments to this fragment's
     * lifecycle.
     */
    private void showComments() {
        if (container == null) return;
        final View view = container.findViewById(R.id.fragmentCommentPlaceholder);
        view.setVisibility(View.VISIBLE);
        CommentsFragment fragment = CommentsFragment.newInstance(currentContent.getArticleId());
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fragmentCommentPlaceholder, fragment);
        ft.commit();
    }

    public static GalleryFragment newInstance(Content item, Content nextContent) {
        final GalleryFragment fragment = new GalleryFragment();
        Bundle bundle = new Bundle();
        // contentNext is optional. onCreate reads it only when the key is present.
        if(nextContent != null) {
            bundle.putParcelable("contentNext", nextContent);
        }
        bundle.putParcelable("content", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void bindDetails() {
        titleView.setText(currentContent.getTitle());
        categoryView.setText(currentContent.getCategoryName());
        // INVISIBLE, unlike GONE, keeps the author line's space in the layout when there is no
        // author.
        int authorVisibility = View.INVISIBLE;
        if(!TextUtils.isEmpty(currentContent.getAuthor())) {
            authorView.setText("By " + currentContent.getAuthor());
            authorVisibility = View.VISIBLE;
        } else {
            authorView.setText("");
        }
        authorView.setVisibility(authorVisibility);
        String timetext = EwnApiClient.formatRelativeTime(getActivity(), currentContent.getPublishDate());
        timeView.setText(timetext);
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FragmentTransaction.commit only schedules the comments fragment to be added. The
                // scroll to the bottom therefore waits 200 ms; scrolling at once would stop above
                // comments that are not laid out yet.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        showComments();
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        }, 200);
                    }
                });
            }
        });
    }


    protected void loadGallery() {
        // A non-empty external gallery id takes precedence, and attached items are used only
        // without it. With neither, the grid is refreshed empty and a toast is shown.
        if(!TextUtils.isEmpty(currentContent.getFeaturedGalleryExternal())) {
            EwnApiClient.getInstance(getActivity()).fetchGallery(TAG, currentContent.getFeaturedGalleryExternal(),
                    new ResponseCallback<GalleryList>() {
                        @Override
                        public void onError(VolleyError error) {
                            // A failure leaves galleryItems and both counters as they were. The
                            // refresh then only redraws the current state and hides the load-more
                            // layout.
                            refreshGalleryView();
                        }

                        @Override
                        public void onSuccess(final GalleryList list) {
                            // Clearing first means a repeated success does not duplicate
                            // thumbnails or count them twice. Only the first gallery is read; the
                            // client reports an empty galleries list as an error.
                            galleryItems.clear();
                            totalItems = 0;
                            loadedItems = 0;
                            // Each image becomes one item with its scaled URL and caption, and
                            // both counters end at the image count. For example, 12 images give
                            // twelve thumbnails and the label "GALLERY (12)".
                            for (Image image : list.getGalleries().get(0).getImages()) {
                                galleryItems.add(new GalleryItem(image.getScaledImageURL(), image.getCaption()));
                                totalItems++;
                                loadedItems++;
                            }
                            refreshGalleryView();
                        }
                    });
        } else if(currentContent.getAttachedItems() != null) {
            // totalItems is fixed before any request goes out so each callback can compare against
            // it. With zero ids no request is made, and the grid is refreshed at once.
            totalItems = currentContent.getAttachedItems().getContent().size();
            loadedItems = 0;
            galleryItems.clear();
            if (totalItems == 0) refreshGalleryView();
            final List<String> ids = currentContent.getAttachedItems().getContent();
            // One request per id, all sent at once. Items are appended in the order responses
            // arrive, not in id order.
            for (int i = 0; i < totalItems; i++) {
                final String id = ids.get(i);
                EwnApiClient.getInstance(getActivity()).fetchContentItem(TAG, id,
                        new ResponseCallback<Content>() {
                            @Override
                            public void onError(VolleyError error) {
                                // A failed item still counts as answered, so the refresh fires
                                // once every request has returned. For 3 ids with one failure, the
                                // third callback brings loadedItems to 3 and refreshes with 2
                                // items in the grid.
                                loadedItems++;
                                if(loadedItems == totalItems) refreshGalleryView();
                            }

                            @Override
                            public void onSuccess(final Content content) {
                                loadedItems++;
                                // A fixed encoded suffix is appended unchanged to the featured
                                // image URL to form the thumbnail address.
                                galleryItems.add(new GalleryItem(content.getFeaturedImageUrl()+"%3fh%3d437%26w%3d700%26as%3d1%26crop%3d1", content.getTitle()));
                                if(loadedItems == totalItems) refreshGalleryView();
                            }
                        });
            }
        } else {
            // Counters are zeroed before the refresh so the label reads "GALLERY (0)".
            // galleryItems is not cleared on this path.
            totalItems = 0;
            loadedItems = 0;
            refreshGalleryView();
            Toast.makeText(getContext(), "Failed to load gallery.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from every loadGallery outcome. The label uses loadedItems rather than
     * galleryItems.size(), and the load-more layout is hidden whether or not any item arrived.
     */
    public void refreshGalleryView() {
        if(container == null) return;
        galleryAdapter.notifyDataSetChanged();
        galleryCountView.setText("GALLERY (" + String.valueOf(loadedItems) + ")");
        if(container != null && container.findViewById(R.id.layoutLoadMore) != null) {
            container.findViewById(R.id.layoutLoadMore).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            currentContent = getArguments().getParcelable("content");
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentContent = bundle.getParcelable("content");
            if(bundle.containsKey("contentNext")) {
                nextContent = bundle.getParcelable("contentNext");
            }
        }
        // Resets the expected count so the label starts from a known state before loadGallery sets
        // it again.
        totalItems = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        this.container = container;

        titleView = (TextView) view.findViewById(R.id.tvTitle);
        categoryView = (TextView) view.findViewById(R.id.tvCategory);
        authorView = (TextView) view.findViewById(R.id.tvAuthor);
        timeView = (TextView) view.findViewById(R.id.tvTime);
        commentButton = (ImageView) view.findViewById(R.id.imgComment);
        scrollView = (NestedScrollView) view.findViewById(R.id.svNewsDetail);

        gridView = (GridView) view.findViewById(R.id.gridGalleryThumbnail);
        galleryCountView = (TextView) view.findViewById(R.id.tvGalleryCount);
        galleryAdapter = new GalleryThumbAdapter(getActivity(), galleryItems);
        gridView.setAdapter(galleryAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                galleryAdapter.getItem(position);
                // The detail fragment gets the full item list and the tapped position. It goes
                // into the activity's placeholder on the back stack, so Back returns to this
                // gallery.
                GalleryDetailFragment fragment = GalleryDetailFragment.newInstance(galleryItems, position);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragmentGalleryDetailPlaceholder, fragment, "NewsGalleryDetailFragment");
                ft.addToBackStack("NewsGalleryDetailFragment");
                ft.commit();
            }
        });

        // Both calls need currentContent from onCreate and the views found above, so they must stay
        // after the lookups.
        bindDetails();
        loadGallery();
        // show the comments as soon as the user starts scrolling
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // scrollY > 0 means the view has moved off the top. After the first such call,
                // later scrolls skip showComments.
                if (!commentsShown && scrollY > 0) {
                    showComments();
                    commentsShown = true;
                }
            }
        });

        return view;
    }


}

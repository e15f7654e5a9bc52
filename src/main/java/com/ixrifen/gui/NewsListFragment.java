/*
 * Shows the home page's top stories in a RecyclerView, with pull-to-refresh and paging as the user
 * reaches the end. refresh fetches page 1 and loadMore fetches page + 1, both passing contentList
 * to fetchHomepage. On success, the callbacks remove the previous bulletin rows, rerun
 * insertSpecialContent on contentList and notify the adapter on the UI thread. The loading flag is
 * shared by the scroll listener, loadMore, the error callbacks and a data observer, and stops a
 * second page request from starting while one is pending. Rows tagged "News" or "Traffic" are
 * handed to HomeActivity when they attach and cleared when they detach.
 */
package com.ixrifen.gui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;

import com.ixrifen.EwnApp;
import com.ixrifen.R;
import com.ixrifen.adapter.LegacyNewsListAdapter;
import com.ixrifen.api.models.AudioBulletin;
import com.ixrifen.api.models.Content;
import com.ixrifen.api.models.ContentList;
import com.ixrifen.net.EwnApiClient;
import com.ixrifen.net.ResponseCallback;

import java.util.List;

public class NewsListFragment extends BaseListFragment {

    /**
     * Used both as the request tag for fetchHomepage and as the tag on the root view.
     */
    private static final String TAG = NewsListFragment2.class.getSimpleName();
    /**
     * Set by loadMore. Cleared by either error callback or by the data observer 200 ms after a
     * change notification.
     */
    private boolean loading;
    /**
     * The bulletin rows inserted last by insertSpecialContent, kept so they can be removed before
     * fresh ones are added.
     */
    private Content newsContent, trafficContent;
    /**
     * The last homepage page loaded: refresh sets it back to 1, and each non-empty load-more adds
     * one.
     */
    private int page = 1;

    private ResponseCallback<ContentList> newRefreshCallback() {
        return new ResponseCallback<ContentList>() {

            @Override
            public void onError(VolleyError error) {
                refreshLayout.setRefreshing(false);
                contentView.findViewById(android.R.id.empty).setVisibility(View.GONE);

                loading = false;
            }

            @Override
            public void onSuccess(ContentList result) {
                refreshLayout.setRefreshing(false);
                contentView.findViewById(android.R.id.empty).setVisibility(View.GONE);

                // A missing or empty result leaves the list and the page number untouched.
                if (result.getContent() == null || result.getContent().size() == 0) {
                    return;
                }

                // Page 1 is the last page loaded now. loadMore requests page + 1.
                page = 1;

                // Removes the earlier bulletin rows from the result by equality, so they are not
                // duplicated when insertSpecialContent adds fresh ones.
                if (newsContent != null) {
                    result.getContent().remove(newsContent);
                }

                if (trafficContent != null) {
                    result.getContent().remove(trafficContent);
                }

                // Clears the first item's breaking-news flag on every refresh; contentList must be
                // non-empty here.
                contentList.getContent().get(0).setIsBreakingNews(false);
                insertSpecialContent();

                // Each non-empty load turns paging back on in the adapter.
                adapter.setLoadMoreEnabled(true);

                // getActivity() is null once the fragment is detached, and in that case no
                // notification is posted.
                if (getActivity() == null) {
                    return;
                }

                // Notifying here also triggers the data observer registered in onCreateView, which
                // clears loading.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
    }


    /**
     * Same steps as the refresh callback, except the page advances by one and the first item's
     * breaking-news flag is left alone.
     */
    private ResponseCallback<ContentList> newLoadMoreCallback() {
        return new ResponseCallback<ContentList>() {

            @Override
            public void onError(VolleyError error) {
                refreshLayout.setRefreshing(false);
                contentView.findViewById(android.R.id.empty).setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void onSuccess(ContentList result) {
                refreshLayout.setRefreshing(false);
                contentView.findViewById(android.R.id.empty).setVisibility(View.GONE);

                if (result.getContent() == null || result.getContent().size() == 0) {
                    return;
                }

                page++;

                if (newsContent != null) {
                    result.getContent().remove(newsContent);
                }

                if (trafficContent != null) {
                    result.getContent().remove(trafficContent);
                }

                insertSpecialContent();

                adapter.setLoadMoreEnabled(true);

                if (getActivity() == null) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
    }

    /**
     * Rebuilds the extra rows in contentList. It first strips old headers after index 0 and the
     * old bulletin rows. It then inserts the News bulletin at 4 and the Traffic bulletin at 5,
     * puts a "Top Stories" header at 1, and adds a "Read All About It" header before each flagged
     * story that directly follows an unflagged one. For stories A–F: A B C D N E F, then A B C D N
     * T E F, then A H B C D N T E F. add throws if the list is shorter than the index.
     */
    private void insertSpecialContent() {
        List<Content> contents = contentList.getContent();

        // Walks backwards down to index 1, so a header at 0 is kept and removals do not shift
        // items not yet checked.
        for (int i = contents.size() - 1; i > 0; i--) {
            if ("header".equals(contents.get(i).getContentType())) {
                contents.remove(i);
            }
        }

        if (newsContent != null) {
            contents.remove(newsContent);
        }

        if (trafficContent != null) {
            contents.remove(trafficContent);
        }

        String prefLocation;

        // If reading the preference fails, for example because getActivity() is null, the list
        // keeps its stripped state with no new bulletins or headers.
        try {
            prefLocation = ((EwnApp) getActivity().getApplication()).getPreference("PreferredLocation");
        } catch (Exception e) {
            return;
        }

        AudioBulletin newsBulletin = AudioBulletin.findByTypeAndPreferredLocation("News", prefLocation);
        AudioBulletin trafficBulletin = AudioBulletin.findByTypeAndPreferredLocation("Traffic", prefLocation);

        if (newsBulletin != null) {
            newsContent = Content.contentFromAudioBulletin(newsBulletin);
            contents.add(4, newsContent);
        }

        if (trafficBulletin != null) {
            trafficContent = Content.contentFromAudioBulletin(trafficBulletin);
            contents.add(5, trafficContent);
        }

        Content topStoriesHeader = Content.contentFromHeading("Top Stories");
        Content otherStoriesHeader = Content.contentFromHeading("Read All About It");

        contents.add(1, topStoriesHeader);

        // Index 1 holds the new header, so checking starts with the pair at 2 and 3. An inserted
        // header sits at i, and the next pass sees it as previous and skips, so each boundary gets
        // only one header.
        for (int i = 3; i < contents.size(); i++) {
            Content current = contents.get(i);
            Content previous = contents.get(i - 1);

            if ("header".equals(previous.getContentType())) {
                continue;
            }

            if ("header".equals(current.getContentType())) {
                continue;
            }

            if (!previous.getReadAllAboutIt() && current.getReadAllAboutIt()) {
                contents.add(i, otherStoriesHeader);
            }
        }
    }

    /**
     * A null list is ignored. loading is set before the request so the scroll listener does not
     * ask again. page advances only when a response brings content.
     */
    private void loadMore(ContentList list) {
        if (list == null) {
            return;
        }

        loading = true;
        ((EwnApp) getActivity().getApplication()).trackEventWithLabel("Home", "Load More", "Top Stories");

        EwnApiClient.getInstance(getActivity()).fetchHomepage(TAG, list, page + 1, newLoadMoreCallback());
    }

    public static NewsListFragment newInstance() {
        return new NewsListFragment();
    }

    protected void createAdapter() {
        adapter = new LegacyNewsListAdapter(getActivity(), contentList.getContent(), "Top Stories");
    }

    /**
     * Shows the spinner and fetches page 1 into contentList; the refresh callback resets page and
     * hides the spinner.
     */
    public void refresh() {
        refreshLayout.setRefreshing(true);
        EwnApiClient.getInstance(getActivity()).fetchHomepage(TAG, contentList, 1, newRefreshCallback());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final EwnApp app = (EwnApp) getContext().getApplicationContext();

        // Reset for each new view, so the first downward scroll is logged once per view.
        scrollDownTracked = false;

        contentView = inflater.inflate(R.layout.fragment_news_list, container, false);
        contentView.setTag(TAG);

        recyclerView = (RecyclerView) contentView.findViewById(android.R.id.list);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.srlNews);

        createAdapter();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new jp.wasabeef.recyclerview.animators.SlideInLeftAnimator());

        RecyclerView.Adapter adapterToSet = adapter;

        // Above API 19 the adapter is wrapped in an alpha animation adapter (300 ms) and then a
        // scale one (200 ms); the setAdapter below replaces the one set earlier.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            jp.wasabeef.recyclerview.adapters.AnimationAdapter alphaAdapter = new jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter(adapter);
            alphaAdapter.setDuration(300);
            jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter scaleAdapter = new jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(alphaAdapter);
            scaleAdapter.setDuration(200);
            adapterToSet = scaleAdapter;
        }

        recyclerView.setAdapter(adapterToSet);

        // Keeps HomeActivity's topContainer and bottomContainer pointing at the attached bulletin
        // rows; this assumes the host activity is a HomeActivity.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if ("News".equals(view.getTag())) {
                    ((HomeActivity) getActivity()).topContainer = (ViewGroup) view;
                }

                if ("Traffic".equals(view.getTag())) {
                    ((HomeActivity) getActivity()).bottomContainer = (ViewGroup) view;
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if ("News".equals(view.getTag())) {
                    ((HomeActivity) getActivity()).topContainer = null;
                }

                if ("Traffic".equals(view.getTag())) {
                    ((HomeActivity) getActivity()).bottomContainer = null;
                }
            }
        });

        // By this point refreshLayout and the adapter are assigned, and refresh uses both.
        refresh();

        // After any full data change, waits 200 ms. If a load-more was running and the last
        // visible row is not also the first fully visible one, it scrolls smoothly to that row to
        // reveal the new items, for example last visible 9 and first fully visible 6 gives a
        // scroll to 9. In every case it then clears loading.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loading) {
                            int lastVisible = layoutManager.findLastVisibleItemPosition();
                            int firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();

                            if (lastVisible != firstCompletelyVisible) {
                                recyclerView.smoothScrollToPosition(lastVisible);
                            }
                        }

                        loading = false;
                    }
                }, 200);

            }
        });

        refreshLayout.setColorSchemeResources(R.color.colorRedPrime, R.color.colorRedAlt, R.color.colorGreyPrime);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Logs only the first downward scroll for this view.
                if (!scrollDownTracked && dy > 0) {
                    app.trackEventWithLabel("Home", "Scroll Down", "Top Stories");
                    scrollDownTracked = true;
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Paging starts once the last visible row is the list's last row: with 20 items,
                // reaching index 19 gives 20 <= 20.
                if (!loading && totalItemCount <= lastVisibleItem + 1) {
                    loadMore(contentList);
                }
            }
        });

        return contentView;
    }
}

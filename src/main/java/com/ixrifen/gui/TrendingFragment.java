/*
 * Shows the most popular stories as a list, with pull-to-refresh and page-by-page loading at the
 * end of the list. loadContent requests page 1 through the refresh callback, and the scroll
 * listener's loadMore requests page currentPage + 1 through the load-more callback. Both requests
 * pass contentList to the API client and notify the adapter built over its items. currentPage
 * advances only when a load-more returns a non-empty page. loadingMore, set in loadMore, is
 * cleared by either onError or by the adapter observer 200 ms after a change. Analytics events
 * carry the label Trending.
 */
package com.ixrifen.gui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;

import com.ixrifen.EwnApp;
import com.ixrifen.R;
import com.ixrifen.adapter.NewsListAdapter;
import com.ixrifen.api.models.ContentList;
import com.ixrifen.net.EwnApiClient;
import com.ixrifen.net.ResponseCallback;

public class TrendingFragment extends BaseListFragment {
    // shares the tag of NewsListFragment2
    private static final String TAG = NewsListFragment2.class.getSimpleName();
    private boolean loadingMore;
    /**
     * The last page loaded, starting at 1 because loadContent fetches page 1. It is only ever
     * incremented, and loadContent does not reset it.
     */
    private int currentPage = 1;

    /**
     * Used for the first load and for pull-to-refresh. Unlike the load-more callback, a failure
     * here also shows a toast.
     */
    private ResponseCallback<ContentList> createRefreshCallback() {
        return new ResponseCallback<ContentList>() {
            @Override
            public void onError(VolleyError error) {
                refreshLayout.setRefreshing(false);
                contentView.findViewById(android.R.id.empty).setVisibility(View.GONE);
                loadingMore = false;
                // The toast needs a live activity, so it is skipped once the fragment is detached.
                if(getActivity() != null) Toast.makeText(getActivity(), "Failed to load Trending data, check your connection and try again.", Toast.LENGTH_SHORT).show();
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter is notified even on failure. Through the observer, this
                            // also clears loadingMore after 200 ms.
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(ContentList list) {
                refreshLayout.setRefreshing(false);
                contentView.findViewById(android.R.id.empty).setVisibility(View.GONE);
                // On an empty or null page it returns before touching load-more or the adapter.
                if (list.getContent() == null || list.getContent().size() == 0) return;
                // Load-more is switched on after any non-empty page, without checking for a next
                // page.
                adapter.setLoadMoreEnabled(true);
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        };
    }

    /**
     * Handles page requests made by loadMore. Failures are silent apart from redrawing the list.
     */
    private ResponseCallback<ContentList> createLoadMoreCallback() {
        return new ResponseCallback<ContentList>() {
            @Override
            public void onError(VolleyError error) {
                refreshLayout.setRefreshing(false);
                contentView.findViewById(android.R.id.empty).setVisibility(View.GONE);
                loadingMore = false;
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(ContentList list) {
                refreshLayout.setRefreshing(false);
                contentView.findViewById(android.R.id.empty).setVisibility(View.GONE);
                if (list.getContent() == null || list.getContent().size() == 0) return;
                // Advances only on a non-empty page, so a failed or empty page is requested again
                // on the next scroll. For example, after page 1, loadMore asks for 2; on success
                // currentPage becomes 2, and the next request is for 3.
                currentPage++;
                adapter.setLoadMoreEnabled(true);
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        };
    }

    private void loadMore(ContentList contentPage) {
        // Only a null contentList stops the request; no next-page check is made.
        if (contentPage == null) return;
        loadingMore = true;
        ((EwnApp) getActivity().getApplication()).trackEventWithLabel("Home", "Load More", "Trending");
        // Page number is currentPage + 1, with the result handled by the load-more callback.
        EwnApiClient.getInstance(getActivity()).fetchMostPopular(TAG, contentPage, currentPage + 1, createLoadMoreCallback());
    }

    public static TrendingFragment newInstance() {
        return new TrendingFragment();
    }

    protected void createAdapter() {
        // The adapter always receives the fixed category label "Trending".
        adapter = new NewsListAdapter(getActivity(), contentList.getContent(), "Trending");
    }

    public void loadContent() {
        refreshLayout.setRefreshing(true);
        // Always page 1, handled by the refresh callback. currentPage is left unchanged.
        EwnApiClient.getInstance(getActivity()).fetchMostPopular(TAG, contentList, 1, createRefreshCallback());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final EwnApp application = (EwnApp) getContext().getApplicationContext();

        // Reset for each new view, so the scroll-down event is sent once per view.
        this.scrollDownTracked = false;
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
        RecyclerView.Adapter animAdapter2 = adapter;

        // Above KitKat, ScaleInAnimationAdapter wraps AlphaInAnimationAdapter, which wraps the
        // list adapter. Otherwise the plain adapter is set again.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // wrap the adapter twice on newer API levels
            animAdapter2 = new jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter(adapter);
            ((jp.wasabeef.recyclerview.adapters.AnimationAdapter)animAdapter2).setDuration(300);
            animAdapter2 = new jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter((jp.wasabeef.recyclerview.adapters.AnimationAdapter)animAdapter2);
            ((jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter)animAdapter2).setDuration(200);
        }
        recyclerView.setAdapter(animAdapter2);
        loadContent();

        // Registered on the inner adapter, so every notify from the callbacks, including failures,
        // schedules the 200 ms check that scrolls during a load-more and then clears loadingMore.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingMore) {
                            int lastVisible = layoutManager.findLastVisibleItemPosition();
                            int firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                            if (lastVisible != firstCompletelyVisible)
                                recyclerView.smoothScrollToPosition(lastVisible);
                        }
                        loadingMore = false;
                    }
                }, 200);

            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorRedPrime, R.color.colorRedAlt, R.color.colorGreyPrime);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadContent();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!scrollDownTracked && dy > 0) {
                    application.trackEventWithLabel("Home", "Scroll Down", "Trending");
                    scrollDownTracked = true;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (loadingMore) return;
                // Loads the next page when the last visible position is the last item. For
                // example, with 20 items, lastVisibleItem 19 triggers loadMore.
                if (totalItemCount <= (lastVisibleItem + 1)) {
                    loadMore(contentList);
                }
            }
        });

        return contentView;
    }
}

/*
 * Shows a scrolling news list for one topic and content type, with pull-to-refresh and paging as
 * the user reaches the end. onCreateView reads the arguments, builds the adapter over
 * contentList's items, wraps it in animation adapters on newer API levels and starts loadContent.
 * Pull-to-refresh calls loadContent again, and the scroll listener calls loadMore when the last
 * item is visible. Both requests pass contentList to the API client and use the same callback,
 * which stops the spinner, sets load-more on the adapter and notifies it. loadingMore is set in
 * loadMore and cleared by onError or by the adapter observer, keeping the scroll listener from
 * sending overlapping page requests.
 */
package com.ixrifen.gui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class NewsListFragment2 extends BaseListFragment {
    private static final String TAG = NewsListFragment2.class.getSimpleName();
    /**
     * While true, the scroll listener sends no new page request. It is set only in loadMore.
     */
    private boolean loadingMore;
    private String categoryName = "";

    /**
     * A fresh callback for each request. The first load and next-page loads share the same
     * handling.
     */
    private ResponseCallback<ContentList> createLoadCallback() {
        return new ResponseCallback<ContentList>() {
            @Override
            public void onError(VolleyError error) {
                refreshLayout.setRefreshing(false);
                contentView.findViewById(android.R.id.empty).setVisibility(View.GONE);
                // Clearing the flag on failure lets the next scroll to the end try again.
                loadingMore = false;
            }

            @Override
            public void onSuccess(ContentList list) {
                refreshLayout.setRefreshing(false);
                contentView.findViewById(android.R.id.empty).setVisibility(View.GONE);
                // The callback does not add list's items anywhere; it only checks that they exist.
                // On an empty page it returns before notifying, so loadingMore, cleared only by
                // onError or the observer, stays as it was.
                if (list.getContent() == null || list.getContent().size() == 0) return;
                // The decision reads contentList's next page, not list's. An empty or null next
                // page turns load-more off, and a null contentList leaves the setting unchanged.
                if(contentList != null && TextUtils.isEmpty(contentList.getNextPage())) {
                    adapter.setLoadMoreEnabled(false);
                } else if(contentList != null) {
                    adapter.setLoadMoreEnabled(true);
                }
                if(getActivity() != null) {
                    // adapter.notifyDataSetChanged() is run through runOnUiThread, whatever thread delivers the
                    // callback. It is skipped when getActivity() is null.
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

    private void loadContent(String topic, String contentType) {
        refreshLayout.setRefreshing(true);
        // Requests the first page, index 0, with contentList passed to the client. The spinner is
        // stopped by either callback outcome.
        EwnApiClient.getInstance(getActivity()).fetchTopicPage(TAG, contentList, topic, contentType, 0, createLoadCallback());
    }

    private void loadMore(ContentList contentPage) {
        // Only a null next page stops the request here; the analytics event and the request happen
        // together.
        if (contentPage == null || contentPage.getNextPage() == null) return;
        loadingMore = true;
        ((EwnApp) getActivity().getApplication()).trackEventWithLabel("Home", "Load More", categoryName);
        EwnApiClient.getInstance(getActivity()).fetchNextPage(TAG, contentPage, createLoadCallback());
    }

    public static NewsListFragment2 newInstance(String topic, String contentType, String categoryName) {
        final NewsListFragment2 fragment = new NewsListFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("topic", topic);
        bundle.putString("categoryName", categoryName);
        bundle.putString("contentType", contentType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * categoryName is passed to the adapter along with the items list taken from contentList.
     */
    protected void createAdapter(String categoryName) {
        adapter = new NewsListAdapter(getActivity(), contentList.getContent(), categoryName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final EwnApp application = (EwnApp) getContext().getApplicationContext();

        // The arguments set by newInstance are read without a null check.
        final String topic = getArguments().getString("topic");
        final String contentType = getArguments().getString("contentType");
        this.categoryName = getArguments().getString("categoryName");

        contentView = inflater.inflate(R.layout.fragment_news_list, container, false);
        contentView.setTag(TAG);

        recyclerView = (RecyclerView) contentView.findViewById(android.R.id.list);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.srlNews);

        createAdapter(categoryName);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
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
        loadContent(topic, contentType);

        // Registered on the inner adapter, so it runs on each notifyDataSetChanged from the load
        // callbacks.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // 200 ms after a change during a load-more, the list scrolls to the last visible position
                // unless it is the first completely visible one. loadingMore is then cleared in every case.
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
                loadContent(topic, contentType);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollDownTracked makes the scroll-down event fire once. This class never resets it.
                if (!scrollDownTracked && dy > 0) {
                    application.trackEventWithLabel("Home", "Scroll Down", categoryName);
                    scrollDownTracked = true;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (loadingMore) return;
                // Fires when the last visible position is the last item. For example, with 20
                // items, lastVisibleItem 19 gives 20 <= 20 and loads the next page.
                if (totalItemCount <= (lastVisibleItem + 1)) {
                    loadMore(contentList);
                }
            }
        });

        return contentView;
    }
}

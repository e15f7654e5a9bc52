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

import b.a.a.u;

import com.ixrifen.EwnApp;
import com.ixrifen.R;
import com.ixrifen.adapter.NewsListAdapter;
import com.ixrifen.api.models.ContentList;
import com.ixrifen.net.EwnApiClient;
import com.ixrifen.net.ResponseCallback;

/**
 * A paged news list for one topic and content type. A swipe reloads it, and reaching the end of
 * the list requests the next page.
 */
public class NewsListFragment2 extends BaseListFragment {
    private static final String TAG = NewsListFragment2.class.getSimpleName();
    /**
     * This is set by loadMore. It is cleared by an error or by the observer's delayed run, and
     * while it is true the scroll listener starts no new page.
     */
    private boolean loadingMore;
    private String categoryName = "";

    /**
     * The first load and the next pages share this callback. An empty or null page returns before
     * the adapter is notified, so loadingMore is not cleared on that path.
     */
    private ResponseCallback<ContentList> createLoadCallback() {
        return new ResponseCallback<ContentList>() {
            @Override
            public void onError(u error) {
                refreshLayout.setRefreshing(false);
                contentView.findViewById(android.R.id.empty).setVisibility(View.GONE);
                loadingMore = false;
            }

            @Override
            public void onSuccess(ContentList list) {
                refreshLayout.setRefreshing(false);
                contentView.findViewById(android.R.id.empty).setVisibility(View.GONE);
                if (list.getContent() == null || list.getContent().size() == 0) return;
                // This reads the fragment's contentList, not the list argument. An empty next page
                // disables load-more, and a null contentList leaves the setting unchanged.
                if(contentList != null && TextUtils.isEmpty(contentList.getNextPage())) {
                    adapter.setLoadMoreEnabled(false);
                } else if(contentList != null) {
                    adapter.setLoadMoreEnabled(true);
                }
                if(l() != null) {
                    // adapter.j() is run through runOnUiThread, whatever thread delivers the
                    // callback. It is skipped when l() is null.
                    l().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.j();
                        }
                    });
                }
            }
        };
    }

    private void loadContent(String topic, String contentType) {
        refreshLayout.setRefreshing(true);
        EwnApiClient.getInstance(l()).fetchTopicPage(TAG, contentList, topic, contentType, 0, createLoadCallback());
    }

    private void loadMore(ContentList contentPage) {
        // Only a null next page stops paging here. An empty string passes this check.
        if (contentPage == null || contentPage.getNextPage() == null) return;
        loadingMore = true;
        ((EwnApp) l().getApplication()).trackEventWithLabel("Home", "Load More", categoryName);
        EwnApiClient.getInstance(l()).fetchNextPage(TAG, contentPage, createLoadCallback());
    }

    public static NewsListFragment2 newInstance(String topic, String contentType, String categoryName) {
        final NewsListFragment2 fragment = new NewsListFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("topic", topic);
        bundle.putString("categoryName", categoryName);
        bundle.putString("contentType", contentType);
        fragment.u1(bundle);
        return fragment;
    }

    protected void createAdapter(String categoryName) {
        adapter = new NewsListAdapter(l(), contentList.getContent(), categoryName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final EwnApp application = (EwnApp) s().getApplicationContext();

        final String topic = q().getString("topic");
        final String contentType = q().getString("contentType");
        this.categoryName = q().getString("categoryName");

        contentView = inflater.inflate(R.layout.fragment_news_list, container, false);
        contentView.setTag(TAG);

        recyclerView = (RecyclerView) contentView.findViewById(android.R.id.list);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.srlNews);

        // This must come before setAdapter. contentList must be non-null because its content list
        // backs the adapter.
        createAdapter(categoryName);
        layoutManager = new LinearLayoutManager(l());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new e.a.b.b.b_2());
        RecyclerView.Adapter animAdapter2 = adapter;

        // At API 19 and below the plain adapter set just above stays in place.
        if (Build.VERSION.SDK_INT > 19) {
            // wrap the adapter twice on newer API levels
            animAdapter2 = new e.a.b.a.a_2(adapter);
            ((e.a.b.a.b_2)animAdapter2).x(300);
            animAdapter2 = new e.a.b.a.c_2((e.a.b.a.b_2)animAdapter2);
            ((e.a.b.a.c_2)animAdapter2).x(200);
        }
        recyclerView.setAdapter(animAdapter2);
        loadContent(topic, contentType);

        adapter.t(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // 200 ms after a change during a load-more, the list scrolls to position d2()
                // unless it equals a2(). loadingMore is then cleared in every case.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingMore) {
                            int positionStart = layoutManager.d2();
                            int itemCount = layoutManager.a2();
                            if (positionStart != itemCount)
                                recyclerView.p1(positionStart);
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
        recyclerView.l(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // refreshing makes the scroll-down event fire once. This class never resets it.
                if (!refreshing && dy > 0) {
                    application.trackEventWithLabel("Home", "Scroll Down", categoryName);
                    refreshing = true;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.Y();
                int lastVisibleItem = layoutManager.d2();
                if (loadingMore) return;
                // Example: with 20 items and last visible position 19, 20 <= 20, so the next page
                // is requested.
                if (totalItemCount <= (lastVisibleItem + 1)) {
                    loadMore(contentList);
                }
            }
        });

        return contentView;
    }
}

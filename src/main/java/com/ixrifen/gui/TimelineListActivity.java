/*
 * Shows the timeline of items related to one article, which is passed in as the "currentContent"
 * extra. onCreate sets up the toolbar and list, then calls loadTimeline, which asks EwnApiClient
 * to fill a fresh TimelineList. On success, showTimeline makes sure the current article is in the
 * list and gives the list to a TimelineAdapter. On failure, the spinner is hidden and a toast is
 * shown.
 */
package com.ixrifen.gui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import com.ixrifen.EwnApp;
import com.ixrifen.R;
import com.ixrifen.adapter.TimelineAdapter;
import com.ixrifen.api.models.Content;
import com.ixrifen.api.models.TimelineList;
import com.ixrifen.net.EwnApiClient;
import com.ixrifen.net.ResponseCallback;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

public class TimelineListActivity extends BaseActivity {
  private static final String TAG = TimelineListActivity.class.getSimpleName();

  private RecyclerView recyclerView;
  private TimelineAdapter adapter;
  private LinearLayoutManager layoutManager;
  private Content currentContent;
  private TimelineList timeline;
  private CircleProgressBar loadingProgress;

  /**
   * If currentContent is missing, it is inserted before the first entry for which
   * EwnApp.isOlderThan(entry, currentContent) is true. The loop walks a copy, so the insert does
   * not disturb it. For example, with entries A, B, C and the check first true at B, the list
   * becomes A, current, B, C. If the check is never true, the article is not added.
   */
  protected void showTimeline() {
    List<Content> contentList = timeline.getContent();
    boolean contains = contentList.contains(currentContent);

    if (!contains) {

      List<Content> temp = new ArrayList<>(timeline.getContent());
      for (int i = 0; i < temp.size(); i++) {
        Content check = temp.get(i);
        if (EwnApp.isOlderThan(check, currentContent)) {
          contentList.add(i, currentContent);
          break;
        }
      }
    }
    adapter = new TimelineAdapter(this, currentContent.getArticleId(), timeline.getContent());
    recyclerView.setAdapter(adapter);
    recyclerView.setVisibility(View.VISIBLE);
    loadingProgress.setVisibility(View.GONE);
  }
  protected void loadTimeline() {
    EwnApiClient apiClient = EwnApiClient.getInstance(this);
    timeline = new TimelineList();
    // The callback ignores its argument and reads the timeline field that was passed in as the
    // container.
    apiClient.fetchRelatedItems(TAG, timeline, currentContent.getArticleId(), 0, new ResponseCallback<TimelineList>() {
      @Override
      public void onSuccess(TimelineList result) {
        showTimeline();
      }

      @Override
      public void onError(VolleyError error) {
        loadingProgress.setVisibility(View.GONE);
        Toast.makeText(TimelineListActivity.this, "Timeline unavailable.", Toast.LENGTH_SHORT).show();
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_timeline_list);

    currentContent = (Content)getIntent().getParcelableExtra("currentContent");
    // Without the extra there is nothing to show, so the activity closes before any view setup.
    if (currentContent == null) {
      finish();
      return;
    }

    Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setTitle("TIMELINE");
    }

    recyclerView = (RecyclerView)findViewById(android.R.id.list);
    loadingProgress = (CircleProgressBar)findViewById(R.id.pbTimelineLoading);

    layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);

    loadTimeline();
  }

  /**
   * The screen is tracked on every resume, not only on creation.
   */
  @Override protected void onResume() {
    super.onResume();
    EwnApp app = (EwnApp)getApplication();
    app.trackScreen("Timeline");
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    // The toolbar's up arrow behaves like the back button.
    if (itemId == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}

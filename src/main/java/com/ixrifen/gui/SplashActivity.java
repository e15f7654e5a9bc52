/*
 * Splash screen that prefetches categories, the homepage, audio bulletins and each category's
 * page, then opens HomeActivity. pendingCount and completedCount form a gate: each request
 * callback, on success or failure, calls onLoadStepDone. HomeActivity starts only after every
 * counted step is done and at least 4810 ms have passed since onStart. onStop cancels the tagged
 * requests and any pending re-check, and the next onStart begins again with fresh counters.
 */
package com.ixrifen.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.widget.ContentLoadingProgressBar;

import com.android.volley.VolleyError;

import com.ixrifen.EwnApp;
import com.ixrifen.R;
import com.ixrifen.api.models.Category;
import com.ixrifen.api.models.CategoryList;
import com.ixrifen.api.models.ContentList;
import com.ixrifen.net.EwnApiClient;
import com.ixrifen.net.ResponseCallback;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplashActivity extends BaseActivity {
  private static final String TAG = SplashActivity.class.getSimpleName();

  private long startTime;
  private ContentLoadingProgressBar progressBar;
  private EwnApiClient apiClient;
  /**
   * Total steps expected so far. It grows during loading when loadCategoryContent adds one step
   * per category.
   */
  private int pendingCount = 0;
  private int completedCount = 0;
  private final Handler handler = new Handler();

  private ResponseCallback<ContentList> contentCallback() {
    return new ResponseCallback<ContentList>() {
      @Override
      public void onSuccess(ContentList o) {
        onLoadStepDone();
      }

      @Override
      public void onError(VolleyError error) {
        onLoadStepDone();
      }
    };
  }

  private ResponseCallback<CategoryList> categoryCallback() {
    return new ResponseCallback<CategoryList>() {
      @Override
      public void onSuccess(CategoryList categoryList) {
        // Marks every stored category inactive. The loop reactivates those the server still
        // returns, and the later delete of ACTIVE != 1 rows removes the rest.
        String newQuery = "UPDATE CATEGORY SET ACTIVE = 0";
        SugarRecord.executeQuery(newQuery);

        for (Category category : categoryList.getCategories()) {
          Select select = Select.from(Category.class);
          Condition condition = Condition.prop("category_id");
          condition.eq(category.getCategoryID());
          select.where(condition);
          Category existing = (Category) select.first();
          // A new category is stored only if it is active. An existing one is updated and
          // re-marked active, or deleted when the server reports it inactive.
          if (existing == null) {
            if (category.getActive()) {
              category.save();
            }
          } else {
            if (category.getActive()) {
              existing.setTitle(category.getTitle());
              existing.setOrder(category.getOrder());
              existing.setActive(true);
              existing.save();
            } else {
              existing.delete();
            }
          }
        }

        // Rows with an empty category id are removed as well, so loadCategoryContent never fetches
        // a page for one.
        SugarRecord.deleteAll(Category.class, "CATEGORY_ID = ''");
        SugarRecord.deleteAll(Category.class, "ACTIVE != 1");

        // loadCategoryContent must run before onLoadStepDone so that its fetches are added to
        // pendingCount before this step is counted; otherwise the gate could open before the
        // category pages load.
        loadCategoryContent();
        onLoadStepDone();
      }

      @Override
      public void onError(VolleyError error) {
        // Load content for saved categories, or the defaults
        loadCategoryContent();
        onLoadStepDone();
      }
    };
  }

  /**
   * Counts three initial steps: categories, homepage and audio bulletins. For example, with 4
   * stored categories the categories callback raises pendingCount to 7, and HomeActivity waits for
   * 7 callbacks.
   */
  private void startLoading() {
    pendingCount = 1;
    completedCount = 0;

    // fire events for loading data from the internets
    apiClient.fetchCategories(TAG, new CategoryList(), categoryCallback());
    apiClient.fetchHomepage(TAG, new ContentList(), 0, contentCallback());

    ++pendingCount;
    apiClient.fetchAudioBulletins(TAG, new ResponseCallback<Boolean>() {
      @Override
      public void onSuccess(Boolean val) {
        onLoadStepDone();
      }

      @Override
      public void onError(VolleyError error) {
        onLoadStepDone();
      }
    });
    ++pendingCount;

    progressBar.setMax(pendingCount);
  }

  /**
   * Once every step is counted, it re-checks every 200 ms through the handler until 4810 ms have
   * passed. For example, finishing at 1.2 s leads to about 19 re-checks before HomeActivity
   * starts. Each re-check raises completedCount again, which keeps it at or above pendingCount.
   */
  private void onLoadStepDone() {
    ++completedCount;
    if (completedCount >= pendingCount) {
      double elapsedTime = System.nanoTime() - startTime;

      if (elapsedTime / 1000000.0 < 4810) {
        // minimum wait time
        // let's wait 200ms more
        handler.postDelayed(new Runnable() {
          @Override public void run() {
            onLoadStepDone();
          }
        }, 200);
      } else {
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
      }
    }
  }

  /**
   * Uses the stored categories, or HomeActivity.UUIDS when none are stored, and adds one pending
   * step per ID before sending the fetches.
   */
  public void loadCategoryContent() {
    // Iterate over saved categories and load their content.
    List<Category> categories = Select.from(Category.class).list();
    List<String> categoryIDs = new ArrayList<>();
    if (categories != null && !categories.isEmpty()) {
      for (Category category : categories) {
        categoryIDs.add(category.getCategoryID());
      }
    } else {
      categoryIDs = Arrays.asList(HomeActivity.UUIDS);
    }

    pendingCount += categoryIDs.size();
    for (String id : categoryIDs) {
      apiClient.fetchTopicPage(TAG, new ContentList(), id, "All", 0, contentCallback());
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    progressBar = (ContentLoadingProgressBar)findViewById(R.id.pbSplash);
    apiClient = EwnApiClient.getInstance(this);
    EwnApp app = (EwnApp)getApplication();
  }

  @Override protected void onStart() {
    super.onStart();
    // Any failure of the region update is ignored, so loading still starts.
    try {
      EwnApp app = (EwnApp)getApplication();
      app.updateLocationRegion(this);
    } catch (Exception x) {
    }

    // Reset on every start, so the minimum wait counts from the latest onStart.
    startTime = System.nanoTime();
    startLoading();
  }

  @Override protected void onStop() {
    super.onStop();
    // Cancels every request tagged with TAG and the pending re-check, so callbacks do not fire
    // into a stopped screen.
    apiClient.getRequestQueue().cancelAll(TAG);
    handler.removeCallbacksAndMessages(null);
  }
}

/*
 * Base screen for the app's activities: while an activity is in the foreground, it listens for
 * local push broadcasts and shows each one as a snackbar whose VIEW action opens the article or
 * goes home. onResume registers the receiver and sets the shared EwnApp.debugMode flag, and
 * onPause undoes both, so only the resumed screen reacts to a broadcast. Subclasses reuse the
 * click-listener factories. A granted location permission for request code 10123 triggers a region
 * update.
 */
package com.ixrifen.gui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrifen.EwnApp;
import com.ixrifen.R;
import com.google.android.material.snackbar.Snackbar;

public class BaseActivity extends AppCompatActivity {
  /**
   * Reads the title and articleId extras. A broadcast with an empty or missing title is dropped.
   * An empty articleId still shows a snackbar, but its action leads home.
   */
  BroadcastReceiver pushReceiver =new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String title = intent.getStringExtra("title");
      String articleId = intent.getStringExtra("articleId");
      if (!TextUtils.isEmpty(title)) {
        showPushSnackbar(title, articleId);
      }
    }
  };

  /**
   * Does nothing on layouts without a view whose id is coolRoot, so a subclass opts in by
   * including that view. The snackbar stays for 5000 ms, and its action text is bolded only when
   * the action button is found.
   */
  protected void showPushSnackbar(String message, String articleId) {
    View root = findViewById(R.id.coolRoot);
    if (root == null) {
      return;
    }

    final Snackbar snackbar = Snackbar.make(root, message, 5000);
    ViewGroup snackView = (ViewGroup)snackbar.getView();
    snackView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorRedPrime));
    int textColor = Color.parseColor("#000000");
    snackbar.setActionTextColor(textColor);
    Button actionView = (Button)snackView.findViewById(R.id.snackbar_action);
    if (actionView != null) {
      actionView.setTypeface(null, Typeface.BOLD);
    }

    View.OnClickListener action = TextUtils.isEmpty(articleId) ? createHomeClickListener() : createArticleClickListener(articleId, "Push");
    snackbar.setAction("VIEW", action);
    snackbar.show();
  }

  public View.OnClickListener createArticleClickListener(final String articleId, final String source) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        trackOpenInternal();
        Intent detailIntent = new Intent(BaseActivity.this, NewsDetailActivity.class);
        detailIntent.putExtra("articleId", articleId);
        detailIntent.putExtra("source", source);
        startActivity(detailIntent);
      }
    };
  }

  /**
   * The cast of page 0 assumes HomeActivity's adapter holds a NewsListFragment there. Outside
   * HomeActivity, FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity in the task to the front
   * and drops the screens above it, and this screen then finishes.
   */
  protected View.OnClickListener createHomeClickListener() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        trackOpenInternal();
        if (BaseActivity.this instanceof HomeActivity) {
          HomeActivity home = (HomeActivity)BaseActivity.this;
          home.mainPager.setCurrentItem(0);
          NewsListFragment f = (NewsListFragment)home.homeAdapter.getItem(0);
          f.refresh();
        } else {
          Intent i = new Intent(getApplicationContext(), HomeActivity.class);
          i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(i);
          finish();
        }
      }
    };
  }

  protected void trackOpenInternal() {
    ((EwnApp)getApplication()).trackEvent("Notifications", "Open Internal");
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Pairs with the registration in onResume; without it a paused or backgrounded screen would keep
   * showing push snackbars.
   */
  @Override protected void onPause() {
    super.onPause();
    EwnApp.debugMode = false;
    LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // A cancelled request has empty arrays, so the length check short-circuits before
    // grantResults[0] is read. Only a single fine or coarse location grant updates the region, and
    // any exception from that update is printed rather than thrown.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // If request is cancelled, the result arrays are empty.
    if (requestCode == 10123 && permissions.length == 1 && (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0]) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[0]))
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      try {
        // update region
        EwnApp app = (EwnApp)getApplication();
        app.updateLocationRegion(this);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();
    EwnApp.debugMode = true;
    // Only local broadcasts with exactly this action reach pushReceiver.
    IntentFilter pushFilter = new IntentFilter("com.ixrifen.action.PUSH_NOTIFICATION");
    LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, pushFilter);
  }
}

/*
 * Runs the home screen: a banner ad, a tabbed pager of news pages, a settings button, push
 * snackbars and the display of audio-player state. onCreate builds the pager and registers
 * playerReceiver for five player actions, and onDestroy unregisters it. Each page selection is
 * sent to analytics. The first two pages report fixed labels and the categories page reports its
 * inner pager's current tab title. On every resume after the first, the visible page is refreshed
 * or reloaded, and onStop cancels network requests tagged with this class's name.
 */
package com.ixrifen.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.ixrifen.EwnApp;
import com.ixrifen.R;
import com.ixrifen.adapter.HomePagerAdapter;
import com.ixrifen.adapters.players.BulletinViewHolder;
import com.ixrifen.gui.views.MainViewPager;
import com.ixrifen.net.EwnApiClient;
import com.ixrifen.service.AudioPlayerState;
import com.ixrifen.service.MusicService;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

public class HomeActivity extends BaseActivity {

    public static final String[] UUIDS = {
        "3EC2784F-7058-44A9-828E-4BC846F385EE",
        "1EFBFA94-CD5A-495E-BEBE-527FA083F74F",
        "B1834F4C-CA0B-45CF-B6B8-92D1C3AC7464",
        "24FE2708-89D9-47AC-B3CD-5DC03C5FC6C2",
        "46E1EA96-491E-4B32-AC3B-6A7A28EA98D4",
        "4F29B16A-61A3-47C0-9674-68CB9D94E57C",
        "0C2F253F-C4C7-4DE8-85AC-87B2F368AA2D"
    };

    /**
     * Positions 0, 1 and 2 are treated as top stories, categories and trending, and the casts in
     * onPageSelected and onResume depend on that order.
     */
    public MainViewPager mainPager;
    public HomePagerAdapter homeAdapter;

    private PublisherAdView adView;

    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Each container's tag is compared with the id of every broadcast AudioPlayerState, so a
     * container reflects playback only when its tag holds that id; while null, playerReceiver
     * skips it.
     */
    public ViewGroup topContainer = null;
    public ViewGroup bottomContainer = null;

    @Override
    protected void showPushSnackbar(String message, final String uuid) {
        // With no root view to anchor to, the push message is dropped without showing anything.
        View layout = this.findViewById(R.id.coolRoot);
        if(layout == null) {
            return;
        }
        // The duration is in milliseconds, so the message stays for five seconds.
        Snackbar snackbar = Snackbar.make(layout, message, 5000);
        ViewGroup vg = (ViewGroup) snackbar.getView();
        vg.setBackgroundColor(ContextCompat.getColor(this, R.color.colorRedPrime));
        snackbar.setActionTextColor(Color.parseColor("#000000"));

        // The action button is looked up only to bold its text, and the styling is skipped when no
        // such view exists.
        Button button = (Button) vg.findViewById(R.id.snackbar_action);
        if (button != null) {
            button.setTypeface(null, Typeface.BOLD);
        }

        // There are three outcomes. A uuid gives a VIEW action that opens that article with source
        // "Push". No uuid while off the first page gives a VIEW action that returns to page 0 and
        // refreshes it. No uuid on page 0 shows the message with no action.
        if (!TextUtils.isEmpty(uuid)) {
            snackbar.setAction("VIEW", createArticleClickListener(uuid, "Push"));
        } else if(mainPager.getCurrentItem() != 0){
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackOpenInternal();
                    mainPager.setCurrentItem(0);
                    NewsListFragment f = (NewsListFragment) homeAdapter.getItem(0);
                    f.refresh();
                }
            };
            snackbar.setAction("VIEW", onClickListener);
        }
        snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        final EwnApp app = (EwnApp) getApplication();
        Intent i = getIntent();
        // Only launches whose "source" extra is exactly "Push" count as notification opens; a
        // missing or different source tracks nothing here.
        if(i != null && i.hasExtra("source") && "Push".equals(i.getStringExtra("source"))) {
            app.trackEvent("Notifications", "Open");
        }

        // Look up the AdView as a resource and load a request.
        adView = (PublisherAdView) this.findViewById(R.id.publisherAdView);
        adView.setAdSizes(AdSize.BANNER);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);
        
        homeAdapter = new HomePagerAdapter(getSupportFragmentManager());
        mainPager = (MainViewPager) this.findViewById(R.id.vpMain);
        mainPager.setAdapter(homeAdapter);

        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        app.trackEventWithLabel("Home", "Select", "Top Stories");
                        break;
                    case 1:
                        // The label comes from the inner pager: if its selected index is 2,
                        // getPageTitle(2) is reported as the category name.
                        CategoriesPagerFragment f = (CategoriesPagerFragment) EwnApp.getCurrentFragment(mainPager, homeAdapter);
                        int idx = f.viewPager.getCurrentItem();
                        String title = (String) f.pagerAdapter.getPageTitle(idx);
                        app.trackEventWithLabel("Home", "Select", title);

                        break;
                    case 2:
                        app.trackEventWithLabel("Home", "Select", "Trending");
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mainPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        findViewById(R.id.imgSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, SettingsActivity.class);
                startActivity(i);
            }
        });

        // All five actions reach the same receiver, which uses only the serialized state extra and
        // never branches on the action name.
        IntentFilter filter = new IntentFilter("com.ixrifen.action.ON_STOPPED");
        filter.addAction("com.ixrifen.action.ON_PAUSED");
        filter.addAction("com.ixrifen.action.ON_PLAYING");
        filter.addAction("com.ixrifen.action.ON_BUFFER_PROGRESS");
        filter.addAction("com.ixrifen.action.ON_SEEKER_PROGRESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(playerReceiver, filter);

    }

    // Shows the player state on the matching container and resets the other one to stopped.
    private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            AudioPlayerState ps = (AudioPlayerState) intent.getSerializableExtra("audioPlayerState");

            ViewGroup showThis = null;
            ViewGroup hideThis = null;

            // If both containers carry the state's id, the bottom check runs last and wins.
            if(topContainer != null && topContainer.getTag().equals(ps.getId())) {
                showThis = topContainer;
                hideThis = bottomContainer;
            }

            if(bottomContainer != null && bottomContainer.getTag().equals(ps.getId())) {
                showThis = bottomContainer;
                hideThis = topContainer;
            }

            if(showThis != null) {
                // The matching container shows the received state. The other one is bound to a
                // Stopped state with zero progress under its own tag, so at most one container
                // appears to play at a time.
                new BulletinViewHolder(showThis).bindPlaybackState(ps);
                if(hideThis != null) {
                    new BulletinViewHolder(hideThis).bindPlaybackState(new AudioPlayerState(hideThis.getTag().toString(), MusicService.PlaybackState.Stopped, 0 ,0));
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate, so a destroyed activity no longer receives
        // player broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playerReceiver);
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Stays true until the first onResume ends. That resume follows onCreate, where the pages were
     * just set up, so it skips the refresh.
     */
    protected boolean firstResume = true;

    @Override
    protected void onResume() {
        EwnApp app = (EwnApp) getApplication();
        app.trackScreen("Home");

        // Later resumes refresh page 0's list, redraw the visible inner list on the categories
        // page, or reload trending. A page that is missing or of another type throws, and the
        // exception is printed so the resume still completes.
        if(!firstResume) {
            switch (mainPager.getCurrentItem()) {
                case 0:
                    try {
                        NewsListFragment f = (NewsListFragment) EwnApp.getCurrentFragment(mainPager, homeAdapter);
                        f.refresh();
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        CategoriesPagerFragment f = (CategoriesPagerFragment) EwnApp.getCurrentFragment(mainPager, homeAdapter);
                        NewsListFragment2 csf = (NewsListFragment2) EwnApp.getCurrentFragment(f.viewPager, f.pagerAdapter);
                        csf.adapter.notifyDataSetChanged();
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        TrendingFragment tf = (TrendingFragment) EwnApp.getCurrentFragment(mainPager, homeAdapter);
                        tf.loadContent();
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
        firstResume = false;

        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every queued request tagged with this class's simple name is dropped once the screen
        // leaves view.
        EwnApiClient.getInstance(this).getRequestQueue().cancelAll(TAG);
    }
}

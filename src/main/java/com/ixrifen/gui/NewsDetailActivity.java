/*
 * Shows a swipeable pager of articles with share, timeline and login controls. onCreate only sets
 * the layout. onStart binds the views, loads a banner and a 1x1 tracking ad and installs the
 * toolbar, and onResume calls loadFromIntent once per intent. loadFromIntent takes articles from
 * the app's pending list, fetches one article by id, or parses a link path into a topic or article
 * fetch, and showArticles then builds the pager. currentArticle follows the visible page and feeds
 * sharing, the timeline menu and currentUrl, while listeners receive the outcome of the login
 * started by loginAndAddListener.
 */
package com.ixrifen.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;

import com.ixrifen.EwnApp;
import com.ixrifen.R;
import com.ixrifen.adapter.ContentPagerAdapter;
import com.ixrifen.api.models.Content;
import com.ixrifen.api.models.ContentList;
import com.ixrifen.net.ActionCallback;
import com.ixrifen.net.EwnApiClient;
import com.ixrifen.net.ResponseCallback;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * This Activity shows the content and controls
 * used to interact with it.
 */
public class NewsDetailActivity extends BaseActivity {
    /**
     * Tags every API request made from this screen.
     */
    private static final String TAG = NewsDetailActivity.class.getSimpleName();
    private ContentPagerAdapter articleAdapter;
    private CircleProgressBar progressBar;
    private ViewPager viewPager;

    /**
     * This is the default title, replaced from the intent or a fetched article; it is shown
     * uppercased, so the toolbar reads "NEWS" until a load supplies another name.
     */
    private String categoryName = "News";

    private PublisherAdView topAdView;
    private PublisherAdView trackingAdView;
    /**
     * Null until showArticles succeeds, and the timeline menu checks for that before opening.
     */
    private Content currentArticle = null;
    /**
     * Needs contents and startPosition set and the views bound by onStart. A fresh adapter is
     * built each call, so a reload replaces every page. If no article exists at startPosition, for
     * example an empty list or a position past its end, getContent throws and the activity closes.
     */
    private void showArticles() {
        progressBar.setVisibility(View.GONE);

        viewPager.setVisibility(View.VISIBLE);
        articleAdapter = new ContentPagerAdapter(getSupportFragmentManager(), contents);
        viewPager.setAdapter(articleAdapter);
        viewPager.setCurrentItem(startPosition);

        try {
            currentArticle = articleAdapter.getContent(startPosition);
        } catch(Exception ex) {
            finish();
            return;
        }

        // Clearing first keeps a second showArticles call from stacking another listener on the
        // same pager.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentArticle = articleAdapter.getContent(position);

                // Re-enabling on each page change also invalidates the menu, so the timeline item
                // is rebuilt when the reader swipes onto a detail page.
                if(EwnApp.getCurrentFragment(viewPager, articleAdapter) instanceof NewsDetailFragment) {
                    setTimelineEnabled(true);
                }

                EwnApp app = (EwnApp) getApplication();
                app.trackEventWithLabel("Article Detail", "View", "Swipe");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Posted so the check runs after the pager has processed the new adapter and created the
        // current page's fragment; an immediate check may find none.
        viewPager.post(new Runnable() {
                           @Override
                           public void run() {
                               if (EwnApp.getCurrentFragment(viewPager, articleAdapter) instanceof NewsDetailFragment) {
                                   setTimelineEnabled(true);
                               }
                           }
                       });

        FloatingActionButton mFab = (FloatingActionButton) findViewById(R.id.fabDetail);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EwnApp app = (EwnApp) getApplication();
                // Shares whichever article the page listener last set, which is not necessarily
                // the first one loaded.
                app.trackEventWithLabel("Article Detail", "Share", currentArticle.getArticleId());
                EwnApp.shareText(NewsDetailActivity.this, currentArticle.getTitle(), currentArticle.getURL());
            }
        });

        mFab.setVisibility(View.VISIBLE);
    }

    /**
     * The analytics label for how the screen was opened. It stays empty unless the intent has a
     * "source" extra or the screen was opened from a link, which sets "Link".
     */
    private String source = "";

    private void loadArticle(String id) {
        // A failed fetch shows a toast and goes back, which finishes the activity when the
        // fragment back stack is empty.
        EwnApiClient.getInstance(this).fetchContentItem(TAG, id, new ResponseCallback<Content>() {
            @Override
            public void onError(VolleyError errorInfo) {
                Toast.makeText(getApplicationContext(), "Unable to load article.", Toast.LENGTH_LONG).show();
                onBackPressed();
            }

            @Override
            public void onSuccess(Content response) {
                // Starts a one-item list holding the fetched article; loadRelated appends articles
                // from its first category later.
                contents = new ArrayList<Content>();
                contents.add(response);
                // loadRelated's callback uses articleAdapter and currentArticle, which
                // showArticles sets a few lines below. Volley delivers responses on the main
                // thread, so that callback cannot run before this one returns.
                loadRelated(response.getFirstCategoryId());
                ActionBar supportBar = getSupportActionBar();
                categoryName = response.getCategoryName();
                if(supportBar != null) {
                    supportBar.setTitle(categoryName.toUpperCase());
                }
                showArticles();
            }
        });
    }

    /**
     * Index of the first page to show, from the "contentPostition" extra, defaulting to 0.
     */
    private int startPosition;

    private List<Content> contents;

    /**
     * Callbacks waiting for a login result. addListener skips duplicates, and entries stay
     * registered after being notified until removeListener drops them.
     */
    ArrayList<ActionCallback> listeners = new ArrayList<ActionCallback>();

    public void addListener(ActionCallback actionCallback) {
        if(!listeners.contains(actionCallback)) {
            listeners.add(actionCallback);
        }
    }

    public String currentUrl() {
        return currentArticle.getURL();
    }

    /**
     * Each listener receives onSuccess or onFailure for one login result, in registration order.
     */
    public void notifyListeners(boolean success) {
        for(ActionCallback callback : listeners) {
            if(success) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * Errors are ignored, so the reader keeps the pages already shown.
     */
    public void loadRelated(String categoryId) {
        EwnApiClient apiClient = EwnApiClient.getInstance(this);
        ContentList contentList = new com.ixrifen.api.models.ContentList();
        apiClient.fetchTopicContent(TAG, contentList, categoryId, new ResponseCallback<ContentList>() {
            @Override
            public void onError(VolleyError errorInfo) {

            }

            @Override
            public void onSuccess(ContentList response) {
                ArrayList<Content> updatedList = new ArrayList<Content>(response.getContent());
                // Leave out the article that is already shown
                for(Content c : response.getContent()) {
                    String articleId = c.getArticleId();
                    if(!TextUtils.isEmpty(articleId) && articleId.equals(currentArticle.getArticleId())) {
                        updatedList.remove(c);
                        break;
                    }
                }

                // Appends to the adapter's list and then notifies; a failing notify is printed
                // rather than crashing the screen.
                articleAdapter.getContents().addAll(updatedList);
                try {
                    articleAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        );
    }
    
    protected void loadFromIntent() {
        Intent i = getIntent();
        startPosition = i.getIntExtra("contentPostition", 0);
        categoryName = i.getStringExtra("categoryName");

        if(i.hasExtra("source"))
        {
            source = i.getStringExtra("source");
        }

        // A missing or empty category falls back to "News".
        if(TextUtils.isEmpty(categoryName)) {
            categoryName = "News";
        }
        boolean useGlobalList = i.getBooleanExtra("useGlobalContentList", false);
        EwnApp app = (EwnApp) getApplicationContext();

        // A "Timeline" category with the global list always takes the pending list and becomes
        // "Timeline " with a trailing space. Other categories take the pending list only when no
        // list is loaded yet, so an existing list is kept.
        if ("Timeline".equals(categoryName) && useGlobalList) {
            contents = app.consumePendingContent();
            categoryName = "Timeline ";
        } else if (useGlobalList && contents == null) {
            contents = app.consumePendingContent();
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(categoryName.toUpperCase());
        }

        // Sources are tried in order: the pending list, then an "articleId" extra, then a link
        // path. With none of them, a toast is shown and the screen goes back.
        if (useGlobalList && contents != null) {
            showArticles();
        } else if(!TextUtils.isEmpty(i.getStringExtra("articleId"))) {
            loadArticle(i.getStringExtra("articleId"));
        } else if(i.getData() != null && !TextUtils.isEmpty(i.getData().getPath()))
        {
            // A link hides the pager and shows the progress bar until the fetch completes, and
            // showArticles reverses this.
            source = "Link";
            progressBar.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);

            String path = i.getData().getPath();
            // A topic link has "/Topic/" removed, so "/Topic/politics" gives the topic id
            // "politics". Any other path is passed whole as the article id.
            if (path.contains("/Topic/")) {
                loadTopic(i.getData().getPath().replace("/Topic/", ""));
            }
            else {
                loadArticle(path);
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Unable to load article.", Toast.LENGTH_LONG).show();
            onBackPressed();
        }

        // Runs on every load, even after the failure branch called onBackPressed, with labels such
        // as "Link" for a link opening.
        app.trackEventWithLabel("Article Detail", "View", source);
    }

    /**
     * On success contents is replaced by the topic's articles, which are shown from startPosition.
     */
    public void loadTopic(String topicId) {
        EwnApiClient apiClient = EwnApiClient.getInstance(this);
        ContentList contentList = new com.ixrifen.api.models.ContentList();
        apiClient.fetchTopicContent(TAG, contentList, topicId, new ResponseCallback<ContentList>() {
                    @Override
                    public void onError(VolleyError errorInfo) {
                        Toast.makeText(getApplicationContext(), "Unable to load article.", Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }

                    @Override
                    public void onSuccess(ContentList response) {
                        contents = response.getContent();
                        showArticles();
                    }
                }
        );
    }

    /**
     * Moves forward only when a next page exists: with three pages at index 2, 3 < 3 fails and
     * nothing happens.
     */
    public void showNextArticle() {
        if(viewPager.getCurrentItem() + 1 < articleAdapter.getCount()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    public void removeListener(ActionCallback callback) {
        if(listeners.contains(callback)) {
            listeners.remove(callback);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
    }

    /**
     * Read by onCreateOptionsMenu; setTimelineEnabled changes it and invalidates the menu so it is
     * rebuilt.
     */
    public boolean timelineEnabled = true;

    public void setTimelineEnabled(boolean enabled) {
        this.timelineEnabled = enabled;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.detail, menu);
        final MenuItem timelineItem = menu.findItem(R.id.action_timeline);

        // A custom action view takes the click itself and does not trigger menu selection, so the
        // click is forwarded to onOptionsItemSelected.
        View timelineActionView = timelineItem.getActionView();
        timelineActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(timelineItem);
            }
        });

        if (timelineEnabled) {
            timelineItem.setVisible(timelineEnabled);
        }

        return true;
    }

    public void loginAndAddListener(ActionCallback callback) {
        // Request code 1501 ties this launch to onActivityResult, and the callback is registered
        // before the result can arrive.
        startActivityForResult(me.philio.disqus.b_2.c(this, getString(R.string.q_k), new String[]{"read", "write", "admin"}, "http://m.newsportal.example/login"), 1501);
        addListener(callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes go to the superclass unchanged.
        if(requestCode != 1501){
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        boolean success = false;
        // A cancelled login reports failure. A successful one stores the returned token value on
        // the application and reports success only when that value is non-empty.
        if(resultCode == RESULT_OK) {
            // Get access token
            me.philio.disqus.e.a.a.a_2 token = (me.philio.disqus.e.a.a.a_2) data.getParcelableExtra("access_token");
            EwnApp application = (EwnApp) getApplicationContext();
            application.setDisqusAuthToken(token.d);

            success = !TextUtils.isEmpty(token.d);
        }
        notifyListeners(success);
    }

    /**
     * Pops one fragment back-stack entry when there is one; otherwise the activity closes.
     */
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes getIntent return a different object, so the next onResume
        // sees that it differs from loadedIntent and reloads.
        setIntent(intent);
    }

    /**
     * The intent the pages were last loaded from.
     */
    private Intent loadedIntent;

    /**
     * After TimelineListActivity starts, the switch ends without returning, so the superclass
     * decides the return value.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_timeline:
                // currentArticle stays null until showArticles sets it, for example while a fetch
                // is still running.
                if (currentArticle == null) {
                    Toast.makeText(this, "Timeline unavailable.", Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    Intent i = new Intent(NewsDetailActivity.this, TimelineListActivity.class);
                    i.putExtra("currentContent", currentArticle);
                    startActivity(i);
                }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads once per intent, so a new intent reloads and a return to this screen keeps the
        // article the reader is on.
        if (loadedIntent != getIntent()) {
            loadedIntent = getIntent();
            loadFromIntent();
        }

        EwnApp app = (EwnApp) getApplication();
        app.trackScreen("Article Detail");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding here places the lookups after the layout set in onCreate and before the first
        // load in onResume.
        progressBar = (CircleProgressBar) findViewById(R.id.pbArticleLoading);
        viewPager = (ViewPager) findViewById(R.id.vpDetail);

        // Look up the AdView as a resource and load a request.
        topAdView = (PublisherAdView) this.findViewById(R.id.publisherAdView);
        topAdView.setAdSizes(AdSize.BANNER);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        topAdView.loadAd(adRequest);
        
        // Look up the tracking AdView as a resource and load a request.
        trackingAdView = (PublisherAdView) findViewById(R.id.trackingAdView);
        // The second ad is given a single 1 by 1 pixel size and its own request, separate from the
        // banner.
        AdSize adSize = new AdSize(1, 1);
        trackingAdView.setAdSizes(adSize);
        PublisherAdRequest trackingAdRequest = new PublisherAdRequest.Builder().build();
        trackingAdView.loadAd(trackingAdRequest);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            // Uses categoryName as it stands now, giving "NEWS" by default, and loadFromIntent
            // updates the title later.
            ab.setTitle(categoryName.toUpperCase());
        }
    }
}

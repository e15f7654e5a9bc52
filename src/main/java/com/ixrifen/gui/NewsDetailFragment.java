/*
 * Displays one article: a featured image, author and metadata lines, and the body rendered as HTML
 * in a WebView, with a comments section below it. newInstance stores the article and an optional
 * following article in arguments, and onCreate restores them into currentContent and nextContent.
 * onCreateView finds every view and then calls bindContent, which fills the views and calls
 * configureWebView before loading the HTML. The comments fragment is placed either when the
 * comment button is tapped or the first time the scroll view moves below the top. onDestroy
 * cancels queued requests tagged with the article id.
 */
package com.ixrifen.gui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import com.ixrifen.EwnApp;
import com.ixrifen.R;
import com.ixrifen.api.models.Content;
import com.ixrifen.api.models.TimelineList;
import com.ixrifen.net.EwnApiClient;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class NewsDetailFragment extends NextArticleFragment {

    private ImageView featuredImage, commentButton, authorImage;
    private CircleProgressBar progressBar;
    private NestedScrollView scrollView;
    private TextView titleView, categoryView, authorView, timeView;
    private WebView webView;
    /**
     * Set by the scroll listener once it has shown comments, so the scroll trigger fires at most
     * once per fragment instance; the comment button neither checks nor sets it.
     */
    boolean commentsShown;

    public NewsDetailFragment() {
        new TimelineList();
        commentsShown = false;
    }


    /**
     * Uses replace, so a second call (button after scroll, or the reverse) swaps in a fresh
     * CommentsFragment rather than stacking two. Needs the fragment's view to exist, because it
     * goes through getView().
     */
    private void showComments() {
        getView().findViewById(R.id.fragmentCommentPlaceholder).setVisibility(View.VISIBLE);

        CommentsFragment commentsFragment;

        commentsFragment = CommentsFragment.newInstance(currentContent.getArticleId());
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentCommentPlaceholder, commentsFragment);
        transaction.commit();
    }

    /**
     * nextContent is stored only when non-null; onCreate checks containsKey, so a missing next
     * article leaves nextContent as it was.
     */
    public static NewsDetailFragment newInstance(Content content, Content nextContent) {
        NewsDetailFragment instance = new NewsDetailFragment();
        Bundle args = new Bundle();

        args.putParcelable("content", content);
        if (nextContent != null) {
            args.putParcelable("nextContent", nextContent);
        }

        instance.setArguments(args);

        return instance;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void bindContent() {
        // Index 0 is the width and index 1 is the height, both used in the image request below.
        int dimensions[] = EwnApp.computeImageDimensions(getActivity());

        final int width = dimensions[0];
        final int height = dimensions[1];

        // Both branches build the same request. Only the API 19-and-below branch adds the noFade()
        // step.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

            RequestCreator creator;

            // Size and crop options are appended already percent-encoded. For height 400 and width
            // 720 the suffix is %3fh%3d400%26w%3d720%26as%3d1%26crop%3d1.
            creator = Picasso.with(getActivity()).load(currentContent.getFeaturedImageUrl() + "%3fh%3d" + height + "%26w%3d" + width + "%26as%3d1%26crop%3d1");

            // fit() defers loading until featuredImage has been measured and then scales to its
            // bounds; centerCrop fills those bounds and trims any overflow.
            creator.fit();
            creator.centerCrop();

            creator.into(featuredImage);


        } else {

            RequestCreator creator;

            creator = Picasso.with(getActivity()).load(currentContent.getFeaturedImageUrl() + "%3fh%3d" + height + "%26w%3d" + width + "%26as%3d1%26crop%3d1");

            creator.fit();
            creator.centerCrop();
            creator.noFade();
            creator.into(featuredImage);
        }

        // The author image appears only for a non-empty URL; otherwise it is GONE and takes no
        // space.
        if (!TextUtils.isEmpty(currentContent.getAuthorImageUrl())) {
            authorImage.setVisibility(View.VISIBLE);

            // The URL scheme is forced to http.
            RequestCreator authorCreator = Picasso.with(getActivity()).load(currentContent.getAuthorImageUrl().replace("https:", "http:"));
            // The image is cropped to a circle before being fitted and centre-cropped into
            // authorImage.
            authorCreator.transform(new jp.wasabeef.picasso.transformations.CropCircleTransformation());
            authorCreator.fit();
            authorCreator.centerCrop();
            authorCreator.noFade();
            authorCreator.into(authorImage);
        } else {
            authorImage.setVisibility(View.GONE);
        }

        titleView.setText(currentContent.getTitle());
        categoryView.setText(currentContent.getCategoryName());

        // With no author the text is cleared and the view made INVISIBLE, which keeps its layout
        // space, unlike the GONE author image.
        if (!TextUtils.isEmpty(currentContent.getAuthor())) {
            authorView.setText("By " + currentContent.getAuthor());
            authorView.setVisibility(View.VISIBLE);
        } else {
            authorView.setText("");
            authorView.setVisibility(View.INVISIBLE);
        }

        String time = EwnApiClient.formatRelativeTime(getActivity(), currentContent.getPublishDate());
        timeView.setText(time);

        configureWebView();

        // A null body becomes empty, so the concatenations below never insert the text "null".
        String bodyText = currentContent.getBodyText();
        if (bodyText == null) {
            bodyText = "";
        }

        String embed = currentContent.getEmbed();
        // A non-empty embed is placed before the body text.
        if (embed != null && !"".equals(embed)) {
            bodyText = embed + bodyText;
        }

        // The version folder chooses which newsdetail.js and newsdetail.css get loaded: API 21+
        // uses "21/", 19–20 uses "19/", 17–18 uses "17/", and lower levels use "15/". jquery.js
        // and mobitube.js come straight from the base URL.
        String baseUrl = getActivity().getString(R.string.web_view_base);
        String androidVersion;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Android 5.0 and up
            androidVersion = "21/";

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Android 4.4
            androidVersion = "19/";

        } else {
            bodyText = nullToEmpty(bodyText);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Android 4.2 - 4.3
                androidVersion = "17/";

            } else {
                // Android 4.0 - 4.1
                androidVersion = "15/";
            }
        }

        // Image sources starting with "-/" are rewritten to absolute https URLs on the site's
        // host; otherwise they would resolve against the web-view base URL.
        bodyText = bodyText.replace("src=\"-/", "src=\"https://news.example/-/");

        String versionBaseUrl = baseUrl + androidVersion;
        String content = "<html><head>";
        content += "<script type=\"text/javascript\" src=\"" + baseUrl + "jquery.js\"></script>";
        content += "<script type=\"text/javascript\" src=\"" + baseUrl + "mobitube.js\"></script>";
        content += "<script type=\"text/javascript\" src=\"" + versionBaseUrl + "newsdetail.js\"></script>";
        content += "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + versionBaseUrl + "newsdetail.css\" />";
        content += "</head><body>";
        content += "<div class=\"content-wrapper article\">";
        content += bodyText;
        content += "</div></body></html>";

        // Passing the base URL lets the script and stylesheet references in the head resolve.
        webView.loadDataWithBaseURL(baseUrl, content, "text/html", "UTF-8", null);

        // The Handler post runs showComments after the click has returned. The 200 ms delayed
        // scroll gives the new comments time to lay out before the view jumps to the bottom.
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    protected void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled because the page head loads script files.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Returning true for ACTION_MOVE consumes drags before the WebView handles them, while
        // taps and other actions still reach it. Together with setScrollContainer(false), this
        // leaves scrolling to the surrounding NestedScrollView.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        webView.setScrollContainer(false);
        webView.setWebViewClient(new WebViewClient() {

            // Set to 1 by onPageStarted and never reset. onPageFinished swaps the progress bar for
            // the WebView only after a start has been seen.
            private int loadState;

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadState == 1) {
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                loadState = 1;
                // The WebView is hidden while loading, with the progress bar shown in its place.
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // After an error the WebView stays hidden. The Toast is wrapped in a try because
                // the fragment may be detached when the callback arrives, leaving no activity.
                view.setVisibility(View.GONE);

                try {
                    Toast.makeText(getActivity(), "Remote content could not be loaded", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Decides where tapped links go. A URL that does not contain "http" returns false and
            // stays in the WebView; anything else returns true and leaves it. A URL containing one
            // of the site's article, media or topic prefixes opens NewsDetailActivity with the URL
            // as data, and any other URL gets a plain ACTION_VIEW intent.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String patterns[] = {
                        "http://www.news.example/20",
                        "http://news.example/20",
                        "http://m.news.example/20",
                        "http://www.news.example/Media/20",
                        "http://news.example/Media/20",
                        "http://m.news.example/Media/20",
                        "http://www.news.example/Topic/",
                        "http://news.example/Topic/",
                        "http://m.news.example/Topic/",
                        "https://www.news.example/20",
                        "https://news.example/20",
                        "https://m.news.example/20",
                        "https://www.news.example/Media/20",
                        "https://news.example/Media/20",
                        "https://m.news.example/Media/20",
                        "https://www.news.example/Topic/",
                        "https://news.example/Topic/",
                        "https://m.news.example/Topic/",
                };

                // The false result lets the WebView load non-web links itself.
                if (!(url.contains("http") || url.contains("https"))) {
                    return false;
                }

                boolean matches = false;

                // Checks all 18 patterns; a match anywhere in the URL counts, not only at the
                // start.
                for (int i = 0; i < 18; i++) {
                    if (url.contains(patterns[i])) {
                        matches = true;
                    }
                }

                // When there is no match, the intent names no class, so the system chooses an app
                // for the URL.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                if (matches) {
                    intent.setClass(getContext(), NewsDetailActivity.class);
                }

                startActivity(intent);

                return true;
            }

        });
    }

    public String nullToEmpty(String str) {
        if (str == null) {
            str = "";
        }

        return str;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            currentContent = args.getParcelable("content");

            if (args.containsKey("nextContent")) {
                nextContent = args.getParcelable("nextContent");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_detail, container, false);

        featuredImage = (ImageView) rootView.findViewById(R.id.imgDetail);
        webView = (WebView) rootView.findViewById(R.id.wvNewsBody);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        categoryView = (TextView) rootView.findViewById(R.id.tvCategory);
        authorView = (TextView) rootView.findViewById(R.id.tvAuthor);
        timeView = (TextView) rootView.findViewById(R.id.tvTime);
        commentButton = (ImageView) rootView.findViewById(R.id.imgComment);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.svNewsDetail);
        progressBar = (CircleProgressBar) rootView.findViewById(R.id.pbNewsBody);
        authorImage = (ImageView) rootView.findViewById(R.id.imgAuthor);

        // bindContent runs only after every view field has been assigned, because it uses all of
        // them.
        bindContent();
        attachToContainer(rootView);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The first downward scroll logs an analytics event and shows comments, and
                // commentsShown then blocks any repeat.
                if(!commentsShown && scrollY > 0) {
                    ((EwnApp)getActivity().getApplication()).trackEventWithLabel("Article Detail", "Scroll Down", currentContent.getTitle());
                    showComments();
                    commentsShown = true;
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels pending requests queued under the article id as their tag; skipped when no
        // article was restored.
        if (currentContent != null) {
            EwnApiClient.getInstance(getActivity()).getRequestQueue().cancelAll(currentContent.getArticleId());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}

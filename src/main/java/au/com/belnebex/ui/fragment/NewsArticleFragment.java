/*
 * Shows a swipeable pager of news articles loaded through NewsArticlePagingController, and
 * switches the screen between article mode and full-screen video mode when the pager adapter asks.
 * onContextReady builds the controller once. It either feeds the controller a NewsResponse parsed
 * from the jsonNewsModel argument or attaches it for a normal load. The first onControllerResult
 * creates the adapter and jumps to the start page, and later results only refresh the adapter.
 * Page callbacks copy the current article's url, title, id and image into fields that sharing
 * reads, and analytics events go through a Handler so that only the page still selected after
 * trackDelay is logged.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.media.NewsArticlePagingController;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.NewsResponse;
import au.com.belnebex.api.model.SponsorItem;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.adapter.NewsArticlePagerAdapter;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.PanelJsonLoader;
import au.com.belnebex.util.UrlBuilder;

import com.cricketnetwork.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.reflect.TypeToken;
import com.bralevik.common.util.OmLogger;
import com.parsely.parselyandroid.ParselyTracker;

public class NewsArticleFragment extends ContentFragment implements ViewPager.OnPageChangeListener, ControllerResultListener, NewsArticlePagerAdapter.PagerListener {

    private NewsArticlePagingController mediaController;
    private NewsArticlePagerAdapter newsAdapter;
    private ViewPager viewPager;
    private TextView articleTitleView;
    private FrameLayout videoLayout;
    private LinearLayout topBar;
    private View rootView;
    /**
     * True from createContentView until the first onControllerResult; it decides whether a result
     * builds the adapter or only refreshes it.
     */
    private boolean initialLoad;
    private String seriesId;
    private String matchId;
    private boolean loadSingleNews;
    private String pageId;
    private String newsUrl;
    private String newsTitle;
    boolean pageChanged = false;
    private int startPage;
    private String newsId;
    private String newsImgUrl;
    private String timeStamp;
    private ImageButton shareButton;
    private String jsonNewsModel;
    private boolean isPopularNews;
    /**
     * Index of the page whose params trackSelectedPage logs; -1 until a page is selected, and
     * while it is -1 the delayed run logs nothing.
     */
    private int selectedPage = -1;
    private FirebaseAnalytics analytics;
    private Handler handler;
    /**
     * Milliseconds the Handler waits before logging; each new trackEvent(null) inside this window
     * restarts the wait.
     */
    private final long trackDelay = 500;

    /**
     * Runs on the Handler after the delay, so it reads selectedPage as it is then, not as it was
     * when the event was requested.
     */
    private void trackSelectedPage() {
        if (selectedPage >= 0)
            trackEvent(newsAdapter.getEventParams(selectedPage));
    }

    /**
     * A single shared instance, so removeCallbacks in trackEvent and onStop can cancel the pending
     * post.
     */
    private Runnable trackRunnable = () -> trackSelectedPage();

    public NewsArticleFragment() {
        startPage = 0;
    }

    @Override
    public void onControllerResult() {
        if (initialLoad) {
            setLoading(false);
            // getNextIndex supplies the start page for a normal load; popular news instead looks
            // up the position of the article URL passed in the arguments.
            startPage = mediaController.getNextIndex();
            if (isPopularNews) {
                // load all news from popular news but start from selected news
                startPage = mediaController.indexOfUrl(newsUrl);
                // An article URL not found in the loaded list falls back to the first page.
                if (startPage == -1) {
                    startPage = 0;
                }
            }

            // The adapter is built only now, once the controller holds articles, and gets this
            // fragment as its PagerListener for the video and article mode switches.
            newsAdapter = new NewsArticlePagerAdapter(getFragmentManager(), mediaController, this,
                    videoLayout, getContext());
            viewPager.setAdapter(newsAdapter);
            viewPager.addOnPageChangeListener(this);
            // false skips the scroll animation; the page-change listener is registered just before
            // this jump, and for start page 0 selectedPage is set explicitly below.
            viewPager.setCurrentItem(startPage, false);

            // track selected article as first on initial load
            if (startPage == 0) {
                // selectedPage must be set before trackEvent(null), because the delayed run logs
                // nothing while it is -1.
                selectedPage = 0;
                trackEvent(null);
            }

            // On large screens the title view starts with the start page article's title.
            // onPageScrolled keeps it in step afterwards.
            if (CommonUtils.isLargeScreen(getActivity())) {
                // Keeps getArticle in range; for example startPage 3 with only 3 articles loaded
                // skips setting the title.
                if (mediaController.getArticleCount() > startPage) {
                    NewsArticle item = mediaController.getArticle(startPage);
                    articleTitleView.setText(item.title);
                }
            }

            // The swipe hint appears only when there is more than one article to move between.
            if (mediaController.getArticleCount() > 1) {
                Toast.makeText(getActivity(), R.string.news_article_toast, Toast.LENGTH_LONG).show();
            }

            initialLoad = false;
        } else {
            // Later results reuse the existing adapter and only tell it that the data changed.
            newsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        // Analytics and the Handler are created first; trackEvent checks both for null and does
        // nothing without them.
        analytics = FirebaseAnalytics.getInstance(getContext());
        handler = new Handler();
        // Arguments must be read before the layout work below, which tests timeStamp.
        readArguments();

        rootView = inflater.inflate(R.layout.fragment_newsarticle, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        articleTitleView = (TextView) rootView.findViewById(R.id.txt_article_title);
        videoLayout = (FrameLayout) rootView.findViewById(R.id.layout_video);
        topBar = (LinearLayout) rootView.findViewById(R.id.top_bar);

        // Marks that the next onControllerResult is the first one for this view.
        initialLoad = true;

        // clear the sponsor image
        setSponsor(null);

        ViewBuilder binder = new ViewBuilder(rootView);
        // Top bar, title and time-stamp views start hidden; showArticleMode later shows the top
        // bar on large screens.
        binder.child(R.id.top_bar).gone(true);
        binder.child(R.id.txt_article_title).gone(true);
        binder.child(R.id.txt_article_time_stamp).gone(true);
        binder.child(R.id.article_time_stamp).gone(true);

        // show share button in tablet view
        if (CommonUtils.isLargeScreen(getActivity())) {

            // The share button gets its click listener only when the arguments carried a time
            // stamp.
            if (timeStamp != null) {
                shareButton = (ImageButton) rootView.findViewById(R.id.action_share_news);
                shareButton.setOnClickListener(v -> onShareClicked(v));
            }
        }

        return rootView;
    }

    private void onShareClicked(View v) {
        CommonUtils.shareText(getActivity(), getShareUrl(), getNewsTitle());
    }

    @Override
    public void onContextReady(Context context) {
        // The controller is built only once, so repeated context callbacks do not restart loading.
        if (mediaController == null) {
            setLoading(true);
            mediaController = new NewsArticlePagingController(
                    getActivity(), this, this, null, loadSingleNews, pageId, seriesId, matchId, newsUrl, newsTitle);

            // Popular news arrives already serialised in the arguments, so it is parsed and handed
            // to the controller directly instead of going through attachController.
            if (isPopularNews){
                PanelJsonLoader loader = new PanelJsonLoader<NewsResponse>(
                        new TypeToken<NewsResponse>() {
                        });
                NewsResponse response = (NewsResponse) loader.parseJson(jsonNewsModel);
                mediaController.onResponse(response);
            } else {
                attachController(mediaController);
            }

        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Resets the controller and drops any pending tracking post, so no event is logged after
        // the fragment stops.
        if (mediaController != null) {
            mediaController.onReset();
        }
        if(handler != null) {
            handler.removeCallbacks(trackRunnable);
        }
    }

    @Override
    public void onDestroy() {
        // The adapter is still null if no result ever arrived, hence the check.
        if (newsAdapter != null) {
            newsAdapter.release();
        }
        super.onDestroy();

    }

    /**
     * Runs repeatedly while dragging, and position is the leftmost visible page. A field is only
     * overwritten by a non-null value, so a missing field keeps the previous article's value.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position can be past the loaded articles, so the count check keeps getArticle in range.
        if (mediaController.getArticleCount() > position) {
            NewsArticle item = mediaController.getArticle(position);

            if (articleTitleView != null) {
                articleTitleView.setText(item.title);
            }

            if (item.url != null) {
                this.newsUrl = item.url;
            }
            if (item.title != null) {
                this.newsTitle = item.title;
            }
            if (item.id != null) {
                this.newsId = item.id;
            }

            if (item.image != null) {
                this.newsImgUrl = item.image;
            }

            pageChanged = true;
        }
    }

    @Override
    public void onPageSelected(int i) {
        // Same range check as onPageScrolled; unlike scrolling, selection also copies publishDate
        // into timeStamp.
        if (mediaController.getArticleCount() > i) {

            NewsArticle item = mediaController.getArticle(i);

            if (item.url != null) {
                this.newsUrl = item.url;
            }
            if (item.title != null) {
                this.newsTitle = item.title;
            }
            if (item.id != null) {
                this.newsId = item.id;
            }
            if (item.image != null) {
                this.newsImgUrl = item.image;
            }
            if (item.publishDate != null) {
                this.timeStamp = item.publishDate;
            }

           //Send newsUrl to parselyTracker
           ParselyTracker.sharedInstance().trackURL(newsUrl);

            if (this.selectedPage != i) {
                this.selectedPage = i;
            }

            // Screen tracking uses newsUrl as just copied, before the suffix below is added.
            AnalyticsTracker.newInstance().trackScreen(UrlBuilder.newsArticleUrl(newsUrl), true);

            // The suffix stays on newsUrl, and so reaches getShareUrl, until the next scroll or
            // selection copies a non-null item.url over it.
            newsUrl = newsUrl + "&app_id=com.cricketnetwork&screen_name=/news";

            // Schedules the delayed event: swiping from page 2 to 3 to 4 within 500 ms cancels the
            // first two posts and logs only page 4's params.
            trackEvent(null);
        }
    }

    @Override
    public void showVideoMode() {
        // Hides the pager behind the video container and turns off toolbar, menu, sponsor and
        // navigation; showArticleMode undoes each of these.
        viewPager.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        videoLayout.bringToFront();

        rootView.setBackgroundResource(R.color.black);

        // The host activity must be a BaseActivity or this cast throws.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.hideToolbar();
        activity.setMenuEnabled(false);
        setSponsorVisible(false);
        activity.setNavigationEnabled(false);

        // Only large screens use the top bar, so only they hide it here.
        if (CommonUtils.isLargeScreen(getActivity())) {
            topBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showArticleMode() {
        viewPager.setVisibility(View.VISIBLE);
        viewPager.bringToFront();
        videoLayout.setVisibility(View.GONE);

        rootView.setBackgroundResource(com.brightcove.ima.R.color.white);

        BaseActivity activity = (BaseActivity) getActivity();
        activity.setMenuEnabled(true);
        setSponsorVisible(true);
        activity.setNavigationEnabled(true);

        // Small screens get the toolbar back; large screens get the top bar instead, mirroring
        // showVideoMode.
        if (!CommonUtils.isLargeScreen(getActivity())) {
            activity.showToolbar();
        } else {
            topBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();
        getToolbar().setTitle(R.string.news_article);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void readArguments() {
        // getArguments must not be null here; the fragment needs to be created with an argument
        // Bundle.
        Bundle args = getArguments();
        loadSingleNews = args.getBoolean("loadSingleNews", false);
        pageId = args.getString("pageId");
        seriesId = args.getString("seriesId");
        matchId = args.getString("matchId");
        newsUrl = args.getString("newsUrl");
        newsTitle = args.getString("newsTitle");
        newsId = args.getString("newsId");
        // The key contains a space, and the code that fills the Bundle must use exactly the same
        // string.
        timeStamp = args.getString("time stamp");
        newsImgUrl = args.getString("newsImgUrl");
        // A missing isPopularNews reads as false, which gives a normal controller load.
        isPopularNews = args.getBoolean("isPopularNews");
        jsonNewsModel = args.getString("jsonNewsModel");
    }

    public String getShareUrl() {
        // Built from whichever article url the page callbacks copied last, with stripWebViewMode
        // applied.
        return CommonUtils.stripWebViewMode(newsUrl);
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    /**
     * Non-null params are logged at once. Null schedules trackSelectedPage after trackDelay,
     * which reads the params of whichever page is selected by then.
     */
    private void trackEvent(Bundle params) {
        if (params != null){
            // Immediate logging is skipped if analytics has not been created yet.
            if (analytics != null) {
                analytics.logEvent("wv_viewed_screen", params);
                OmLogger.debug("NEWS_EVENT_TRACK : ", params.toString());
            }
        }else {
            if(handler != null) {
                // Removing before posting keeps at most one pending run, so the delay restarts on
                // every call.
                handler.removeCallbacks(trackRunnable);
                handler.postDelayed(trackRunnable, trackDelay);
            }
        }
    }
}

/*
 * Opens a news article or news web page through CommonUtils.tryOpenOnNexus, or in this activity
 * when that call returns false. The activity hosts a NewsArticleFragment built from the intent
 * extras. When the external open succeeds, each starter records an article screen view instead of
 * starting the activity. On screens that are not large it adds a share menu that reads the URL and
 * title back from the fragment. After a configuration change it resets the toolbar 50 ms later
 * through a Handler whose pending callback is removed in onDestroy.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.ui.fragment.NewsArticleFragment;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.UrlBuilder;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

public class NewsArticleActivity extends ToolbarActivity {

    /*
     * CALL THIS METHOD TO OPEN WEBPAGE FROM A NEWS ARTICLE
     *
     * */
    public static void openNewsPage(Context context, String pageId, String seriesId, String matchId, String url, String newsLink) {
        // The url argument is stored under the "time stamp" key, while newsLink is used only for
        // the external open and tracking and never enters the intent.
        Intent i = new Intent(context, NewsArticleActivity.class);
        i.putExtra("pageId", pageId);
        i.putExtra("seriesId", seriesId);
        i.putExtra("matchId", matchId);
        i.putExtra("time stamp", url);

        if (!CommonUtils.tryOpenOnNexus(context, newsLink)) {
            context.startActivity(i);
        } else {
            AnalyticsTracker.newInstance().trackScreen(UrlBuilder.newsArticleUrl(newsLink), true);
        }

    }

    /*
    * CALL THIS METHOD TO OPEN A SINGLE NEWS ARTICLE
    * */
    public static void openSingleNews(Context context,
                                      String newsUrl,
                                      String title,
                                      String newsId,
                                      String newsImage,
                                      String time,
                                      boolean singleNews) {
        // Same keys as openNewsWithModel, without "isPopularNews" and "jsonNewsModel".
        Intent i = new Intent(context, NewsArticleActivity.class);
        i.putExtra("newsUrl", newsUrl);
        i.putExtra("newsTitle", title);
        i.putExtra("loadSingleNews", singleNews);
        i.putExtra("newsId", newsId);
        i.putExtra("newsImgUrl", newsImage);
        i.putExtra("time stamp", time);

        if (!CommonUtils.tryOpenOnNexus(context, newsUrl)) {
            context.startActivity(i);
        } else {
            AnalyticsTracker.newInstance().trackScreen(UrlBuilder.newsArticleUrl(newsUrl), true);
        }

    }

    public static void openNewsWithModel(Context context,
                                         String newsUrl,
                                         String title,
                                         String newsId,
                                         String newsImage,
                                         String time,
                                         boolean singleNews,
                                         boolean isPopular,
                                         String model) {
        Intent i = new Intent(context, NewsArticleActivity.class);
        i.putExtra("newsUrl", newsUrl);
        i.putExtra("newsTitle", title);
        i.putExtra("loadSingleNews", singleNews);
        i.putExtra("newsId", newsId);
        i.putExtra("newsImgUrl", newsImage);
        i.putExtra("time stamp", time);
        i.putExtra("isPopularNews", isPopular);
        // The model string travels under "jsonNewsModel" next to the popularity flag.
        i.putExtra("jsonNewsModel", model);

        if (!CommonUtils.tryOpenOnNexus(context, newsUrl)) {
            context.startActivity(i);
        } else {
            AnalyticsTracker.newInstance().trackScreen(UrlBuilder.newsArticleUrl(newsUrl), true);
        }

    }

    private NewsArticleFragment articleFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate so the flag is in place when the inherited onCreate runs.
        setFullWindow(true);

        super.onCreate(savedInstanceState);

        articleFragment = new NewsArticleFragment();

        // The whole extras bundle becomes the fragment arguments, so the keys written by the
        // starters must match what NewsArticleFragment reads.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            articleFragment.setArguments(extras);

        showFragment(articleFragment);

        setLoadingVisible(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Large screens fall back to the inherited menu. Other screens get the share menu, and
        // those at least medium in size also set the platform action bar background to the green
        // gradient when both the drawable and the bar exist.
        if (CommonUtils.isLargeScreen(this) == false) {
            getMenuInflater().inflate(R.menu.menu_share_news, menu);

            if (CommonUtils.isAtLeastMediumScreen(this)) {

                Drawable drawable = ViewUtils.getDrawable(this, R.drawable.bg_action_bar_green_gradient);
                if (drawable != null && getActionBar() != null) {
                    getActionBar().setBackgroundDrawable(drawable);
                }
            }
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share handling is limited to non-large screens, matching where onCreateOptionsMenu
        // inflated the share item.
        if (!CommonUtils.isLargeScreen(this)) {
            if (item.getItemId() == R.id.action_share_news) {
                // The share URL is tracked first, then handed with the article title to
                // CommonUtils.shareText.
                AnalyticsTracker.newInstance().trackScreen(UrlBuilder.newsShareUrl(articleFragment.getShareUrl()));
                CommonUtils.shareText(this, articleFragment.getShareUrl(), articleFragment.getNewsTitle());
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Created while the activity is constructed, so it posts to the main thread's looper.
     */
    private Handler handler = new Handler();

    @Override
    public void onDestroy() {
        // Drops any pending relayout so it cannot run after the activity is destroyed.
        handler.removeCallbacks(relayoutRunnable);
        super.onDestroy();
    }

    /*
     * Resets the toolbar shortly after a configuration change.
     */
    private Runnable relayoutRunnable = () -> refreshLayout();

    private void refreshLayout() {
        resetToolbar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each configuration change queues another toolbar reset 50 ms later, so several quick
        // changes queue several resets.
        handler.postDelayed(relayoutRunnable, 50);
    }

    @Override
    protected boolean shouldShowActionBar() {
        // Unlike MediaDetailActivity, this screen keeps the action bar.
        return true;
    }
}

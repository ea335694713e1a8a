/*
 * Enumerates the navigation drawer entries. Each entry pairs a title string and default and
 * selected icons with one ScreenFragment class for phones and one for tablets. The constructor
 * also builds a per-entry argument Bundle, mArgs, chosen by switching on the title resource id.
 * Web-page titles get title, url and flag keys through setupWebView, and the teams title gets
 * details of the current series from CricketApp. All fields are public and mutable, so callers
 * read them directly.
 */
package au.com.belnebex.ui;

import android.os.Bundle;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.SeriesItem;
import au.com.belnebex.components.home.ui.HomeFragment;
import au.com.belnebex.ui.fragment.FixturesFragment;
import au.com.belnebex.ui.fragment.NewsListFragment;
import au.com.belnebex.ui.fragment.ScreenFragment;
import au.com.belnebex.ui.fragment.SeriesListFragment;
import au.com.belnebex.ui.fragment.SettingsFragment;
import au.com.belnebex.ui.fragment.TourListFragment;
import au.com.belnebex.ui.fragment.VideoListFragment;
import au.com.belnebex.ui.fragment.content.FixturesListFragment;
import au.com.belnebex.ui.fragment.content.MoreFragment;
import au.com.belnebex.ui.fragment.content.NewsPanelFragment;
import au.com.belnebex.ui.fragment.content.RefreshingPanelFragment;
import au.com.belnebex.ui.fragment.content.SeriesPanelFragment;
import au.com.belnebex.ui.fragment.content.VideoGridFragment;
import au.com.belnebex.ui.fragment.content.VideoPanelsFragment;

import com.cricketnetwork.R;

public enum NavigationDrawerItem {
    /**
     * HOME names two different HomeFragment classes, the components one for phones and the content
     * one for tablets.
     */
    HOME(R.string.menu_home, R.drawable.ic_menu_home_default, R.drawable.ic_menu_home_selected, HomeFragment.class, au.com.belnebex.ui.fragment.content.HomeFragment.class),
    MATCHES(R.string.menu_matches, R.drawable.ic_menu_scores_default, R.drawable.ic_menu_scores_selected, FixturesFragment.class, FixturesListFragment.class),
    SERIES_MATCHES(R.string.menu_series_matches , R.drawable.ic_menu_series_default,R.drawable.ic_menu_series_selected, SeriesListFragment.class, SeriesPanelFragment.class),
    /**
     * TOURS uses TourListFragment on both layouts.
     */
    TOURS(R.string.title_series_tournaments, R.drawable.ic_menu_series_default, R.drawable.ic_menu_series_selected, TourListFragment.class, TourListFragment.class),
    /**
     * NEWS and NEWS_BIG_TABS share title, icons and phone fragment and differ only in the tablet
     * fragment; VIDEOS and VIDEOS_BIG_TABS relate the same way.
     */
    NEWS_BIG_TABS(R.string.menu_news, R.drawable.ic_menu_news_default, R.drawable.ic_menu_news_selected, NewsListFragment.class, RefreshingPanelFragment.class),
    NEWS(R.string.menu_news, R.drawable.ic_menu_news_default, R.drawable.ic_menu_news_selected, NewsListFragment.class, NewsPanelFragment.class),
    VIDEOS_BIG_TABS(R.string.menu_videos, R.drawable.ic_menu_videos_default, R.drawable.ic_menu_videos_selected, VideoListFragment.class, VideoPanelsFragment.class),
    VIDEOS(R.string.menu_videos, R.drawable.ic_menu_videos_default, R.drawable.ic_menu_videos_selected, VideoListFragment.class, VideoGridFragment.class),
    SETTINGS(R.string.menu_settings, R.drawable.ic_menu_settings_default, R.drawable.ic_menu_settings_selected, SettingsFragment.class, au.com.belnebex.ui.fragment.content.SettingsFragment.class),
    /**
     * EXTRAS reuses the settings icons and phone fragment but shows MoreFragment on tablets.
     */
    EXTRAS(R.string.menu_more, R.drawable.ic_menu_settings_default, R.drawable.ic_menu_settings_selected, SettingsFragment.class, MoreFragment.class);

    /**
     * Short form with ignore_title and disable_web_view_back both false.
     */
    private void setupWebView(int title, String url, boolean removeTitle) {
        setupWebView(title, url, removeTitle, false, false);
    }

    private void setupWebView(int title, String url, boolean removeTitle, boolean ignoreTitle, boolean disableWebViewBack) {
        mArgs.putInt("title", title);
        mArgs.putString("url", url);
        // The removeTitle flag is stored under the key "verdict".
        mArgs.putBoolean("verdict", removeTitle);
        mArgs.putBoolean("ignore_title", ignoreTitle);
        mArgs.putBoolean("disable_web_view_back", disableWebViewBack);
    }

    private NavigationDrawerItem(int textResId, int iconDefaultResId, int iconSelectedResId, Class<? extends ScreenFragment> phoneFragmentClass, Class<? extends ScreenFragment> tabletFragmentClass) {
        mTextResId = textResId;
        mIconDefaultResId = iconDefaultResId;
        mIconSelectedResId = iconSelectedResId;
        mPhoneFragmentClass = phoneFragmentClass;
        mTabletFragmentClass = tabletFragmentClass;

        // Each entry gets its own Bundle, left empty when the title id matches no case below.
        mArgs = new Bundle();

        // The switch keys on the title resource id alone, so two entries with the same title would
        // receive the same arguments.
        switch (textResId) {
            case R.string.menu_pointstable:
            case R.string.menu_series:
                setupWebView(textResId, "https://www.sports-portal.example/points-and-stats?mode=wv", true);
                break;
            case R.string.menu_buy_tickets:
                setupWebView(R.string.menu_buy_tickets, "https://www.sports-portal.example/pricing?mode=wv", true);
                break;
            case R.string.menu_shop:
                setupWebView(R.string.menu_shop, "https://shop.sports-portal.example/", true);
                break;
            case R.string.menu_play_cricket:
                setupWebView(R.string.menu_play_cricket, "https://clubsport.example/", true);
                break;
            case R.string.menu_kfc_trivia:
                // The trivia and verdict URLs are read from CricketApp while the enum constants
                // are constructed; of these two, only the verdict page keeps its title, since
                // removeTitle is false.
                setupWebView(R.string.menu_kfc_trivia, CricketApp.getTriviaUrl(), true);
                break;
            case R.string.menu_viewers_verdict:
                setupWebView(R.string.menu_viewers_verdict, CricketApp.getVerdictsUrl(), false);
                break;
            case R.string.menu_teams:
                // With no current series the Bundle stays empty; otherwise the id is stored as a
                // string and the status as the localized text of its string id.
                SeriesItem series = CricketApp.getInstance().getCurrentSeries();
                if (series != null) {

                    mArgs.putString("seriesId", series.getId() + "");
                    mArgs.putString("seriesName", series.getName());
                    mArgs.putString("seriesStatus", CricketApp.getInstance().getString(series.getStatus().getStringId()));
                    mArgs.putString("seriesLogo", series.getShieldImageUrl());
                    mArgs.putString("seriesDateRange", series.getDateRange());
                    mArgs.putString("seriesUrl", series.getSeriesUrl());
                    mArgs.putString("seriesThemeUrl", series.getThemeUrl());
                }
                break;
            case R.string.menu_add_to_calendar:
                // The calendar case is the only one that sets ignore_title and
                // disable_web_view_back to true.
                setupWebView(R.string.menu_add_to_calendar, "http://ql.e-c.al/addcricket", true, true, true);
        }
    }

    public int mTextResId, mIconDefaultResId, mIconSelectedResId;

    public Class<? extends ScreenFragment> mPhoneFragmentClass, mTabletFragmentClass;

    public Bundle mArgs;
}

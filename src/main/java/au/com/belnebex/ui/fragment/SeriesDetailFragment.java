/*
 * Series detail screen: a header with logo, name and status or date range sits above a tabbed
 * pager of fixtures, news, standings and teams. createContentView reads the arguments, builds the
 * pager and tab indicator, decides the theme and notify-icon handling by screen size, then binds
 * the header, adds the pages once and applies the branded theme. Each page selection calls
 * loadTabFragment, which swaps in real fragments, and trackTab for analytics. The fixtures
 * fragment calls onFixturesChanged, which refreshes the notify icon. The icon's tag holds its
 * current drawable id, and onNotifyClicked flips that tag to toggle following every fixture in the
 * series.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.Theme;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.adapter.TabbedFragmentAdapter;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.CTabPageIndicator;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.DynamicNetworkImageView;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;
import com.bralevik.common.ui.widget.OMViewPager;

import java.util.Locale;

/**
 * Series screen with fixtures, news, standings and teams tabs. News, standings and teams start as
 * EmptyStateFragment placeholders and are swapped for real fragments when their tab is selected.
 */
public class SeriesDetailFragment extends ContentFragment implements SeriesFixturesFragment.FixturesListener {

    private String seriesId;
    private String seriesName;
    private String seriesStatus;
    private String seriesLogo;
    private String seriesUrl;
    private String seriesThemeUrl;
    private OMViewPager viewPager;
    private CTabPageIndicator tabIndicator;
    private TabbedFragmentAdapter pagerAdapter;
    /**
     * Guards setupTabs so pages are added only once; createContentView clears it so each new view
     * gets its pages again.
     */
    private boolean loaded;
    /**
     * Starts at the argument's default tab, and a saved instance state overrides it.
     */
    private int selectedTab;
    private ViewBuilder binding;
    /**
     * True only on medium or larger screens when a non-empty theme URL was given, so branding
     * never applies on phones.
     */
    private boolean isMatchTheme;
    private String seriesDateRange;
    private ImageView notifyIcon;
    /**
     * The fixtures page, queried for its follow and upcoming-match state and told when the user
     * toggles follow-all.
     */
    private SeriesFixturesFragment fixtureAlerts;
    /**
     * Makes loadTabFragment rebuild the standings page on every selection of position 2.
     */
    private boolean needsTabReload = true;

    @Override
    public void onContextReady(Context context) {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        needsTabReload = true;
        loaded = false;
        seriesId = bundle.getString("seriesId");
        seriesName = bundle.getString("seriesName");
        seriesStatus = bundle.getString("seriesStatus");
        seriesLogo = bundle.getString("seriesLogo");
        seriesUrl = bundle.getString("seriesUrl");
        seriesThemeUrl = bundle.getString("seriesThemeUrl");
        selectedTab = bundle.getInt("seriesDefaultTab", 0);
        seriesDateRange = bundle.getString("seriesDateRange");

        View contentView = inflater.inflate(R.layout.fragment_series_detail, null);

        getToolbar().setTitle(seriesName);
        setReceiverRegistered(true);

        notifyIcon = (ImageView) contentView.findViewById(R.id.notify_icon);
        // onNotifyClicked reads this tag as an Integer, so the tag must hold a drawable id before
        // any click.
        notifyIcon.setTag(R.drawable.ic_fixtures_notify_series);

        pagerAdapter = new TabbedFragmentAdapter(getActivity(), getChildFragmentManager());
        viewPager = (OMViewPager) contentView.findViewById(R.id.viewpager_right);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        tabIndicator = (CTabPageIndicator) contentView.findViewById(R.id.indicator_right);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setSelectorColor(CricketApp.getDataManager().getThemeColor());
        tabIndicator.setOutlineUnselectVisibility(View.GONE);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                loadTabFragment(i);
                trackTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("selected tab right", 0);
        }

        binding = new ViewBuilder(contentView);

        // isMatchTheme must be settled here, before setupTabs passes it to the fixtures page and
        // applyBrandTheme reads it.
        if (CommonUtils.isAtLeastMediumScreen(getContext())) {
            if (!TextUtils.isEmpty(seriesThemeUrl)) {
                isMatchTheme = true;
                notifyIcon.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
            } else {
                notifyIcon.clearColorFilter();
            }
            if (!CricketApp.isNotificationsEnabled()) {
                notifyIcon.setVisibility(View.GONE);
            }
        } else {
            notifyIcon.setVisibility(View.GONE);
            binding.child(R.id.txt_match_status).text(seriesDateRange);
        }
        // On small screens this writes the same date range to the status text again; on larger
        // screens it writes the series status.
        bindHeader();

        setupTabs();

        // Runs after bindHeader so the themed colours and font replace the defaults set there.
        applyBrandTheme();

        ((MainActivity) getActivity()).setTopLevel(false);

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (viewPager != null) {
            outState.putInt("selected tab right", viewPager.getCurrentItem());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // On screens smaller than large, landscape hides the header, sponsor and toolbar and stops
        // swiping; portrait restores all of them.
        if (!CommonUtils.isLargeScreen(getActivity())) {
            boolean visible = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
            setHeaderVisible(visible);
            setSponsorVisible(visible);
            ((BaseActivity) getActivity()).setToolbarVisible(visible);
            viewPager.setSwipeable(visible);
        }

        ((MainActivity) getActivity()).setTopLevel(false);
    }

    private void setHeaderVisible(boolean visible) {
        // Views are looked up through the activity, not through the stored binding.
        new ViewBuilder(getActivity()).child(R.id.indicator_right).gone(!visible);
        new ViewBuilder(getActivity()).child(R.id.series_header).gone(!visible);
    }

    private void bindHeader() {
        FadeInNetworkImageView logo = binding.child(R.id.img_team_logo).findView(FadeInNetworkImageView.class);
        // The default shield shows when the logo URL has not loaded or cannot load.
        logo.setDefaultImageResId(R.drawable.shield_default);
        logo.setImageUrl(seriesLogo, CricketApp.getImageLoader());
        binding.child(R.id.txt_series_name).text(seriesName);
        if (CommonUtils.isAtLeastMediumScreen(getContext())) {
            binding.child(R.id.txt_match_status).text(seriesStatus);
        } else {
            binding.child(R.id.txt_match_status).text(seriesDateRange);
        }
    }

    private void setupTabs() {

        // Pages are added once per view in this order: 0 fixtures, 1 news, 2 standings, 3 teams.
        // trackTab uses the same indices.
        if (!loaded) {
            // The starting tab is tracked before any page change event can occur.
            trackTab(selectedTab);
            // Pages are cleared first so this method never adds duplicate pages.
            pagerAdapter.clearPages();
            fixtureAlerts = new SeriesFixturesFragment();
            fixtureAlerts.setListener(this);
            pagerAdapter.addMatchFragment(R.string.title_tab_series_fixture, fixtureAlerts, seriesId, null, isMatchTheme);
            pagerAdapter.addFragmentByResId(R.string.title_tab_series_news, new EmptyStateFragment());
            pagerAdapter.addFragmentByResId(R.string.title_tab_series_standings_tab, new EmptyStateFragment());
            pagerAdapter.addFragmentByResId(R.string.title_tab_series_team, new EmptyStateFragment());
            pagerAdapter.notifyDataSetChanged();

            tabIndicator.populateTabs();
            tabIndicator.setCurrentItem(selectedTab);

            loaded = true;
        }
    }

    private void loadTabFragment(int position) {

        // Trace for selecting standings: the flag is true, so the page becomes a fresh
        // placeholder; the placeholder check below then swaps in a new SeriesStandingsFragment,
        // and the final line sets the flag true again. As a result standings is rebuilt every time
        // it is selected, while news and teams are built only once.
        if (position == 2 && needsTabReload) {
            needsTabReload = false;
            pagerAdapter.replaceFragment(position, new EmptyStateFragment());
            pagerAdapter.notifyDataSetChanged();
        }

        // Only placeholder pages are replaced. Which fragment to create is decided by comparing
        // the page title case-insensitively with the tab title strings, not by position.
        if (pagerAdapter.getCount() > 0 && pagerAdapter.getItem(position) instanceof EmptyStateFragment) {
            if (pagerAdapter.getPageTitle(position).toString().toUpperCase(Locale.US).equalsIgnoreCase(getResources().getString(R.string.title_tab_series_news))) {
                Fragment fragment = new NewsFragment();
                if (fragment.getArguments() == null) {
                    fragment.setArguments(new Bundle());
                }
                fragment.getArguments().putString("seriesId", seriesId);
                // News is scoped to the whole series, so an empty match id is sent.
                fragment.getArguments().putString("matchId", "");
                pagerAdapter.replaceFragment(position, fragment);
                pagerAdapter.notifyDataSetChanged();
                // The indicator is populated again after each replacement so its tabs match the
                // adapter.
                tabIndicator.populateTabs();
            } else if (pagerAdapter.getPageTitle(position).toString().toUpperCase(Locale.US).equalsIgnoreCase(getResources().getString(R.string.title_tab_series_standings_tab))) {

                Fragment fragment = new SeriesStandingsFragment();
                if (fragment.getArguments() == null) {
                    fragment.setArguments(new Bundle());
                }
                fragment.getArguments().putString("seriesId", seriesId);
                fragment.getArguments().putBoolean("isMatchTheme", isMatchTheme);
                fragment.getArguments().putString("seriesStatus", seriesStatus);
                pagerAdapter.replaceFragment(position, fragment);
                pagerAdapter.notifyDataSetChanged();
                tabIndicator.populateTabs();
            } else if (pagerAdapter.getPageTitle(position).toString().toUpperCase(Locale.US).equalsIgnoreCase(getResources().getString(R.string.title_tab_series_team))) {
                Fragment fragment = new TeamListFragment();
                if (fragment.getArguments() == null) {
                    fragment.setArguments(new Bundle());
                }
                fragment.getArguments().putString("seriesId", seriesId);
                fragment.getArguments().putBoolean("isMatchTheme", isMatchTheme);
                pagerAdapter.replaceFragment(position, fragment);
                pagerAdapter.notifyDataSetChanged();
                tabIndicator.populateTabs();
            }
        }

        needsTabReload = true;
    }

    private void trackTab(int tabIndex) {

        // Indices follow the page order in setupTabs; the standings tab is tracked under "stats",
        // and any other index is not tracked.
        if (tabIndex == 0) {
            AnalyticsTracker.newInstance().trackScreen("nap/series/" + seriesId + "/fixture");
        } else if (tabIndex == 1) {
            AnalyticsTracker.newInstance().trackScreen("nap/series/" + seriesId + "/news");
        } else if (tabIndex == 2) {
            AnalyticsTracker.newInstance().trackScreen("nap/series/" + seriesId + "/stats");
        } else if (tabIndex == 3) {
            AnalyticsTracker.newInstance().trackScreen("nap/series/" + seriesId + "/teams");
        }
    }

    private void applyBrandTheme() {
        if (isMatchTheme) {
            binding.child(R.id.viewpager_right).getView().setBackgroundColor(getResources().getColor(R.color.bbl_charcol));

            CricketApp.getInstance();
            // The theme is looked up by numeric series id, so seriesId must parse as an integer
            // here.
            Theme theme = CricketApp.getTheme(Integer.parseInt(seriesId));

            DynamicNetworkImageView bg = binding.child(R.id.series_header_bg).findView(DynamicNetworkImageView.class);
            bg.setDefaultImageResId(R.drawable.bbl_concrete_bg);
            bg.setImageUrl(theme.tabletBanner, CricketApp.getImageLoader());

            binding.getView().setBackgroundResource(R.color.bbl_charcol);
            binding.child(R.id.txt_match_status).textColor(getResources().getColor(R.color.bbl_charcol));
            binding.child(R.id.txt_series_name).textColor(getResources().getColor(R.color.bbl_charcol));
            // The font is loaded from the app's assets folder each time this runs.
            binding.child(R.id.txt_series_name).findView(TextView.class).setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/berthold-city-medium.ttf"));
            binding.child(R.id.txt_series_name).findView(TextView.class).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            // Asks the activity to rebuild its options menu so the menu can reflect the branded
            // theme.
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onFixturesChanged() {
        // A fragment that is no longer attached cannot read resources, so the update is skipped.
        if (!isAdded()) {
            return;
        }
        updateNotifyIcon();
    }

    private void updateNotifyIcon() {
        // Small screens and disabled notifications always hide the icon; with neither case it
        // still waits until the fixtures page exists.
        if (!CommonUtils.isAtLeastMediumScreen(getContext())) {
            notifyIcon.setVisibility(View.GONE);
            return;
        }
        if (!CricketApp.isNotificationsEnabled()) {
            notifyIcon.setVisibility(View.GONE);
            return;
        }
        if (fixtureAlerts == null) {
            return;
        }
        // The drawable and the tag are set together, because the click handler reads state from
        // the tag.
        int id = fixtureAlerts.allFollowed() ? R.drawable.ic_fixtures_notify_series_active : R.drawable.ic_fixtures_notify_series;
        notifyIcon.setImageResource(id);
        notifyIcon.setTag(id);
        // The icon shows only when the series has upcoming matches to follow.
        notifyIcon.setVisibility(fixtureAlerts.hasUpcomingMatches() ? View.VISIBLE : View.GONE);
        if (isMatchTheme) {
            notifyIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        } else {
            notifyIcon.clearColorFilter();
        }
        // The click listener is attached here, so clicks have no effect until the first fixtures
        // change.
        notifyIcon.setOnClickListener(v -> onNotifyClicked(v));
    }

    private void onNotifyClicked(View v) {
        // Active means every fixture is followed, so a click unfollows all of them; otherwise it
        // follows all of them and shows a confirmation tip.
        if ((Integer) notifyIcon.getTag() == R.drawable.ic_fixtures_notify_series_active) {
            notifyIcon.setImageResource(R.drawable.ic_fixtures_notify_series);
            notifyIcon.setTag(R.drawable.ic_fixtures_notify_series);
            fixtureAlerts.setAllFollowed(false);
        } else {
            notifyIcon.setImageResource(R.drawable.ic_fixtures_notify_series_active);
            notifyIcon.setTag(R.drawable.ic_fixtures_notify_series_active);
            fixtureAlerts.setAllFollowed(true);
            showAlertTip(String.format(getString(R.string.txt_series_alerts_on), seriesName));
        }
        // The colour filter is reapplied because it depends on the theme, not on the new drawable.
        if (isMatchTheme) {
            notifyIcon.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
        } else {
            notifyIcon.clearColorFilter();
        }
    }

    private void showAlertTip(String text) {
        // The popup is anchored to the top-right corner just below the icon: an icon at screen y
        // 200 with height 48 puts the tip at y 248.
        PopupWindow popup = new PopupWindow(LayoutInflater.from(getActivity()).inflate(R.layout.tip_layout, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        notifyIcon.getLocationOnScreen(location);
        popup.showAtLocation(notifyIcon, Gravity.TOP | Gravity.RIGHT, 0, location[1] + notifyIcon.getHeight());
        ((TextView) popup.getContentView().findViewById(R.id.tip_text)).setText(text);
        // The tip is dismissed 2000 ms later by a runnable posted to the root view.
        binding.getView().postDelayed(() -> dismissTip(popup), 2000);
    }

    /**
     * Static, so the posted runnable holds only the popup.
     */
    private static void dismissTip(PopupWindow popup) {
        popup.dismiss();
    }
}

/*
 * Shows one tour's detail screen: a header with logo, name, date range and banner, an optional
 * match-type chooser, and a four-tab pager of fixtures, news, standings and teams.
 * createContentView parses the tour JSON from its arguments and picks the selected match type,
 * which fixes seriesId. It then builds the chooser, the header and the tabs in that order. Each
 * tab starts as an EmptyStateFragment placeholder, and loadTab swaps in the real fragment, built
 * with the seriesId current at that moment, the first time the tab is shown. Choosing another
 * match type clears tabsLoaded and rebuilds the placeholders with the new seriesId while keeping
 * the current tab index. The page listener also drives analytics, orientation locking and
 * ToggleListener visibility callbacks.
 */
package au.com.belnebex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.FirebaseAnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.TourSummary;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.adapter.TabbedFragmentAdapter;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.ScrollToListener;
import au.com.belnebex.ui.listener.ToggleListener;
import au.com.belnebex.ui.view.CTabPageIndicator;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.DynamicNetworkImageView;
import au.com.belnebex.util.FadeInNetworkImageView;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.bralevik.common.ui.widget.OMViewPager;

import java.util.Locale;

/**
 * Child tabs report scroll visibility through onScrollTo, and the fixtures tab reports changes
 * through onFixturesChanged so the notify icon can follow them.
 */
public class TourDetailFragment extends ContentFragment implements ScrollToListener, SeriesFixturesFragment.FixturesListener {

    /**
     * String form of the series id for the selected match type; it is recomputed on each
     * match-type change and passed to every tab and analytics path.
     */
    private String seriesId;

    private String seriesName;
    private String teamLogoUrl;
    /**
     * Fallback banner, replaced in createContentView only when the tour supplies a non-empty
     * banner.
     */
    private String seriesBannerUrl = "https://media.example/-/media/Logos/Series/Series%20banners/Series-Generic.ashx";

    private ViewBuilder viewFinder;

    private OMViewPager viewPager;
    private CTabPageIndicator tabIndicator;
    private String matchId;
    private boolean needsRefresh = true;
    /**
     * Tab index to select when the tabs are (re)built; it comes from the arguments, then saved
     * state, then the pager's current page after a match-type change.
     */
    private int defaultTab;

    private TabbedFragmentAdapter pagerAdapter;
    private String matchStatus;

    private ImageView notifyIcon;

    /**
     * Set only when tab 0 is first loaded; while it is null, updateNotifyIcon leaves the icon
     * untouched.
     */
    private SeriesFixturesFragment fixturesFragment;
    /**
     * Guards setupTabs so the placeholders are rebuilt only on first creation or after a
     * match-type change.
     */
    private boolean tabsLoaded;

    private TourSummary tourDataModel;
    private String tourData;
    private String selectedMatchType;
    private Handler handler = new Handler();
    /**
     * Last visibility reported by the current tab through onScrollTo, read later by the delayed
     * visibilityUpdater.
     */
    private boolean tabVisible = true;
    private Runnable visibilityUpdater = () -> applyVisibility();

    /**
     * Runs on the main thread 200 ms after the latest accepted onScrollTo report and picks the
     * show or hide path from tabVisible.
     */
    private void applyVisibility() {
        if (tabVisible) {

            showNothing();
        } else {
            hideNothing();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        Bundle args = getArguments();

        // Defaults to "" and is only forwarded to the fixtures tab.
        matchId = args.getString("matchId", "");

        needsRefresh = true;
        tabsLoaded = false;
        tourData = args.getString("tourData");
        final String extraMatchType = args.getString("matchType", "");

        tourDataModel = TourSummary.fromJson(tourData);
        // On first creation the first match type is used unless the "matchType" argument equals
        // one ignoring case; for example, types ["Test","ODI"] with argument "odi" select "ODI".
        // With an empty type list selectedMatchType stays null. On recreation it is restored under
        // the same key that onSaveInstanceState writes.
        if (savedInstanceState == null) {
            if (tourDataModel.getMatchTypes().size() > 0) {
                selectedMatchType = tourDataModel.getMatchTypes().get(0);
                if (!TextUtils.isEmpty(extraMatchType)) {
                    for (final String type : tourDataModel.getMatchTypes()) {
                        if (type.equalsIgnoreCase(extraMatchType)) {
                            selectedMatchType = type;
                            break;
                        }
                    }
                }
            }
        } else {
            selectedMatchType = savedInstanceState.getString("selected match type");
        }
        // Concatenating with "" turns whatever the lookup returns into the string that tabs and
        // analytics paths use.
        seriesId = tourDataModel.getSeriesIdForMatchType(selectedMatchType) + "";
        seriesName = tourDataModel.getName();
        teamLogoUrl = tourDataModel.getLogo();
        if (!TextUtils.isEmpty(tourDataModel.getBanner())) {
            seriesBannerUrl = tourDataModel.getBanner();
        }
        // Starting tab from the arguments; saved state overrides it further down, before setupTabs
        // reads it.
        defaultTab = args.getInt("seriesDefaultTab", 0);
        matchStatus = tourDataModel.getDateRangeText();
        View root = inflater.inflate(R.layout.fragment_tour_detail, null);
        viewFinder = new ViewBuilder(root);
        getToolbar().setTitle(R.string.title_series_tournaments);
        setReceiverRegistered(true);
        notifyIcon = (ImageView) root.findViewById(R.id.notify_icon);
        // The tag holds the current drawable id so onNotifyClick can tell the followed state
        // without asking the fixtures tab; it must be set before any click can happen.
        notifyIcon.setTag(R.drawable.ic_fixtures_notify_series);
        pagerAdapter = new TabbedFragmentAdapter(getActivity(), getChildFragmentManager());
        viewPager = (OMViewPager) root.findViewById(R.id.viewpager_right);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(1);

        tabIndicator = (CTabPageIndicator) root.findViewById(R.id.indicator_right);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setSelectorColor(CricketApp.getDataManager().getThemeColor());

        tabIndicator.setOutlineUnselectVisibility(View.GONE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Every ToggleListener tab is first told it is off, and the new tab is told it is
                // on only after loadTab. A placeholder replaced by loadTab therefore receives the
                // "on" call as its real fragment.
                notifyTabVisibility(-1);
                loadTab(position);
                trackTab(position);
                notifyTabVisibility(position);

                // Read after loadTab so it returns the replaced real fragment rather than the
                // placeholder.
                Fragment fragment = pagerAdapter.getItem(position);
                if (fragment instanceof SeriesFixturesFragment) {
                    ((SeriesFixturesFragment) fragment).onTabSelected();
                } else if (fragment instanceof NewsFragment) {
                    ((NewsFragment) fragment).onTabSelected();
                } else if (fragment instanceof SeriesStandingsFragment) {
                    showNothing();
                } else if (fragment instanceof TeamListFragment) {
                    showNothing();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // Saved tab wins over the argument; this must come before setupTabs below, which selects
        // defaultTab.
        if (savedInstanceState != null) {
            defaultTab = savedInstanceState.getInt("selected tab right", 0);
        }
        // Hidden until the fixtures tab reports through onFixturesChanged.
        notifyIcon.setVisibility(View.GONE);
        viewFinder.child(R.id.txt_match_status).text(matchStatus);
        // The chooser needs selectedMatchType, and setupTabs needs seriesId and defaultTab, so all
        // three are set above before these calls.
        setupMatchTypeChooser();
        bindHeader();
        setupTabs();

        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the two values that createContentView reads back from savedInstanceState.
        super.onSaveInstanceState(outState);
        if (viewPager != null) {
            outState.putInt("selected tab right", viewPager.getCurrentItem());
        }
        outState.putString("selected match type", selectedMatchType);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // On non-large screens, landscape hides the side panels, sponsor and action bar and stops
        // swiping, and portrait restores them. Because updateOrientation lets only the standings
        // tab rotate, this landscape mode is effectively the standings full-screen view.
        if (!CommonUtils.isLargeScreen(getActivity())) {
            final boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
            setSidePanelsVisible(isPortrait);
            setSponsorVisible(isPortrait);
            ((BaseActivity) getActivity()).setActionBarVisible(isPortrait);
            viewPager.setSwipeable(isPortrait);
        }
    }

    private void setSidePanelsVisible(boolean visible) {
        // Looks views up through the activity rather than viewFinder, so it acts on whatever views
        // with these ids the activity holds.
        new ViewBuilder(getActivity()).child(R.id.indicator_right).gone(!visible);
        new ViewBuilder(getActivity()).child(R.id.series_header).gone(!visible);
    }

    private void bindHeader() {
        FadeInNetworkImageView teamImage = viewFinder.child(R.id.img_team_logo).findView(FadeInNetworkImageView.class);
        // Reset the previous image in case there is one
        teamImage.setDefaultImageResId(R.drawable.shield_default);
        // A default shield is set before the URL so a missing or slow logo shows a placeholder
        // instead of the previous image.
        teamImage.setImageUrl(teamLogoUrl, CricketApp.getImageLoader());

        viewFinder.child(R.id.txt_series_name).text(seriesName);
        viewFinder.child(R.id.txt_match_status).text(matchStatus);
        DynamicNetworkImageView bgImage = viewFinder.child(R.id.series_header_bg).findView(DynamicNetworkImageView.class);

        bgImage.setImageUrl(seriesBannerUrl, CricketApp.getImageLoader());
    }

    /**
     * Does nothing while tabsLoaded is true. Rebuilding adds placeholders in a fixed order: index
     * 0 fixtures, 1 news, 2 standings, 3 teams. loadTab and trackTab depend on these indices.
     */
    private void setupTabs() {
        if (!tabsLoaded) {
            // The starting tab is tracked on every rebuild, including after a match-type change.
            trackTab(defaultTab);
            // Dropping the previous real fragments makes loadTab see placeholders again, so each
            // tab is recreated with the new seriesId.
            pagerAdapter.clearPages();
            // placeholders are replaced by the real fragments when their tab is first shown
            pagerAdapter.addMatchFragment(R.string.title_tab_series_fixture, new EmptyStateFragment(), seriesId, null, false);
            pagerAdapter.addFragmentByResId(R.string.title_tab_series_news, new EmptyStateFragment());
            pagerAdapter.addFragmentByResId(R.string.title_tab_series_standings_tab, new EmptyStateFragment());
            pagerAdapter.addFragmentByResId(R.string.title_tab_series_team, new EmptyStateFragment());
            pagerAdapter.notifyDataSetChanged();
            tabIndicator.populateTabs();
            tabIndicator.setMeasureSpecMode(0);
            tabIndicator.setCurrentItem(defaultTab);

            // The starting tab is loaded here directly, so its real fragment exists even when the
            // pager's current page does not change.
            loadTab(defaultTab);
            tabsLoaded = true;
        }
    }

    /**
     * A tab that still holds a placeholder gets a new fragment carrying seriesId and its other
     * arguments, and the tab strip is repopulated. An already-loaded tab only gets onContextReady.
     * An index above 3 that still holds a placeholder is left as it is. Each call with a non-empty
     * adapter ends by updating the orientation lock.
     */
    private void loadTab(int index) {
        // With no pages, getItem is skipped, although needsRefresh is still set below.
        if (pagerAdapter.getCount() > 0) {
            Fragment fragment = pagerAdapter.getItem(index);
            FirebaseAnalyticsTracker tracker = new FirebaseAnalyticsTracker(getContext());
            if (fragment instanceof EmptyStateFragment) {
                if (index == 0) {
                    // The reference is kept so the notify icon can read and change the follow
                    // state of all fixtures.
                    fixturesFragment = new SeriesFixturesFragment();
                    fixturesFragment.setListener(this);
                    fixturesFragment.setArguments(new Bundle());
                    fixturesFragment.getArguments().putString("matchId", matchId);
                    fixturesFragment.getArguments().putString("seriesId", seriesId);
                    pagerAdapter.replaceFragment(index, fixturesFragment);
                    pagerAdapter.notifyDataSetChanged();
                    tabIndicator.populateTabs();
                    tracker.trackSeriesScreen(getActivity(), "/series/series/fixture", tourDataModel.getName());
                } else if (index == 1) {
                    NewsFragment newsFragment = new NewsFragment();
                    // A newly constructed fragment has no arguments bundle, so one is created
                    // before it is filled.
                    if (newsFragment.getArguments() == null) {
                        newsFragment.setArguments(new Bundle());
                    }
                    newsFragment.getArguments().putString("seriesId", seriesId);
                    newsFragment.getArguments().putString("matchId", "");
                    pagerAdapter.replaceFragment(index, newsFragment);
                    pagerAdapter.notifyDataSetChanged();
                    tabIndicator.populateTabs();
                    tracker.trackSeriesScreen(getActivity(), "/series/series/news", tourDataModel.getName());

                } else if (index == 2) {
                    SeriesStandingsFragment seriesStandingsFragment = new SeriesStandingsFragment();
                    seriesStandingsFragment.setListener(this);
                    if (seriesStandingsFragment.getArguments() == null) {
                        seriesStandingsFragment.setArguments(new Bundle());
                    }
                    seriesStandingsFragment.getArguments().putString("seriesId", seriesId);
                    seriesStandingsFragment.getArguments().putBoolean("isMatchTheme", false);
                    // The standings tab receives the status of the currently selected series.
                    seriesStandingsFragment.getArguments().putString("seriesStatus", tourDataModel.getSeriesStatus(seriesId));
                    pagerAdapter.replaceFragment(index, seriesStandingsFragment);
                    pagerAdapter.notifyDataSetChanged();
                    tabIndicator.populateTabs();
                    tracker.trackSeriesScreen(getActivity(), "/series/series/standings", tourDataModel.getName());

                } else if (index == 3) {
                    TeamListFragment teamsFragment = new TeamListFragment();
                    teamsFragment.setListener(this);
                    if (teamsFragment.getArguments() == null) {
                        teamsFragment.setArguments(new Bundle());
                    }
                    teamsFragment.getArguments().putString("seriesId", seriesId);
                    teamsFragment.getArguments().putBoolean("isMatchTheme", false);
                    teamsFragment.getArguments().putString("seriesName", tourDataModel.getName());
                    pagerAdapter.replaceFragment(index, teamsFragment);
                    pagerAdapter.notifyDataSetChanged();
                    tabIndicator.populateTabs();
                    tracker.trackSeriesScreen(getActivity(), "/series/series/teams", tourDataModel.getName());

                }
            } else {
                ((ContentFragment) fragment).onContextReady(getContext());
            }
            // Runs for loaded and newly created tabs alike, so each page change re-evaluates the
            // orientation lock.
            updateOrientation(index);
        }
        needsRefresh = true;
    }

    /**
     * On non-large screens the standings tab (index 2) allows sensor rotation and every other tab
     * forces portrait. For example, moving from standings in landscape to news forces portrait,
     * which then restores the panels through onConfigurationChanged. The request is made only when
     * it differs from the current one.
     */
    private void updateOrientation(int index) {
        Activity activity = getActivity();
        if (activity != null) {
            if (!CommonUtils.isLargeScreen(getActivity())) {
                if (index == 2) {
                    if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    }
                } else {
                    if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        }
    }

    /**
     * Screen paths use seriesId; the standings tab is reported under "stats", and any index
     * outside 0–3 is not tracked.
     */
    private void trackTab(int index) {
        if (index == 0) {
            AnalyticsTracker.newInstance().trackScreen("nap/series/" + seriesId + "/fixture");
        } else if (index == 1) {
            AnalyticsTracker.newInstance().trackScreen("nap/series/" + seriesId + "/news");
        } else if (index == 2) {
            AnalyticsTracker.newInstance().trackScreen("nap/series/" + seriesId + "/stats");
        } else if (index == 3) {
            AnalyticsTracker.newInstance().trackScreen("nap/series/" + seriesId + "/teams");
        }
    }

    @Override
    public void onContextReady(Context context) {

    }

    @Override
    public void onFixturesChanged() {
        // Called by the fixtures tab through its listener whenever its fixtures change.
        updateNotifyIcon();
    }

    /**
     * The icon is shown only on large screens with notifications enabled, once fixtures are loaded
     * and there are upcoming matches. Its image and tag follow allFollowed, and the click handler
     * is set again on each call.
     */
    private void updateNotifyIcon() {

        if (!CommonUtils.isLargeScreen(getContext())) {

            notifyIcon.setVisibility(View.GONE);
            return;
        }
        if (!CricketApp.isNotificationsEnabled()) {
            notifyIcon.setVisibility(View.GONE);
            return;
        }

        if (fixturesFragment != null) {

            int iconRes = (fixturesFragment.allFollowed() ? R.drawable.ic_fixtures_notify_series_active
                    : R.drawable.ic_fixtures_notify_series);
            notifyIcon.setImageResource(iconRes);
            notifyIcon.setTag(iconRes);
            notifyIcon.setVisibility(fixturesFragment.hasUpcomingMatches() ? View.VISIBLE : View.GONE);
            notifyIcon.clearColorFilter();
            notifyIcon.setOnClickListener((v) -> TourDetailFragment.this.onNotifyClick(v));
        }

    }

    private void onNotifyClick(View v) {
        // The tag must hold an Integer drawable id; it is set at creation and on every state
        // change for this reason.
        final boolean active = ((Integer) notifyIcon.getTag()) == R.drawable.ic_fixtures_notify_series_active;
        if (active) {
            notifyIcon.setImageResource(R.drawable.ic_fixtures_notify_series);
            notifyIcon.setTag(R.drawable.ic_fixtures_notify_series);

            fixturesFragment.setAllFollowed(false);
        } else {
            notifyIcon.setImageResource(R.drawable.ic_fixtures_notify_series_active);
            notifyIcon.setTag(R.drawable.ic_fixtures_notify_series_active);

            fixturesFragment.setAllFollowed(true);
            // The confirmation tip appears only when alerts are turned on, with the series name
            // placed into the localized message.
            showTip(String.format(getString(R.string.txt_series_alerts_on), seriesName));
        }
        notifyIcon.clearColorFilter();
    }

    /**
     * The popup is placed at the top right, just below the icon; for an icon at screen y 300 with
     * height 48, the y offset is 348. It is dismissed 2000 ms later by a runnable posted on the
     * root view.
     */
    private void showTip(String message) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View layout = inflater.inflate(R.layout.tip_layout, null);

        final PopupWindow pw = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        notifyIcon.getLocationOnScreen(location);
        pw.showAtLocation(notifyIcon, Gravity.TOP | Gravity.RIGHT, 0, location[1] + notifyIcon.getHeight());
        ((TextView) layout.findViewById(R.id.tip_text)).setText(message);
        viewFinder.getView().postDelayed(() -> TourDetailFragment.dismissTip(pw), 2000);
    }

    /**
     * Static, so the posted lambda captures only the popup and not the fragment.
     */
    private static void dismissTip(PopupWindow pw) {
        pw.dismiss();
    }

    /**
     * With two or more types, a segmented row is built from a left-styled first button,
     * middle-styled buttons and a right-styled last button. Each button's id is its index in
     * getMatchTypes, so onMatchTypeChecked can index back into the list. For 3 types the ids are
     * 0, 1 and 2 and the middle loop runs once, while for 2 types it does not run. With fewer than
     * two types the chooser is hidden.
     */
    private void setupMatchTypeChooser() {
        int types = tourDataModel.getMatchTypes().size();
        if (types >= 2) {
            viewFinder.child(R.id.radio_match_type_chooser).gone(false);
            RadioGroup matchTypeRadio = viewFinder.child(R.id.radio_match_type_chooser).findView(RadioGroup.class);
            // Cleared first so a rebuild does not append duplicate buttons.
            matchTypeRadio.removeAllViews();
            RadioButton first = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.view_scorecard_radio_left, null, false);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;

            String type = tourDataModel.getMatchTypes().get(0);
            first.setText(normalizeMatchType(type));
            matchTypeRadio.addView(first, params);
            first.setId(0);
            first.setTextColor(CricketApp.getDataManager().getTabTextColors());
            // The checked state needs an exact, case-sensitive match with the selected type.
            if (selectedMatchType.contentEquals(type)) {
                first.setChecked(true);
            } else {
                first.setChecked(false);
            }
            for (int i = 1; i < types - 1; i++) {
                RadioButton middle = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.view_scorecard_radio, null, false);
                RadioGroup.LayoutParams middleParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                middleParams.weight = 1;
                // A negative 2 dp left margin overlaps neighbouring buttons so their borders
                // merge.
                middleParams.setMargins(0 - CommonUtils.dpToPx(getContext(), 2), 0, 0, 0);
                String middleType = tourDataModel.getMatchTypes().get(i);
                middle.setText(normalizeMatchType(middleType));
                middle.setId(i);
                middle.setTextColor(CricketApp.getDataManager().getTabTextColors());
                matchTypeRadio.addView(middle, middleParams);
                if (selectedMatchType.contentEquals(middleType)) {
                    middle.setChecked(true);
                } else {
                    middle.setChecked(false);
                }
            }
            RadioButton last = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.view_scorecard_radio_right, null, false);
            RadioGroup.LayoutParams lastParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lastParams.weight = 1;
            lastParams.setMargins(0 - CommonUtils.dpToPx(getContext(), 2), 0, 0, 0);
            String lastType = tourDataModel.getMatchTypes().get(types - 1);
            last.setText(normalizeMatchType(lastType));
            last.setId(types - 1);
            last.setTextColor(CricketApp.getDataManager().getTabTextColors());
            matchTypeRadio.addView(last, lastParams);
            if (selectedMatchType.contentEquals(lastType)) {
                last.setChecked(true);
            } else {
                last.setChecked(false);
            }
            // The type count is captured when the listener is created and passed to each callback.
            matchTypeRadio.setOnCheckedChangeListener((radioGroup, checkedId) -> TourDetailFragment.this.onMatchTypeChecked(types, radioGroup, checkedId));
        } else {
            viewFinder.child(R.id.radio_match_type_chooser).gone(true);
        }
    }

    /**
     * The checked id is mapped to a match type and a new seriesId, and the tabs are rebuilt on the
     * page that was showing. For example, tapping id 1 in ["Test","ODI"] selects "ODI" and reloads
     * all tabs for the ODI series.
     */
    private void onMatchTypeChecked(int types, RadioGroup radioGroup, int checkedId) {
        if (types > 0) {
            // radio button ids are the indices of the match types
            selectedMatchType = tourDataModel.getMatchTypes().get(checkedId);
            seriesId = tourDataModel.getSeriesIdForMatchType(selectedMatchType) + "";
            tabsLoaded = false;
            if (viewPager != null) {
                defaultTab = viewPager.getCurrentItem();
            }
            setupTabs();
        }
    }

    /**
     * Checks run in order and the first match wins, so "One Day" becomes "ODI", "Twenty20" becomes
     * "T20", and "Test Tour" becomes "Tour" because "tour" is tested before "test". Anything
     * containing "domestic" keeps its raw text, and null or empty input gives "".
     */
    private String normalizeMatchType(String type) {
        final String result;
        if (!TextUtils.isEmpty(type)) {
            final String cmp = type.toLowerCase(Locale.US);
            if (cmp.contains("domestic")) {
                result = type;
            } else if (cmp.contains("odi") || cmp.contains("one")) {
                result = "ODI";
            } else if (cmp.contains("tour")) {
                result = "Tour";
            } else if (cmp.contains("test")) {
                result = "Test";
            } else if (cmp.contains("20") || cmp.contains("twenty")) {
                result = "T20";
            } else {
                result = type;
            }

        } else {
            result = "";
        }
        return result;
    }

    /**
     * Reports from tabs other than the current page are ignored. Removing the pending runnable
     * first means a burst of reports collapses into one update, applied 200 ms after the last one.
     */
    @Override
    public void onScrollTo(int tabPosition, boolean isTabVisible) {
        Log.d("@#$%", "isVisible : " + isTabVisible + "==Tab-INDEX : " + tabPosition);
        if (viewPager == null) {
            return;
        }
        if (viewPager.getCurrentItem() != tabPosition) {
            return;
        }
        tabVisible = isTabVisible;
        handler.removeCallbacks(visibilityUpdater);
        handler.postDelayed(visibilityUpdater, 200);


    }

    /**
     * Each ToggleListener tab is told whether it sits at the given position; passing -1 turns all
     * of them off.
     */
    private void notifyTabVisibility(int position) {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                final Fragment fragment = pagerAdapter.getItem(i);
                if (fragment instanceof ToggleListener) {
                    ((ToggleListener) fragment).onToggle(i == position);
                }
            }
        }

    }


    private void hideNothing() {
    }

    private void showNothing() {
    }

}

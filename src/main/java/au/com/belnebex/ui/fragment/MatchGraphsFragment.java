/*
 * Hosts a three-page pager of match graphs (worm, wagon wheel, run rate) under a tab strip. Every
 * page starts as an EmptyStateFragment placeholder and is swapped for its real fragment the first
 * time loadTab reaches it, either on selection or when this fragment is shown. The selected page
 * survives recreation through the "selected tab" key, and visibility is forwarded to each page
 * that implements ToggleListener, so only the shown page is told it is visible.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.ui.PagerTabStrip;
import au.com.belnebex.ui.adapter.TabbedFragmentAdapter;
import au.com.belnebex.ui.listener.ToggleListener;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

import java.util.Locale;

public class MatchGraphsFragment extends ContentFragment implements ToggleListener {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private PagerTabStrip pagerTabStrip;
    private TabbedFragmentAdapter tabAdapter;

    private int selectedTab;

    private String seriesId;
    private String matchId;

    /**
     * Tab indices; they must match the order in which populateTabs adds the pages.
     */
    private final int TAB_WORM = 0;
    private final int TAB_WAGON_WHEEL = 1;
    private final int TAB_RUN_RATE = 2;
    private String matchName = "";
    private String matchStatus = "";

    /**
     * Set on each show and cleared after the first hide, so repeated hides notify the pages only
     * once.
     */
    private boolean needsVisibilityUpdate = true;

    private Fragment wormFragment, wagonWheelFragment, runRateFragment;

    /**
     * Saves the current page here because the pager's own state saving is turned off in
     * createContentView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (viewPager != null) {
            selectedTab = viewPager.getCurrentItem();
            outState.putInt("selected tab", selectedTab);
        }
    }

    /**
     * Empty, because the page fragments load their own data.
     */
    @Override
    public void onContextReady(Context ctx) {
    }

    /**
     * Fills the pager on first resume; tabAdapter is created in createContentView, which must have
     * run by then.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (tabAdapter.getCount() == 0) {
            populateTabs();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        setSponsorVisible(false);
        Bundle args = getArguments();
        seriesId = args.getString("seriesId");
        matchId = args.getString("matchId");
        matchStatus = args.getString("matchStaus");
        matchName = args.getString("matchName");
        final View root = inflater.inflate(R.layout.fragment_graphs, null);

        indicatorLayout = (LinearLayout) root.findViewById(R.id.indicator);
        viewPager = (ViewPager) root.findViewById(R.id.viewpager_graphs);

        // Restores the page chosen before recreation, defaulting to the worm tab.
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("selected tab", TAB_WORM);
        }

        // Rebuild the screen
        indicatorLayout.removeAllViews();

        Context context = getActivity().getApplicationContext();
        ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.CricketTheme_Light);
        pagerTabStrip = new PagerTabStrip(context, ctw, false);

        indicatorLayout.addView(pagerTabStrip, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        int color = getResources().getColor(R.color.white);
        viewPager.setBackgroundColor(color);
        // The pager keeps no saved state of its own, and selectedTab restores the page instead. A
        // limit of 2 keeps all three pages alive off screen.
        viewPager.setSaveEnabled(false);
        viewPager.setOffscreenPageLimit(2);

        tabAdapter = new TabbedFragmentAdapter(getActivity(), getChildFragmentManager());

        viewPager.setAdapter(tabAdapter);
        pagerTabStrip.setViewPager(viewPager);
        // A page selection records the index, tracks it, then loads the page and updates page
        // visibility.
        pagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPix) {
            }

            @Override
            public void onPageSelected(int position) {
                selectedTab = position;
                trackTab(position);
                loadTab(position);
            }
        });

        pagerTabStrip.setDivider(R.drawable.fixtures_button_bar_divider);

        return root;
    }

    /**
     * Replaces a placeholder at tabPosition with its real fragment and then refreshes the adapter
     * and tab strip; an index past the page count, or a page that is already real, skips that
     * step. Visibility is sent to all pages in every case.
     */
    private synchronized void loadTab(int tabPosition) {
        if (tabAdapter.getCount() > tabPosition && tabAdapter.getItem(tabPosition) instanceof EmptyStateFragment) {

            if (tabAdapter.getItem(tabPosition) instanceof EmptyStateFragment) {
                tabAdapter.replaceFragment(tabPosition, createTabFragment(tabPosition));
            }
            tabAdapter.notifyDataSetChanged();
            pagerTabStrip.refreshTabs();
        }
        notifyTabsVisibility(tabPosition);
    }

    /**
     * Clears the adapter and adds one placeholder per tab in index order, then moves to
     * selectedTab and loads it, so only the shown page builds its real fragment.
     */
    private void populateTabs() {

        tabAdapter.clearPages();

        tabAdapter.addFragmentByResId(R.string.matchsummary_tab_worm, new EmptyStateFragment());
        tabAdapter.addFragmentByResId(R.string.matchsummary_tab_wagonwheel, new EmptyStateFragment());
        tabAdapter.addFragmentByResId(R.string.matchsummary_tab_runrate, new EmptyStateFragment());
        tabAdapter.notifyDataSetChanged();
        pagerTabStrip.refreshTabs();
        viewPager.setCurrentItem(selectedTab, true);
        loadTab(selectedTab);

    }

    /**
     * Builds the fragment for one tab and keeps a reference in that tab's field. The wheel
     * receives 0 as its fourth argument where the other two receive matchStatus. An unknown index
     * gets a new placeholder.
     */
    private Fragment createTabFragment(int tabIndex) {
        if (tabIndex == TAB_WORM) {
            wormFragment = WormFragment.newInstance(seriesId, matchId, matchName, matchStatus, false);
            return wormFragment;
        } else if (tabIndex == TAB_RUN_RATE) {
            runRateFragment = RunRateFragment.newInstance(seriesId, matchId, matchName, matchStatus, false);
            return runRateFragment;
        } else if (tabIndex == TAB_WAGON_WHEEL) {
            wagonWheelFragment = WheelFragment.newInstance(seriesId, matchId, matchName, 0, false);
            return wagonWheelFragment;
        } else {
            return new EmptyStateFragment();
        }
    }

    private void trackTab(int position) {
        String screenName = currentTrackingName();
        if (position == 0) {
            AnalyticsTracker.newInstance().trackScreenWithParams(screenName, seriesId, matchId, "/worm");
        } else if (position == 1) {
            AnalyticsTracker.newInstance().trackScreenWithParams(screenName, seriesId, matchId, "/wagon-wheel");
        } else if (position == 2) {
            AnalyticsTracker.newInstance().trackScreenWithParams(screenName, seriesId, matchId, "/run-rate");
        }
    }

    /**
     * E.g. "Completed" upper-cases to contain COMPLETED and maps to post-match, and a status
     * containing neither word maps to live. matchStatus must not be null here.
     */
    private String currentTrackingName() {
        String screenName = "nap/scores-fixtures/live";

        if (matchStatus.toUpperCase(Locale.US).contains("COMPLETED")) {
            screenName = "nap/scores-fixtures/post-match";
        } else if (matchStatus.toUpperCase(Locale.US).contains("UPCOMING")) {
            screenName = "nap/scores-fixtures/pre-match";
        }
        return screenName;
    }

    /**
     * The title is set only on screens that are not large.
     */
    @Override
    protected void setupTitle() {
        if (!CommonUtils.isLargeScreen(getContext())) {
            super.setupTitle();
        }
    }

    /**
     * Ignored while the fragment is not attached when shown. On show, it builds the pages if there
     * are none or else reloads the selected page; on hide, it tells every page it is hidden, once
     * per show.
     */
    @Override
    public void onToggle(boolean visible) {
        if (visible && isAdded()) {
            needsVisibilityUpdate = true;
            if ((tabAdapter == null) || (tabAdapter.getCount() == 0)) {
                populateTabs();
            } else {
                loadTab(selectedTab);
            }
        } else {
            if(needsVisibilityUpdate) {
                notifyTabsVisibility(-1);
                needsVisibilityUpdate = false;
            }
        }
    }

    /**
     * The tab at visiblePosition is told it is visible and all others hidden; -1 hides them all.
     */
    private void notifyTabsVisibility(int visiblePosition) {
        if (tabAdapter != null && isAdded()) {
            for (int i = 0; i < tabAdapter.getCount(); i++) {
                Fragment f = tabAdapter.getItem(i);
                if (f instanceof ToggleListener) {
                    ((ToggleListener) f).onToggle(i == visiblePosition);
                }
            }
        }
    }

}

/*
 * Shows a match on a tablet as a score board above a swipeable tab strip, fed by a
 * MatchSummaryController that calls onControllerResult whenever data arrives. Each result works
 * out a display status. When that status changes, the tabs are rebuilt from EmptyStateFragment
 * placeholders, and selectTab swaps in the real fragment the first time its position is selected.
 * The kind of each tab is looked up from its title in tabTitles. selectedTab holds the wanted page
 * across swipes, callbacks and recreation, and a page change also sends an analytics event and
 * toggles every ToggleListener page. The toolbar menu carries a Lottie follow bell and a simple
 * score shortcut, both decided per result and applied in onPrepareOptionsMenu.
 */
package au.com.belnebex.ui.fragment.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.PushTagManager;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.MatchSummaryController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.SimpleScoreActivity;
import au.com.belnebex.ui.adapter.TabbedFragmentAdapter;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.fragment.EmptyStateFragment;
import au.com.belnebex.ui.fragment.MatchGraphsFragment;
import au.com.belnebex.ui.fragment.MatchSummaryFragment;
import au.com.belnebex.ui.fragment.ScorecardsFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.ToggleListener;
import au.com.belnebex.ui.view.CTabPageIndicator;
import au.com.belnebex.ui.view.TabletSummaryScoreBoardView;
import au.com.belnebex.util.ViewUtils;
import au.com.belnebex.util.CommonUtils;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.cricketnetwork.R;
import com.bralevik.common.ui.widget.OMViewPager;
import com.bralevik.common.util.OmLogger;

import java.util.HashMap;
import java.util.Map;

public class TabletMatchDetailFragment extends ContentFragment
    implements ControllerResultListener, MatchSummaryFragment.SummaryListener {

    private Handler handler = new Handler();

    private OMViewPager viewPager;
    private CTabPageIndicator tabIndicator;
    private TabletSummaryScoreBoardView scoreBoardView;
    /**
     * Maps a tab position to its localized title; createTabFragment and onTabSelected compare
     * these titles with string resources, so the title is also the key that decides what a
     * position holds.
     */
    private Map<Integer, String> tabTitles;

    protected MatchSummaryController matchController;


    /**
     * True while the tab set must be rebuilt: set when the view is created and when the display
     * status changes, and cleared after each handled controller result.
     */
    private boolean pendingRefresh;

    private String seriesId;
    private String matchId;
    private boolean wrapArticle;

    /**
     * Last display status used to build the tabs; it starts null, so the first result with a
     * non-null status counts as a change and builds the tabs.
     */
    private MatchController.MatchStatus matchStatus;

    private TabbedFragmentAdapter pagerAdapter;

    private ViewBuilder viewFinder;

    /**
     * Position the pager should show; set from saved state, the defaultTab argument, page swipes
     * and the prev/next callbacks.
     */
    private int selectedTab;

    /**
     * Bell icon for the follow menu item: progress 1 is the followed frame, 0 the unfollowed one,
     * and the animation is played when following starts.
     */
    private LottieDrawable alertAnimation;


    /**
     * 0 hides the bell; otherwise it holds one of the two alert drawables, used only as a
     * followed/unfollowed flag because the menu icon is always alertAnimation.
     */
    private int alertIconRes = 0;
    private boolean showSimpleScore = false;
    private boolean isMatchTheme;
    private String matchName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawable exists before its composition loads, so onPrepareOptionsMenu can use it at
        // once; setAlertAnimation fills it in when the asset callback fires.
        alertAnimation = new LottieDrawable();
        LottieComposition.Factory.fromAssetFileName(getContext(), "json/anim/bell.json", composition -> setAlertAnimation(composition));
    }

    private void setAlertAnimation(LottieComposition composition) {
        alertAnimation.setComposition(composition);
        final PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        alertAnimation.setColorFilter(filter);
        // Draws the animation at 12% of the composition's own size.
        alertAnimation.setScale(.12f);
    }


    @Override
    public void onStart() {
        super.onStart();
        setAutoRefresh(true);
    }

    @Override
    public void onRefreshRequested() {
        // nothing is need to be done here
    }

    @Override
    protected void setupTitle() {

        ((MainActivity) getActivity()).setDrawerEnabled(false);
        getToolbar().setLeftIndicator(R.drawable.caret_up, v -> {
            onBackClick(v);
        });
    }

    private void onBackClick(View v) {
        getActivity().onBackPressed();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        setSponsorVisible(false);
        setHasOptionsMenu(true);
        tabTitles = new HashMap<>();

        ((BaseActivity) getActivity()).setBottomNavigationVisible(false);

        View rootView = inflater.inflate(R.layout.fragment_matchdetail_tablet, null);
        viewFinder = new ViewBuilder(rootView);



        setReceiverRegistered(true);

        scoreBoardView = viewFinder.child(R.id.match_score_card).findView(TabletSummaryScoreBoardView.class);

        Bundle args = getArguments();
        // The arguments bundle is required here, since args is dereferenced without a null check.
        wrapArticle = args.getBoolean("isWrapArticle");
        seriesId = args.getString("seriesId");
        matchId = args.getString("matchId");
        this.isMatchTheme = args.getBoolean("isMatchTheme", false);
        // May be null or empty; onControllerResult then replaces it with the controller's match
        // title.
        this.matchName = getArguments().getString("matchName");

        pagerAdapter = new TabbedFragmentAdapter(getActivity(), getChildFragmentManager());

        viewPager = (OMViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive, which covers the whole
        // four-tab layout from the middle positions.
        viewPager.setOffscreenPageLimit(2);

        tabIndicator = (CTabPageIndicator) rootView.findViewById(R.id.indicator);

        tabIndicator.setTabItemLayoutId(R.layout.view_tab_page_indicator_transparent);
        tabIndicator.setSelectorColor(CricketApp.getDataManager().getThemeColor());
        tabIndicator.setOutlineUnselectVisibility(View.GONE);
        tabIndicator.setViewPager(viewPager);
        // A 1000dp fixed width, converted to pixels for the indicator.
        tabIndicator.setFixedTabWidth(CommonUtils.dpToPx(getContext(), 1000f));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                selectedTab = i;
                onTabSelected(i);
                setupTitle();
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Saved state wins over the defaultTab argument; a missing or zero defaultTab leaves
        // selectedTab at 0, the summary tab.
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("selected tab", 0);
        } else {
            int defaultTab = args.getInt("defaultTab");
            if (defaultTab > 0) {
                selectedTab = defaultTab;
            }
        }

        // When view will be created then need to refresh tab
        pendingRefresh = true;

        return rootView;
    }



    /**
     * Hides the score card and the tab strip together, used while news and videos are full screen.
     */
    private void setScoreViewsVisible(boolean visible) {
        viewFinder.child(R.id.match_score_card).gone(!visible);
        viewFinder.child(R.id.indicator_container).gone(!visible);
    }

    @Override
    public void onContextReady(Context context) {
        setLoading(pendingRefresh);

        if (matchController == null) {
            matchController = new MatchSummaryController(getActivity(), this, this, seriesId, matchId );
        }
        attachController(matchController);
    }


    /**
     * Callback for the controller indicating that the results have arrived.
     */
    @Override
    public void onControllerResult() {
        setLoading(false);
        MatchController controller = matchController.getMatchController();
        if (controller == null) {
            // no match data yet: attach the controller again
            if (matchController != null) {
                attachController(matchController);
            }
            return;
        }


        // A name that is empty or equal to "Notification" is replaced by the match title, or by
        // "HOME V AWAY" short names when that title is empty too.
        if (TextUtils.isEmpty(this.matchName) || this.matchName.equals("Notification")) {
            this.matchName = controller.getMatchTitle();
            if (TextUtils.isEmpty(this.matchName)) {
                this.matchName = controller.getHomeShortName() + " V " + controller.getAwayShortName();
            }
        }
        getToolbar().setTitle(this.matchName);


        // Keeps the real status when it is not LIVE and there is a result with overs, or when
        // there is a current innings; otherwise shows UPCOMING. Example: LIVE with no current
        // innings gives UPCOMING; COMPLETED without a no-overs result gives COMPLETED.
        MatchController.MatchStatus status =
            (controller.getMatchStatus() != MatchController.MatchStatus.LIVE && !matchController.hasNoOversResult())
                || matchController.hasCurrentInnings()
                ? controller.getMatchStatus() : MatchController.MatchStatus.UPCOMING;


        // A change of layout, e.g. UPCOMING to LIVE, moves from two tabs to four, so the tabs must
        // be rebuilt.
        if (matchStatus != status) {
            matchStatus = status;
            pendingRefresh = true;
        }

        if (pendingRefresh) {
            updateTabs(controller);
        }
        updateScoreBoard(controller);

        // Cleared only after updateTabs has read it, so later results only refresh the score board
        // and the visible summary.
        pendingRefresh = false;

        refreshTabFragment();

        // The bell shows only with notifications on and the match not complete; the drawable
        // chosen records whether the match is followed.
        if ( CricketApp.isNotificationsEnabled() && !controller.isCompleted()) {
            this.alertIconRes = controller.isFollowing() ?
                R.drawable.ic_notification_alert_sel : R.drawable.ic_notification_alert;
        } else {
            this.alertIconRes = 0;
        }

        if (matchController.isMatchLive()) {
            this.showSimpleScore = true;
        } else {
            this.showSimpleScore = false;
        }

        // Makes onPrepareOptionsMenu run and apply alertIconRes and showSimpleScore.
        getActivity().invalidateOptionsMenu();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the pager's current page, read back in createContentView as selectedTab.
        outState.putInt("selected tab", viewPager.getCurrentItem());
    }



    private void updateScoreBoard( MatchController controller ) {
        scoreBoardView.setup(controller);
    }



    /**
     * Builds two tabs (summary, news and videos) for UPCOMING and four (summary, scorecard, news
     * and videos, graphs) for any other status, all as placeholders filled in later by selectTab.
     */
    private void updateTabs(MatchController controller ) {
        pagerAdapter.clearPages();
        tabTitles.put(0, getString(R.string.matchdetail_tab_summary));
        pagerAdapter.addFragmentByResId(R.string.matchdetail_tab_summary, new EmptyStateFragment());

        if (matchStatus == MatchController.MatchStatus.UPCOMING) {

            tabTitles.put(1, getString(R.string.matchdetail_tab_news_videos));
            pagerAdapter.addFragmentByResId(R.string.matchdetail_tab_news_videos, new EmptyStateFragment());

        } else {

            tabTitles.put(1, getString(R.string.matchdetail_tab_scorecard));
            pagerAdapter.addFragmentByResId(R.string.matchdetail_tab_scorecard, new EmptyStateFragment());

            tabTitles.put(2, getString(R.string.matchdetail_tab_news_videos));
            pagerAdapter.addFragmentByResId(R.string.matchdetail_tab_news_videos, new EmptyStateFragment());

            tabTitles.put(3, getString(R.string.matchdetail_tab_graphs));
            pagerAdapter.addFragmentByResId(R.string.matchdetail_tab_graphs, new EmptyStateFragment());
        }

        pagerAdapter.notifyDataSetChanged();
        tabIndicator.populateTabs();

        if (pendingRefresh) {
            // Moving the pager to the page it already shows does not report a page change, so
            // onTabSelected is called directly to still send the analytics event.
            boolean pageChanges = viewPager.getCurrentItem() != selectedTab;
            viewPager.setCurrentItem(selectedTab);
            if (!pageChanges) {
                onTabSelected(selectedTab);
            }
        }
        // Fills in the real fragment for the selected position and toggles it on.
        selectTab(selectedTab);

    }

    /**
     * Returns null when the position has no stored title or the title matches none of the four tab
     * kinds.
     */
    private Fragment createTabFragment(int position) {

        if (tabTitles.size() > position) {
            if (tabTitles.get(position).contentEquals(getString(R.string.matchdetail_tab_summary))) {
                return createSummaryFragment();
            } else if (tabTitles.get(position).contentEquals(getString(R.string.matchdetail_tab_news_videos))) {
                return createNewsFragment();
            } else if (tabTitles.get(position).contentEquals(getString(R.string.matchdetail_tab_scorecard))) {
                return createScorecardFragment();
            } else if (tabTitles.get(position).contentEquals(getString(R.string.matchdetail_tab_graphs))) {
                return createGraphsFragment();
            }
        }
        return null;
    }

    private void selectTab(int position) {

        updateTabSelection(-1);

        if (pagerAdapter.getCount() > position) {

            Fragment fragment = pagerAdapter.getItem(position);
            // A placeholder is replaced only once, so an already built page is kept across
            // selections.
            if (fragment instanceof EmptyStateFragment) {
                fragment = createTabFragment(position);
                pagerAdapter.replaceFragment(position, fragment);

                pagerAdapter.notifyDataSetChanged();
                tabIndicator.populateTabs();
            }
            updateTabSelection(position);
        }

    }

    private Fragment createSummaryFragment() {
        // UPCOMING gets the upcoming summary, COMPLETED the completed one, and every other status
        // the live summary.
        Fragment summaryFragment;
        if (matchStatus == MatchController.MatchStatus.UPCOMING) {
            summaryFragment = new MatchSummaryUpcomingFragment();
            ((MatchSummaryUpcomingFragment) summaryFragment).setMatchController(matchController);
        } else if (matchStatus == MatchController.MatchStatus.COMPLETED) {
            summaryFragment = new SummaryCompletedFragment();
            ((SummaryCompletedFragment) summaryFragment).setMatchInfo(matchController);

        } else {
            summaryFragment = new LiveSummaryFragment();
            ((LiveSummaryFragment) summaryFragment).setMatchController(matchController);
        }

        if (summaryFragment.getArguments() == null) {
            summaryFragment.setArguments(new Bundle());
        }

        summaryFragment.getArguments().putString("seriesId", seriesId);
        summaryFragment.getArguments().putString("matchId", matchId);
        return summaryFragment;
    }

    /**
     * Pushes fresh match data into whichever summary fragment sits at selectedTab; any other
     * fragment type at that position is left alone. selectedTab is changed by saved state,
     * arguments, swiping and the prev/next callbacks.
     */
    private void refreshTabFragment() {
        if (matchController == null) {
            return;
        }

        Fragment summaryFragment = pagerAdapter.getItem(selectedTab);
        if (summaryFragment instanceof LiveSummaryFragment) {
            ((LiveSummaryFragment) summaryFragment).setMatchController(matchController);
        } else if (summaryFragment instanceof SummaryCompletedFragment) {
            ((SummaryCompletedFragment) summaryFragment).setMatchInfo(matchController);
        } else if (summaryFragment instanceof MatchSummaryUpcomingFragment) {
            ((MatchSummaryUpcomingFragment) summaryFragment).setMatchController(matchController);
        }
    }

    /**
     * Uses the pager's current item, not selectedTab.
     */
    public Fragment getCurrentFragment() {
        return pagerAdapter.getItem(viewPager.getCurrentItem());
    }

    @Override
    public void onPrevClicked() {
        selectedTab = 3;
        selectTab(selectedTab);
        viewPager.setCurrentItem(selectedTab);

        tabIndicator.setCurrentItem(selectedTab);
    }

    @Override
    public void onNextClicked() {
        selectedTab = 2;
        selectTab(selectedTab);
        viewPager.setCurrentItem(selectedTab);

        tabIndicator.setCurrentItem(selectedTab);
    }

    @Override
    public void onDetach() {
        // Stops a running bell animation before the fragment is detached.
        if (alertAnimation != null) {
            alertAnimation.cancelAnimation();
        }

        super.onDetach();
        ((MainActivity) getActivity()).setDrawerEnabled(true);

    }

    private Fragment createNewsFragment() {

        MediaFragment newsFragment = new MediaFragment();
        if (newsFragment.getArguments() == null) {
            newsFragment.setArguments(new Bundle());
        }

        Bundle bundle = new Bundle();
        newsFragment.getArguments().putAll(bundle);

        bundle.putBoolean("HasNewsContent", true);
        bundle.putBoolean("HasVideoContent", matchController.hasRelatedVideos());
        if (wrapArticle && matchController.getMatchWrapArticle() != null) {
            bundle.putInt("MediaType", MediaDetailFragment.NEWS_TYPE);
            bundle.putString("MediaJsonModel", new NewsArticleItem(matchController.getMatchWrapArticle()).toJson());

        } else {
            bundle.putInt("MediaType", matchController.hasRelatedVideos() ? MediaDetailFragment.VIDEO_TYPE : MediaDetailFragment.NEWS_TYPE);
        }

        bundle.putString("matchId", matchId);
        bundle.putString("seriesId", seriesId);
        bundle.putBoolean("isFullWindow", false);
        newsFragment.getArguments().putAll(bundle);
        // Full-screen media hides the score card and tab strip; leaving full screen shows them
        // again.
        newsFragment.setFullScreenListener(isFullScreen -> onNewsVisibilityChanged(isFullScreen));
        return newsFragment;
    }

    private void onNewsVisibilityChanged(boolean isFullScreen) {
        setScoreViewsVisible(!isFullScreen);
    }

    private Fragment createGraphsFragment() {
        // The match title and status text are added only once the controller has inner match data.
        MatchGraphsFragment matchSummaryFragment = new MatchGraphsFragment();
        if (matchSummaryFragment.getArguments() == null) {
            matchSummaryFragment.setArguments(new Bundle());
        }

        Bundle bundle = new Bundle();
        bundle.putString("seriesId", seriesId);
        bundle.putString("matchId", matchId);

        if (matchController != null) {
            MatchController controller = matchController.getMatchController();
            if (controller != null) {
                bundle.putString("matchName", controller.getMatchTitle());
                bundle.putString("matchStaus", controller.getStatusText());
            }
        }

        matchSummaryFragment.getArguments().putAll(bundle);
        return matchSummaryFragment;
    }

    private Fragment createScorecardFragment() {
        // The start date is passed only for an upcoming match; any uppercase "AT" in the formatted
        // text is lowered to "at".
        ScorecardsFragment scorecardsFragment = new ScorecardsFragment();
        scorecardsFragment.setScorecard(matchController);
        if (scorecardsFragment.getArguments() == null) {
            scorecardsFragment.setArguments(new Bundle());
        }

        String formattedStartDate = null;
        MatchController controller = matchController.getMatchController();
        if (matchController != null) {
            controller = matchController.getMatchController();
            if (controller != null && controller.isUpcoming()) {
                formattedStartDate = controller.formatStartDate("dd MMM yyyy 'at' h:mma").replace("AT", "at");
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("seriesId", seriesId);
        bundle.putString("matchId", matchId);
        bundle.putString("matchStartTime", formattedStartDate);
        bundle.putBoolean("matchIsLive", matchController.getMatchController().isInProgressOrLive());
        bundle.putBoolean("key_video_replay", matchController.hasVideoReplays());
        bundle.putStringArray("key_teams", new String[]{matchController.getMatchController().getHomeShortName(), controller.getAwayShortName() });

        scorecardsFragment.getArguments().putStringArray("key_teams", new String[]{controller.getHomeShortName(), controller.getAwayShortName() });
        // The bundle is copied after the direct key_teams write, so its values for the same keys
        // win.
        scorecardsFragment.getArguments().putAll(bundle);
        scorecardsFragment.getArguments().putInt("key_home_team_color", matchController.getMatchController().getHomeTeamColor());
        scorecardsFragment.getArguments().putInt("key_away_team_color", matchController.getMatchController().getAwayTeamColor());
        // The match type is passed only when the match has a non-empty CMS match type.
        if (!TextUtils.isEmpty(controller.getMatch().cmsMatchType)) {
            scorecardsFragment.getArguments().putString("key_match_type", "" + controller.getMatch().cmsMatchType);
        }
        return scorecardsFragment;
    }

    private void onTabSelected(int position) {
        // Titles are compared ignoring case; a title that matches no tab sends no event. The
        // graphs path is worked out for every tab but used only by the graphs branch.
        MatchController controller = matchController.getMatchController();
        String titleTab = tabTitles.get(position);
        String pathTab = getGraphsPagePath(controller);
        if (titleTab.equalsIgnoreCase(getString(R.string.matchdetail_tab_summary))) {
            trackSummary(controller);
        } else if (titleTab.equalsIgnoreCase(getString(R.string.matchdetail_tab_graphs))) {
            AnalyticsTracker.newInstance().trackScreenWithParams(pathTab, controller.getSeriesIdString(), controller.getMatchIdString(), "/graphs");
        } else if (titleTab.equalsIgnoreCase(getString(R.string.matchdetail_tab_scorecard))) {
            trackScorecard(controller);
        } else if (titleTab.equalsIgnoreCase(getString(R.string.matchdetail_tab_news_videos))) {
            trackMedia(controller);
        }
    }

    private String getGraphsPagePath(MatchController controller) {
        // Any status other than COMPLETED or UPCOMING is reported on the live path.
        String pagePath = "nap/scores-fixtures/live";
        if (controller.getMatchStatus() == MatchController.MatchStatus.COMPLETED) {
            pagePath = "nap/scores-fixtures/post-match";
        } else if (controller.getMatchStatus() == MatchController.MatchStatus.UPCOMING) {
            pagePath = "nap/scores-fixtures/pre-match";
        }
        return pagePath;
    }

    /**
     * Sends no event when the match is none of live, completed or upcoming; trackScorecard and
     * trackMedia follow the same rule with their own suffix.
     */
    private void trackSummary(MatchController controller) {
        if (controller.isLive()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/live", controller.getSeriesIdString(), controller.getMatchIdString(), "/summary");
        } else if (controller.isCompleted()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/post-match", controller.getSeriesIdString(), controller.getMatchIdString(), "/summary");
        } else if (controller.isUpcoming()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/pre-match", controller.getSeriesIdString(), controller.getMatchIdString(), "/summary");
        }
    }

    private void trackScorecard(MatchController controller) {
        if (controller.isLive()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/live", controller.getSeriesIdString(), controller.getMatchIdString(), "/scorecard");
        } else if (controller.isCompleted()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/post-match", controller.getSeriesIdString(), controller.getMatchIdString(), "/scorecard");
        } else if (controller.isUpcoming()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/pre-match", controller.getSeriesIdString(), controller.getMatchIdString(), "/scorecard");
        }
    }

    private void trackMedia(MatchController controller) {
        if (controller.isLive()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/live", controller.getSeriesIdString(), controller.getMatchIdString(), "/media");
        } else if (controller.isCompleted()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/post-match", controller.getSeriesIdString(), controller.getMatchIdString(), "/media");
        } else if (controller.isUpcoming()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/pre-match", controller.getSeriesIdString(), controller.getMatchIdString(), "/media");
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (this.alertIconRes == 0) {
            menu.findItem(R.id.ic_match_alert).setVisible(false);
        } else {
            menu.findItem(R.id.ic_match_alert).setVisible(true);
            // Progress is not reset while the follow animation plays, so it can finish; otherwise
            // the followed frame is 1 and the unfollowed frame 0.
            if (!alertAnimation.isAnimating()) {
                if (alertIconRes == R.drawable.ic_notification_alert_sel) {
                    this.alertAnimation.setProgress(1f);
                } else {
                    this.alertAnimation.setProgress(0f);
                }
            }
            menu.findItem(R.id.ic_match_alert).setIcon(alertAnimation);
        }

        menu.findItem(R.id.ic_simple_view).setVisible(this.showSimpleScore);
        // While the simple score item shows, the toolbar title is cleared.
        if (this.showSimpleScore && getToolbar() != null) {
            getToolbar().setTitle("");
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_summary, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ic_simple_view:
                SimpleScoreActivity.start(getActivity(), seriesId, matchId);
                break;
            case R.id.ic_match_alert:
                boolean isFollow = matchController.getMatchController().isFollowing();
                AnalyticsTracker.newInstance().trackScreen("nap/notifications");
                if (isFollow) {
                    PushTagManager.getInstance().removeFollow(matchController.getMatchController().getSeriesIdString(), matchController.getMatchController().getMatchIdString());
                    this.alertIconRes = R.drawable.ic_notification_alert;

                } else {
                    PushTagManager.getInstance().addFollow(matchController.getMatchController().getSeriesIdString(), matchController.getMatchController().getMatchIdString());
                    this.alertIconRes = R.drawable.ic_notification_alert_sel;
                    this.alertAnimation.playAnimation();
                }
                getActivity().invalidateOptionsMenu();
                break;
        }
        return false;
    }

    /**
     * Tells each ToggleListener page whether it is the selected one; any position with no page,
     * such as -1, turns them all off.
     */
    private void updateTabSelection(int position) {
        OmLogger.debug("Request URL:", "Request URL: Update Pos  "+ position);
        if (pagerAdapter != null) {
            for (int loop = 0; loop < pagerAdapter.getCount(); loop++) {
                Fragment fragmentByPosition = pagerAdapter.getItem(loop);
                if (fragmentByPosition instanceof ToggleListener) {
                    ((ToggleListener) fragmentByPosition).onToggle(loop == position);
                }
            }
        }
    }


}

/*
 * Shows one cricket match as a row of swipeable tabs and rebuilds that row whenever the match
 * status changes. createContentView reads seriesId and matchId from the arguments and wires up the
 * pager and tab indicator. onContextReady then attaches a MatchDetailController, and each
 * onControllerResult recomputes the tab type list, the titles, live auto-refresh and innings
 * tracking. The tabTypes list and the adapter pages are kept in the same order, so a pager
 * position maps to a tab type through tabTypeAt and back through indexOfTab. Every page starts as
 * a PlaceholderFragment, and createTabFragment builds the real fragment only when that page is
 * selected or reloaded. Otto events for a live status or an abandoned match set the shared flags
 * that the next setupTabs or result pass acts on.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.FirebaseAnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.config.AppGeneralConfigController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.controller.match.MatchDetailController;
import au.com.belnebex.components.matchday.controller.MatchDayController;
import au.com.belnebex.components.matchday.ui.MatchDayActivity;
import au.com.belnebex.components.matchday.ui.view.MatchDayTabPageIndicator;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.BuyTicketsActivity;
import au.com.belnebex.ui.adapter.TabbedFragmentAdapter;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.ui.listener.ToggleListener;
import au.com.belnebex.ui.view.DomainSponsorView;
import au.com.belnebex.ui.view.VideoPlayerView;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.bralevik.common.ui.widget.OMViewPager;
import com.bralevik.common.util.OrientationUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the controller's result listener, handles the match card buttons, and takes the summary
 * tab's prev, next and refresh requests as jumps to other tabs.
 */
public class MatchDetailFragment extends ContentFragment
        implements ControllerResultListener, MatchCardClickListener, MatchSummaryFragment.SummaryListener {
    /**
     * Tab type codes stored in tabTypes; the index of a code in that list is its pager position,
     * and 0 doubles as the fallback returned by tabTypeAt and indexOfTab.
     */
    private static final byte TAB_TYPE_SUMMARY = 0;
    private static final byte TAB_TYPE_SCORECARD = 1;
    private static final byte TAB_TYPE_VIDEO_PACKAGE = 2;
    private static final byte TAB_TYPE_MORE_VIDEO = 3;
    private static final byte TAB_TYPE_COMMENTARY = 4;
    private static final byte TAB_TYPE_NEWS = 5;
    private static final byte TAB_TYPE_GRAPHS = 6;

    // time before the start in ms within which an upcoming match is treated as live
    private static final long startingSoonWindow = 30 * 60 * 1000;

    private OMViewPager viewPager;
    private TabbedFragmentAdapter pagerAdapter;
    private ViewBuilder viewFinder;
    /**
     * Created once in onContextReady and reused afterwards; most methods read the current match
     * from it through getMatchController.
     */
    protected MatchDetailController matchLoader;
    private String seriesId;
    private String matchId;
    private boolean matchTheme;

    private MatchDayTabPageIndicator tabIndicator;
    /**
     * Status seen on the previous result; it is null before the first result, so the first result
     * always counts as a change and runs setupTabs.
     */
    private MatchController.MatchStatus matchStatus;
    /**
     * Innings id recorded on the first load and compared on later live results to detect an
     * innings change.
     */
    private int inning;

    /**
     * True until the first controller result has been handled. onMatchStatusChange sets it again
     * so the first-load steps run once more.
     */
    private boolean firstLoad;

    private String title = "";

    /**
     * Pager index to open when setupTabs reloads a page; it comes from saved state, the defaultTab
     * argument, or a prev, next or refresh jump.
     */
    private int selectedTab = 0;

    private String matchName;
    /**
     * Title with short names and the batting side's score, built in updateMatchInfo; the toolbar
     * shows it on every tab except the first.
     */
    private String displayTitle;
    /**
     * Latest status text; it becomes the lower-cased segment of the highlights and match-day
     * screen paths.
     */
    private String statusCode;
    /**
     * Whether auto refresh is on; it is flipped only on transitions so setAutoRefresh is not
     * called again on every result.
     */
    private boolean live = false;

    /**
     * Asks setupTabs to rebuild and reselect the selected page even when it is not the first load;
     * setupTabs clears it after use.
     */
    private boolean needsReload;
    /**
     * Set once by onMatchAbandoned; afterwards updateTabList drops the scorecard, highlights and
     * graphs tabs, and commentary is treated as pre-match commentary.
     */
    private boolean abandoned;

    /**
     * Ordered tab types currently shown; setupTabs adds placeholders in this same order, which
     * keeps positions and types aligned.
     */
    private final List<Byte> tabTypes = new ArrayList<>();

    @Override
    public void onStart() {
        super.onStart();
        // Re-applies the refresh state kept in live each time the fragment becomes visible again.
        setAutoRefresh(live);

        viewFinder.child(R.id.sponsor_top_bar).findView(DomainSponsorView.class).setup(CricketApp.getInstance().getDomainAdUnit());
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();
        // Shows the match name from the arguments, or the fallback set in onControllerResult.
        getToolbar().setTitle(title);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Registration is needed for the @Subscribe handlers onMatchStatusChange and
        // onMatchAbandoned to receive events.
        CricketApp.getEventBus().register(this);
        // match centre sponsorship
        setSponsor(CricketApp.getSponsor(AppGeneralConfigController.SPONSOR.MATCH_CENTRE));

        ((BaseActivity) getActivity()).setRootScreen(false);

        View root = inflater.inflate(R.layout.fragment_matchdetail, null);
        viewFinder = new ViewBuilder(root);

        setReceiverRegistered(true);

        // Every new view starts from the full list of seven types; updateTabList narrows it once
        // the match status is known.
        tabTypes.clear();
        tabTypes.addAll(Arrays.asList(TAB_TYPE_SUMMARY, TAB_TYPE_SCORECARD, TAB_TYPE_VIDEO_PACKAGE, TAB_TYPE_MORE_VIDEO, TAB_TYPE_COMMENTARY, TAB_TYPE_NEWS, TAB_TYPE_GRAPHS));

        Bundle extras = getArguments();
        seriesId = extras.getString("seriesId");
        matchId = extras.getString("matchId");
        matchTheme = extras.getBoolean("isMatchTheme", false);

        title = getArguments().getString("matchName");

        pagerAdapter = new TabbedFragmentAdapter(getActivity(), getChildFragmentManager());
        viewPager = (OMViewPager) root.findViewById(R.id.viewpager_right);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);

        tabIndicator = (MatchDayTabPageIndicator) root.findViewById(R.id.indicator_right);
        // No tab click action until setupMatchDayClick decides whether this match is the nearest
        // match day match.
        tabIndicator.setTabClickListener(null);
        tabIndicator.setSelectorColor(CricketApp.getDataManager().getThemeColor());
        tabIndicator.setOutlineUnselectVisibility(View.GONE);
        tabIndicator.setViewPager(viewPager);
        // Interim listener used before setupTabs installs its own; it only reports the page and
        // stops a floating video when another page is selected.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onTabSelected(position, viewPager);

                if (CricketApp.getMediaManager().isVideoPlaying()) {
                    CricketApp.getMediaManager().resetFloatingVideo();
                }
            }
        });


        // A saved tab wins over the defaultTab argument; a defaultTab of 0 or less leaves the
        // summary tab, index 0.
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("selected tab right", 0);
        } else {
            int defaultTab = extras.getInt("defaultTab");
            if (defaultTab > 0) {
                selectedTab = defaultTab;
            }
        }
        // Marks the view as new so the first controller result sets up the tabs, analytics and
        // innings tracking.
        firstLoad = true;

        return root;
    }

    @Override
    public void onContextReady(Context context) {
        // The loading indicator is shown only before the first result; later refreshes update in
        // place.
        setLoading(firstLoad);

        if (matchLoader == null) {
            // The fragment is passed as three listener arguments to the controller.
            matchLoader = new MatchDetailController(getActivity(), this, this, seriesId, matchId, this);
        }
        attachController(matchLoader);
    }

    @Override
    public void onControllerResult() {
        setLoading(false);

        // The activity receives the loader only while it is still alive.
        if ((getActivity() instanceof MatchDetailActivity) && (!getActivity().isFinishing())) {
            ((MatchDetailActivity) getActivity()).setMatchData(matchLoader);
        }

        MatchController match = matchLoader.getMatchController();
        // Must run before matchStatus is updated below, because updateTabList compares the old
        // stored status with the new one to decide whether to rebuild the list.
        updateTabList(match, false);

        // An empty title or the literal "Notification" is replaced by the match title, then by
        // short names; for example, empty title, home "AUS" and away "IND" give "AUS V IND".
        if (TextUtils.isEmpty(title) || title.equals("Notification")) {
            title = match.getMatchTitle();
            if(TextUtils.isEmpty(title)) {
                title = match.getHomeShortName() + " V " + match.getAwayShortName();
            }
        }

        // auto refresh while live or starting soon
        if (this.isLiveOrStartingSoon()) {
            // Auto refresh is switched only when the live-or-soon state changes: on when it
            // starts, off when it ends.
            if (!this.live) {
                this.live = true;
                setAutoRefresh(true);
            }
        } else if (this.live) {
            this.live = false;
            setAutoRefresh(false);
        }

        updateMatchInfo(match);
        // The first tab keeps the plain title; every other tab shows the score title.
        if (viewPager.getCurrentItem() != 0) {
            getToolbar().setTitle(displayTitle);
        }

        statusCode = match.getStatusText();
        // On a status change the tab list built above is turned into pages; later changes also set
        // needsReload so setupTabs rebuilds the selected page.
        if (matchStatus != match.getMatchStatus()) {
            matchStatus = match.getMatchStatus();
            if (!firstLoad) {
                needsReload = true;
            }
            setupTabs(match);
        }

        if (firstLoad) {
            // Reports the first tab to analytics, since the page listener fires only on a later
            // selection.
            onTabSelected(0, viewPager);   // report page for first tab

            setupMatchDayClick();

            inning = matchLoader.getCurrentInningsId();
        }
        // Live innings changes are broadcast on the event bus; for example, a stored innings of 1
        // and a current id of 2 posts InningChangeEvent(2) and stores 2.
        if (!firstLoad && matchStatus == MatchController.MatchStatus.LIVE) {
            if (inning != matchLoader.getCurrentInningsId()) {
                inning = matchLoader.getCurrentInningsId();
                CricketApp.getEventBus().post(new InningChangeEvent(inning));
                CommonUtils.noOp("Inning Change shooted");
            }
        }
        firstLoad = false;
    }

    /**
     * Rebuilds tabTypes only when the status differs from the stored one, or when force is set. An
     * upcoming match with commentary becomes [SUMMARY, MORE_VIDEO, COMMENTARY, NEWS]. A later live
     * result finds size 4 < 5 and builds the full list. A seven-entry list on a match with replays
     * is left as it is.
     */
    private void updateTabList(MatchController match, boolean force) {
        if ((match != null) && ((matchStatus != match.getMatchStatus()) || (force))) {

            // The initial seven-entry list is cleared when there are no replays, so the full
            // branch below rebuilds it without the highlights tab, giving 6 entries with
            // commentary.
            if ((!match.hasVideoReplays()) && (tabTypes.size() == 7)) {
                tabTypes.clear();
            }

            // The comparison with getTabCount skips the rebuild when the list already has the
            // upcoming length of 3 or 4.
            if (match.isUpcoming() && tabTypes.size() != getTabCount()) {
                tabTypes.clear();
                tabTypes.addAll(Arrays.asList(TAB_TYPE_SUMMARY, TAB_TYPE_MORE_VIDEO));
                if (matchLoader.hasCommentary()) tabTypes.add(TAB_TYPE_COMMENTARY);
                tabTypes.add(TAB_TYPE_NEWS);
            } else if (tabTypes.size() < 5) {
                tabTypes.clear();
                tabTypes.addAll(Arrays.asList(TAB_TYPE_SUMMARY));
                if (!abandoned) {
                    tabTypes.addAll(Arrays.asList(TAB_TYPE_SCORECARD));
                }
                if ((match.hasVideoReplays()) && (!abandoned)) {
                    tabTypes.addAll(Arrays.asList(TAB_TYPE_VIDEO_PACKAGE));
                }
                tabTypes.addAll(Arrays.asList(TAB_TYPE_MORE_VIDEO));
                if (matchLoader.hasCommentary()) tabTypes.add(TAB_TYPE_COMMENTARY);
                tabTypes.add(TAB_TYPE_NEWS);
                if (!abandoned) {
                    tabTypes.add(TAB_TYPE_GRAPHS);
                }
            }
        }
    }


    /**
     * Returns the first position holding the tab type, or 0 (summary) when the type is absent; for
     * example, in [SUMMARY, MORE_VIDEO, NEWS] a scorecard lookup gives 0.
     */
    private int indexOfTab(int tabType) {
        if (tabTypes.size() > 0) {
            int index = 0;
            for (Byte tab : tabTypes) {
                // Byte is unboxed and widened to int, so this compares values rather than
                // references.
                if (tab == tabType) {
                    return index;
                }
                index++;
            }
        }
        return 0;
    }

    private int tabTypeAt(int index) {
        // Positions past the end of the list give 0, which is TAB_TYPE_SUMMARY.
        return (tabTypes.size() > index) ? tabTypes.get(index) : 0;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same key that createContentView reads back.
        outState.putInt("selected tab right", viewPager.getCurrentItem());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only small screens change their layout with orientation; large screens keep the same
        // layout.
        if (!CommonUtils.isLargeScreen(getActivity())) {
            pagerAdapter.notifyDataSetChanged();

            boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
            // In landscape the indicator is hidden and swiping is turned off, so the current page
            // stays fixed.
            setIndicatorVisible(portrait);

            ((BaseActivity) getActivity()).setPortraitLayout(portrait);
            viewPager.setSwipeable(portrait);

            // Reload summary tab if active
            if (viewPager.getCurrentItem() == 0) {
                // Leaves needsReload set so the summary page is rebuilt the next time setupTabs
                // runs.
                needsReload = true;
            }

            // Casts to MatchDetailActivity, so in landscape this fragment must be hosted by that
            // activity.
            if (!OrientationUtils.isPortrait(getActivity())) {
                ((MatchDetailActivity) getActivity()).applyThemeColor(CricketApp.getDataManager().getThemeColor());
            }
        }

    }

    private void setIndicatorVisible(boolean visible) {
        // Looks up the indicator in the activity's view tree, not in this fragment's root.
        new ViewBuilder(getActivity())
                .child(R.id.indicator_right)
                .gone(!visible);
    }

    private void onTabSelected(int position, ViewPager viewPager) {
        int type = tabTypeAt(position);
        // The sponsor is shown only on the summary tab, and only when a match centre sponsor is
        // configured.
        setSponsorVisible(type == TAB_TYPE_SUMMARY && CricketApp.getSponsor(AppGeneralConfigController.SPONSOR.MATCH_CENTRE) != null);

        viewPager.getAdapter().getPageTitle(position).toString();

        MatchController match = matchLoader.getMatchController();
        // Only the graphs branch uses this path; the other tabs pick their section inside their
        // own track methods.
        String status = sectionPath(match);
        if (type == TAB_TYPE_SUMMARY) {
            trackSummary(match);
        } else if (type == TAB_TYPE_GRAPHS) {
            AnalyticsTracker.newInstance().trackScreenWithParams(status, match.getSeriesIdString(), match.getMatchIdString(), "/graphs");
        } else if (type == TAB_TYPE_SCORECARD) {
            trackScorecard(match);
        } else if (type == TAB_TYPE_VIDEO_PACKAGE) {
            trackHighlights(match);
        } else if (type == TAB_TYPE_NEWS) {
            trackNews(match);
        } else if (type == TAB_TYPE_MORE_VIDEO) {
            trackVideo(match);
        } else if (type == TAB_TYPE_COMMENTARY) {
            trackCommentary(match);
        }
    }

    /**
     * COMPLETED maps to post-match, UPCOMING maps to pre-match, and every other status, not just
     * LIVE, maps to live.
     */
    private String sectionPath(MatchController match) {
        String status;
        if (match.getMatchStatus() == MatchController.MatchStatus.COMPLETED) {
            status = "nap/scores-fixtures/post-match";
        } else if (match.getMatchStatus() == MatchController.MatchStatus.UPCOMING) {
            status = "nap/scores-fixtures/pre-match";
        } else {
            status = "nap/scores-fixtures/live";
        }
        return status;
    }


    // Creates the real fragment for a tab; tabs start out as placeholders.

    private Fragment createTabFragment(int position) {
        // check if matchController is ready.
        if (matchLoader == null) {
            // Returns null before the match data is loaded; setupTabs then retries with position
            // 0.
            return null;
        }
        MatchController mController = matchLoader.getMatchController();
        if (mController == null) {
            return null;
        }

        // start time is only passed for upcoming matches
        String startTime = null;
        if (mController.isUpcoming()) {
            // Only upcoming matches get a start time; any upper-case "AT" in the formatted result
            // is changed back to "at". Other tabs receive null.
            startTime = mController.formatStartDate("dd MMM yyyy 'at' h:mma").
                    replace("AT", "at");

        }

        int tabType = tabTypeAt(position);

        Fragment fragment = null;
        FirebaseAnalyticsTracker tracker = new FirebaseAnalyticsTracker(getContext());
        String seriesName = mController.getSeriesName();

        // Each branch makes a new fragment, gives it an argument bundle with seriesId and matchId
        // plus its own extras, and logs a Firebase screen view for it.
        switch (tabType) {
            case TAB_TYPE_SUMMARY:
                fragment = new MatchSummaryFragment();
                ((MatchSummaryFragment) fragment).setListener(this);
                if (fragment.getArguments() == null) {
                    fragment.setArguments(new Bundle());
                }
                fragment.getArguments().putString("seriesId", seriesId);
                fragment.getArguments().putString("matchId", matchId);

                tracker.trackMatchScreen(getActivity(), "/matches/match/summary", seriesName, mController.getMatchTitle(), mController.getMatchIdString(), mController.getMatchStatus().name());

                break;
            case TAB_TYPE_SCORECARD:
                fragment = new ScorecardsFragment();
                if (fragment.getArguments() == null) {
                    fragment.setArguments(new Bundle());
                }
                fragment.getArguments().putString("seriesId", seriesId);
                fragment.getArguments().putString("matchId", matchId);
                fragment.getArguments().putString("matchStartTime", startTime);
                fragment.getArguments().putBoolean("matchIsLive", matchLoader.getMatchController().isLive());
                fragment.getArguments().putStringArray("key_teams", new String[]{mController.getHomeShortName(), mController.getAwayShortName()});
                fragment.getArguments().putBoolean("key_video_replay", matchLoader.getMatchController().hasVideoReplays());
                fragment.getArguments().putInt("key_home_team_color", matchLoader.getMatchController().getHomeTeamColor());
                fragment.getArguments().putInt("key_away_team_color", matchLoader.getMatchController().getAwayTeamColor());

                if (!TextUtils.isEmpty(mController.getMatch().cmsMatchType)) {
                    fragment.getArguments().putString("key_match_type", mController.getMatch().cmsMatchType);
                }
                tracker.trackMatchScreen(getActivity(), "/matches/match/scorecard", seriesName, mController.getMatchTitle(), mController.getMatchIdString(), mController.getMatchStatus().name());
                break;
            case TAB_TYPE_VIDEO_PACKAGE:
                fragment = new HighlightsFragment();
                if (fragment.getArguments() == null) {
                    fragment.setArguments(new Bundle());
                }
                fragment.getArguments().putString("seriesId", seriesId);
                fragment.getArguments().putString("matchId", matchId);
                fragment.getArguments().putString("matchStaus", mController.getStatusText());
                fragment.getArguments().putString("matchStartTime", startTime);
                fragment.getArguments().putInt("media_type", 2);
                fragment.getArguments().putBoolean("hasVideoReplayFeature", matchLoader.getMatchController().hasVideoReplays());
                // Batting and bowling colours follow whichever side is batting, and the batting
                // team id goes with them.
                if (matchLoader.getMatchController().isHomeBatting()) {
                    fragment.getArguments().putInt("batting_color", matchLoader.getMatchController().getHomeTeamColor());
                    fragment.getArguments().putInt("bowling_color", matchLoader.getMatchController().getAwayTeamColor());
                    fragment.getArguments().putInt("current_batting_team_id", matchLoader.getMatchController().getHomeTeamId());
                } else {
                    fragment.getArguments().putInt("batting_color", matchLoader.getMatchController().getAwayTeamColor());
                    fragment.getArguments().putInt("bowling_color", matchLoader.getMatchController().getHomeTeamColor());
                    fragment.getArguments().putInt("current_batting_team_id", matchLoader.getMatchController().getAwayTeamId());
                }

                // The T20 flag matches a lower-cased type containing "20", "twenty" or "bbl"; for
                // example, "T20I" becomes "t20i" and matches, while "ODI" does not.
                String typeVal = matchLoader.getMatchController().getMatch().cmsMatchAssociatedType;
                boolean isT20 = false;
                if (!TextUtils.isEmpty(typeVal)) {
                    typeVal = typeVal.toLowerCase(Locale.US);
                    isT20 = (typeVal.contains("20") || typeVal.contains("twenty") || typeVal.contains("bbl"));
                }
                fragment.getArguments().putBoolean("match_type_t20", isT20);
                fragment.getArguments().putInt("current_inning", matchLoader.getMatchController().getCurrentInningId());

                tracker.trackMatchScreen(getActivity(), "/matches/match/highlights", seriesName, mController.getMatchTitle(), mController.getMatchIdString(), mController.getMatchStatus().name());
                break;
            case TAB_TYPE_MORE_VIDEO:
                fragment = new MatchMediaFragment();
                if (fragment.getArguments() == null) {
                    fragment.setArguments(new Bundle());
                }
                fragment.getArguments().putString("seriesId", seriesId);
                fragment.getArguments().putString("matchId", matchId);
                fragment.getArguments().putString("matchStartTime", startTime);
                fragment.getArguments().putInt("media_type", 2);
                tracker.trackMatchScreen(getActivity(), "/matches/match/video", seriesName, mController.getMatchTitle(), mController.getMatchIdString(), mController.getMatchStatus().name());
                break;
            case TAB_TYPE_COMMENTARY:
                fragment = new CommentaryFragment();
                if (fragment.getArguments() == null) {
                    fragment.setArguments(new Bundle());
                }
                fragment.getArguments().putString("seriesId", seriesId);
                fragment.getArguments().putString("matchId", matchId);
                fragment.getArguments().putString("matchStartTime", startTime);
                fragment.getArguments().putBoolean("matchIsLive", matchLoader.getMatchController().isLive());
                // Pre-match commentary mode needs commentary and either an upcoming match or an
                // abandoned one.
                fragment.getArguments().putBoolean("key_pre_commentary", (matchLoader.getMatchController().isUpcoming() || abandoned) && matchLoader.hasCommentary());
                fragment.getArguments().putString("battingTeamName", matchLoader.getMatchController().isAwayBatting() ? matchLoader.getMatchController().getAwayShortName() : matchLoader.getMatchController().getHomeShortName());
                fragment.getArguments().putBoolean("hasVideoReplayFeature", matchLoader.getMatchController().hasVideoReplays());
                fragment.getArguments().putBoolean("key_multi_day", matchLoader.getMatchController().getMatch().isMultiDay);
                // Team colours are keyed by the team id written as a string, and each is added
                // only when that team exists.
                Bundle colorInfo = new Bundle();
                if (matchLoader.getMatchController().hasHomeTeam()) {
                    colorInfo.putInt(matchLoader.getMatchController().getMatch().homeTeam.id + "", matchLoader.getMatchController().getHomeTeamColor());
                }
                if (matchLoader.getMatchController().hasAwayTeam()) {
                    colorInfo.putInt(matchLoader.getMatchController().getMatch().awayTeam.id + "", matchLoader.getMatchController().getAwayTeamColor());
                }
                fragment.getArguments().putBundle("key_color_info", colorInfo);
                tracker.trackMatchScreen(getActivity(), "/matches/match/commentary", seriesName, mController.getMatchTitle(), mController.getMatchIdString(), mController.getMatchStatus().name());
                break;
            case TAB_TYPE_NEWS:
                fragment = new NewsFragment();
                if (fragment.getArguments() == null) {
                    fragment.setArguments(new Bundle());
                }
                fragment.getArguments().putString("seriesId", seriesId);
                fragment.getArguments().putString("matchId", matchId);
                fragment.getArguments().putString("matchStartTime", startTime);
                fragment.getArguments().putInt("media_type", 1);
                tracker.trackMatchScreen(getActivity(), "/matches/match/news", seriesName, mController.getMatchTitle(), mController.getMatchIdString(), mController.getMatchStatus().name());
                break;
            case TAB_TYPE_GRAPHS:
                fragment = new MatchGraphsFragment();
                if (fragment.getArguments() == null) {
                    fragment.setArguments(new Bundle());
                }
                fragment.getArguments().putString("seriesId", seriesId);
                fragment.getArguments().putString("matchId", matchId);
                fragment.getArguments().putString("matchName", mController.getMatchTitle());
                fragment.getArguments().putString("matchStaus", mController.getStatusText());
                tracker.trackMatchScreen(getActivity(), "/matches/match/graphs", seriesName, mController.getMatchTitle(), mController.getMatchIdString(), mController.getMatchStatus().name());
                break;
        }

        return fragment;
    }

    private boolean isTabEnabled(byte tabType) {
        // The byte argument is boxed to Byte, so contains matches by value.
        return tabTypes.contains(tabType);
    }

    private void setupTabs(final MatchController match) {
        // Returns when detached; the code below needs the activity for the adapter, toolbar and
        // fragment creation.
        if (getActivity() == null) return; // code below needs activity, so just bail out

        viewPager.setOffscreenPageLimit(1);
        // Every page is reset to a placeholder in the same type order as updateTabList, so the
        // position i page has the type tabTypes.get(i).
        pagerAdapter.clearPages();
        if (match.getMatchStatus() == MatchController.MatchStatus.UPCOMING) {
            if (isTabEnabled(TAB_TYPE_SUMMARY)) pagerAdapter.addFragmentByResId(R.string.matchdetail_tab_summary, new PlaceholderFragment());
            if (isTabEnabled(TAB_TYPE_MORE_VIDEO)) pagerAdapter.addFragmentByResId(R.string.matchdetail_tab_media, new PlaceholderFragment());
            if (isTabEnabled(TAB_TYPE_COMMENTARY)) pagerAdapter.addFragmentByResId(R.string.matchdetail_tab_commentary, new PlaceholderFragment());
            if (isTabEnabled(TAB_TYPE_NEWS)) pagerAdapter.addFragmentByResId(R.string.matchdetail_tab_news, new PlaceholderFragment());
        } else {
            if (isTabEnabled(TAB_TYPE_SUMMARY)) pagerAdapter.addFragmentByResId(R.string.matchdetail_tab_summary, new PlaceholderFragment());
            if (isTabEnabled(TAB_TYPE_SCORECARD)) pagerAdapter.addFragmentByResId(R.string.matchdetail_tab_scorecard, new PlaceholderFragment());
            if (isTabEnabled(TAB_TYPE_VIDEO_PACKAGE)) pagerAdapter.addFragmentByResId(R.string.matchdetail_tab_highlights, new PlaceholderFragment());
            if (isTabEnabled(TAB_TYPE_MORE_VIDEO)) pagerAdapter.addFragmentByResId(R.string.matchdetail_tab_media, new PlaceholderFragment());
            if (isTabEnabled(TAB_TYPE_COMMENTARY)) pagerAdapter.addFragmentByResId(R.string.matchdetail_tab_commentary, new PlaceholderFragment());
            if (isTabEnabled(TAB_TYPE_NEWS)) pagerAdapter.addFragmentByResId(R.string.matchdetail_tab_news, new PlaceholderFragment());
            if (isTabEnabled(TAB_TYPE_GRAPHS)) pagerAdapter.addFragmentByResId(R.string.matchdetail_tab_graphs, new PlaceholderFragment());
        }

        pagerAdapter.notifyDataSetChanged();
        tabIndicator.populateTabs();


        // add change listener
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                if (getActivity() == null) return;

                // First toggles every ToggleListener page off, then builds a placeholder page into
                // its real fragment on first visit, then toggles only the selected page on.
                notifyTabSelected(-1);
                getToolbar().setTitle(title);

                if (pagerAdapter.getItem(position) instanceof PlaceholderFragment) {
                    pagerAdapter.replaceFragment(position, createTabFragment(position));
                    pagerAdapter.notifyDataSetChanged();
                    tabIndicator.populateTabs();
                }

                notifyTabSelected(position);

                onTabSelected(position, viewPager);

                // Swiping is off on the last page and on everywhere else.
                boolean isLastPageCurrent = position == pagerAdapter.getCount() - 1;
                if (isLastPageCurrent) {
                    viewPager.setSwipeable(false);
                } else {
                    viewPager.setSwipeable(true);
                }
            }
        });

        // On first load, or when needsReload is set, the selected page is built at once; an
        // out-of-range selectedTab maps to the summary type through tabTypeAt.
        if (firstLoad || needsReload) {
            Fragment tabFragment = createTabFragment(selectedTab);
            if (tabFragment == null) {
                selectedTab = 0;
                tabFragment = createTabFragment(selectedTab);
            }
            pagerAdapter.replaceFragment(selectedTab, tabFragment);

            pagerAdapter.notifyDataSetChanged();
            tabIndicator.populateTabs();
            viewPager.setCurrentItem(selectedTab);

            if (needsReload) needsReload = false;
        }
    }

    @Override
    public void onMatchCardClick(View button, MatchController matchController) {
        switch (button.getId()) {
            case R.id.btn_notify:
                AnalyticsTracker.newInstance().trackScreen("nap/notifications");
                break;
            case R.id.btn_ticket:
                AnalyticsTracker.newInstance().trackScreen("nap/buy-tickets");
                BuyTicketsActivity.startWithTitleResource(getActivity(), R.string.menu_buy_tickets, matchController.getTicketUrl(), true);
                break;
            case R.id.btn_watchlive:
                if (matchController.hasLiveStreams()) {
                    int liveChannel = matchController.getLiveChannel();
                    // Channel 0 is logged as a free stream and any other channel as premium.
                    String section = liveChannel == 0 ? "nap/video/stream/free" : "nap/video/stream/premium";
                    AnalyticsTracker.newInstance().trackScreenWithSection(section, matchController.getLiveStreamId(), false);
                    // The player starts, centred on the tapped button, only when checkSocialLogin
                    // returns false.
                    if (!VideoPlayerView.checkSocialLogin(getContext(), matchController.getLiveChannel()+"", matchController.getSeriesIdString(), matchController.getMatchIdString())) {
                        VideoPlayerActivity.start(getActivity(), matchController.getLiveStreamId()
                                , matchController.getMatchTitle()
                                , true, null, matchController.getLiveChannel(), CommonUtils.getViewCenter(button));
                    }
                }
                break;
        }
    }

    /**
     * Each track method picks a section from isLive, isCompleted and isUpcoming in that order and
     * logs nothing when none is true.
     */
    private void trackSummary(MatchController match) {
        if (match.isLive()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/live", match.getSeriesIdString(), match.getMatchIdString(), "/summary");
        } else if (match.isCompleted()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/post-match", match.getSeriesIdString(), match.getMatchIdString(), "/summary");
        } else if (match.isUpcoming()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/pre-match", match.getSeriesIdString(), match.getMatchIdString(), "/summary");
        }
    }

    private void trackScorecard(MatchController match) {
        if (match.isLive()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/live", match.getSeriesIdString(), match.getMatchIdString(), "/scorecard");
        } else if (match.isCompleted()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/post-match", match.getSeriesIdString(), match.getMatchIdString(), "/scorecard");
        } else if (match.isUpcoming()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/pre-match", match.getSeriesIdString(), match.getMatchIdString(), "/scorecard");
        }
    }

    private void trackNews(MatchController match) {
        if (match.isLive()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/live", match.getSeriesIdString(), match.getMatchIdString(), "/news");
        } else if (match.isCompleted()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/post-match", match.getSeriesIdString(), match.getMatchIdString(), "/news");
        } else if (match.isUpcoming()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/pre-match", match.getSeriesIdString(), match.getMatchIdString(), "/news");
        }
    }

    private void trackVideo(MatchController match) {
        if (match.isLive()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/live", match.getSeriesIdString(), match.getMatchIdString(), "/video");
        } else if (match.isCompleted()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/post-match", match.getSeriesIdString(), match.getMatchIdString(), "/video");
        } else if (match.isUpcoming()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/pre-match", match.getSeriesIdString(), match.getMatchIdString(), "/video");
        }
    }

    private void trackHighlights(MatchController match) {
        // Also logs a path built from the status text, series and match id, such as
        // "nap/scores-fixtures/<status>/<series>/<match>/highlights", when all three are
        // non-empty; the second event uses the "/video" suffix.
        if (!TextUtils.isEmpty(statusCode) && !TextUtils.isEmpty(seriesId) && !TextUtils.isEmpty(matchId)) {
            String screen = String.format("nap/scores-fixtures/%s/%s/%s/highlights", statusCode.toLowerCase(Locale.US), seriesId, matchId);
            AnalyticsTracker.newInstance().trackScreen(screen);
        }
        if (match.isLive()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/live", match.getSeriesIdString(), match.getMatchIdString(), "/video");
        } else if (match.isCompleted()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/post-match", match.getSeriesIdString(), match.getMatchIdString(), "/video");
        } else if (match.isUpcoming()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/pre-match", match.getSeriesIdString(), match.getMatchIdString(), "/video");
        }
    }

    private void trackCommentary(MatchController match) {
        if (match.isLive()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/live", match.getSeriesIdString(), match.getMatchIdString(), "/commentary");
        } else if (match.isCompleted()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/post-match", match.getSeriesIdString(), match.getMatchIdString(), "/commentary");
        } else if (match.isUpcoming()) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/pre-match", match.getSeriesIdString(), match.getMatchIdString(), "/commentary");
        }
    }

    public Fragment getCurrentFragment() {
        // Can return a placeholder if the current page has not been built yet.
        return pagerAdapter.getItem(viewPager.getCurrentItem());
    }

    /**
     * Posted on the event bus with the new innings id when a live match moves to another innings.
     */
    public static class InningChangeEvent {
        public int inning;

        public InningChangeEvent(int inning) {
            this.inning = inning;
        }
    }

    @Override
    public void onPrevClicked() {
        // Jumps to the highlights tab, or to summary when that tab is absent; the count check
        // keeps the index inside the adapter.
        selectedTab = indexOfTab(TAB_TYPE_VIDEO_PACKAGE);
        if ((viewPager.getAdapter() != null)
                && (viewPager.getAdapter().getCount() > selectedTab)) {
            viewPager.setCurrentItem(selectedTab);
            tabIndicator.setCurrentItem(selectedTab);
        }
    }

    @Override
    public void onNextClicked() {
        // Jumps to the scorecard tab, falling back to index 0 when it is absent, for example after
        // an abandonment.
        selectedTab = indexOfTab(TAB_TYPE_SCORECARD);
        if ((viewPager.getAdapter() != null)
                && (viewPager.getAdapter().getCount() > selectedTab)) {
            viewPager.setCurrentItem(selectedTab);
            tabIndicator.setCurrentItem(selectedTab);
        }
    }


    @Override
    public void onRefreshRequested() {
        // Jumps to the commentary tab; a match without commentary lands on summary instead.
        selectedTab = indexOfTab(TAB_TYPE_COMMENTARY);
        if ((viewPager.getAdapter() != null)
                && (viewPager.getAdapter().getCount() > selectedTab)) {
            viewPager.setCurrentItem(selectedTab);
            tabIndicator.setCurrentItem(selectedTab);
        }
    }

    /**
     * Passing -1 toggles every page off. The toolbar ends up showing displayTitle for any non-zero
     * position and, when the position is 0, from the first page's iteration; for example, -1 with
     * four pages sets it four times.
     */
    private void notifyTabSelected(int position) {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getItem(i);
                if (fragment instanceof ToggleListener) {
                    ((ToggleListener) fragment).onToggle(i == position);
                }

                if ((i == position) || (position != 0)) {
                    getToolbar().setTitle(displayTitle);
                }
            }
        }
    }

    /**
     * Builds "HOME [score] v AWAY [score]", giving a score only to the batting side and keeping
     * the text after the first "&"; for example, batting AUS on "245 & 3/120" against ENG gives
     * "AUS 3/120 v ENG ".
     */
    private void updateMatchInfo(MatchController match) {
        if (match != null) {
            matchName = match.getMatchTitle();
            displayTitle = new String(matchName);
            // Upcoming matches and matches without both short names keep the plain match title.
            if (match.getMatchStatus() != MatchController.MatchStatus.UPCOMING) {
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(match.getHomeShortName()) && !TextUtils.isEmpty(match.getAwayShortName())) {

                    String homeScore = match.getHomeScore();
                    String awayScore = match.getAwayScore();

                    builder.append(match.getHomeShortName());
                    if (!TextUtils.isEmpty(homeScore) && match.isHomeBatting()) {
                        if (homeScore.contains("&")) {
                            homeScore = homeScore.substring(homeScore.indexOf("&") + 1).trim();
                        }
                        builder.append(" " + homeScore);
                    }

                    builder.append(" v ");

                    builder.append(match.getAwayShortName() + " ");
                    if (!TextUtils.isEmpty(awayScore) && match.isAwayBatting()) {
                        if (awayScore.contains("&")) {
                            awayScore = awayScore.substring(awayScore.indexOf("&") + 1).trim();
                        }
                        builder.append(awayScore);
                    }
                }
                if (builder.length() > 0) {
                    displayTitle = builder.toString();
                }
            }
        }
        // A null match leaves matchName and displayTitle as before, but they are still passed on
        // to the activity.
        if (getActivity() instanceof MatchDetailActivity) {
            (((MatchDetailActivity) getActivity())).setMatchInfo(matchName, displayTitle);
            if (viewPager.getCurrentItem() != 0) {
                getToolbar().setTitle(displayTitle);
            }
        }
    }

    private void setupMatchDayClick() {
        String atMatchId = MatchDayController.getInstance().getNearestMatchId();
        // Tab clicks open match day only when this match is the nearest match known to
        // MatchDayController.
        if (matchId.equalsIgnoreCase(atMatchId)) {
            tabIndicator.setTabClickListener(v -> onMatchDayClick(v));
        } else {
            tabIndicator.setTabClickListener(null);
        }
    }

    private void onMatchDayClick(View v) {
        // Closes this screen, opens match day on the current match, then logs the "atmatch" path
        // when status, series and match id are all present.
        getActivity().finish();
        MatchDayActivity.launchWithCurrentMatch(getContext());
        if (!TextUtils.isEmpty(statusCode) && !TextUtils.isEmpty(seriesId) && !TextUtils.isEmpty(matchId)) {
            String atMatchScreen = String.format("nap/scores-fixtures/%s/%s/%s/atmatch", statusCode.toLowerCase(Locale.US), seriesId, matchId);
            AnalyticsTracker.newInstance().trackScreen(atMatchScreen);
        }
    }

    //Once Match live we need to give the refresh option
    @Subscribe
    public void onMatchStatusChange(MatchController.MatchStatus status) {
        // A LIVE event turns on auto refresh and sets firstLoad, so the next result redoes the
        // first-load steps, and the loading indicator shows again if the context is re-attached.
        if (status != null) {
            if (status == MatchController.MatchStatus.LIVE) {
                this.live = true;
                firstLoad = true;
                setAutoRefresh(true);
            }
        }
    }

    //For abandoned scenario
    @Subscribe
    public void onMatchAbandoned(MatchSummaryFragment.MatchRefreshEvent event) {
        // Handles only the first abandonment event; clearing tabTypes and forcing the rebuild
        // drops the scorecard, highlights and graphs tabs, then setupTabs reloads the selected
        // page.
        if (!abandoned && matchLoader != null && matchLoader.getMatchController() != null) {
            abandoned = true;
            needsReload = true;
            tabTypes.clear();
            updateTabList(matchLoader.getMatchController(), true);
            setupTabs(matchLoader.getMatchController());
        }

    }

    private int getTabCount() {
        // Length of the upcoming tab list: summary, video and news, plus commentary when there is
        // any.
        return matchLoader == null || !matchLoader.hasCommentary() ? 3 : 4;
    }

    /**
     * LIVE counts at once; an upcoming match counts when its countdown is under 1,800,000 ms (30
     * min), so 20 minutes (1,200,000) switches refresh on and 45 minutes does not.
     */
    private boolean isLiveOrStartingSoon() {
        if(matchLoader != null) {
            if(matchLoader.getMatchController().getMatchStatus() == MatchController.MatchStatus.LIVE) {
                return true;
            } else if (matchLoader.getMatchController().getMatchStatus() == MatchController.MatchStatus.UPCOMING) {
                return !TextUtils.isEmpty(matchLoader.getMatchController().getStartDateTime()) && CommonUtils.getCountdownMillis(matchLoader.getMatchController().getStartDateTime()) < startingSoonWindow;
            }
        }
        return false;
    }
}

/*
 * Shows a match scorecard one innings at a time, using list adapters built by a
 * ScorecardController. createContentView reads the fragment arguments and picks a layout by screen
 * size: large screens get separate batting and bowling lists, while other screens get one combined
 * list and an optional sticky banner ad. It then posts delayedRefresh to tell the host activity
 * that content is ready. onContextReady creates and attaches the controller on the first load.
 * onControllerResult chooses the innings, fills the tabs and sets the adapters. Toggle callbacks
 * and inning-change events from the event bus start the cycle again, and shouldRefresh allows at
 * most one request per second while the fragment is active.
 */
package au.com.belnebex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.MatchSummaryController;
import au.com.belnebex.api.controller.match.ScorecardController;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.PlayerProfileActivity;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.ui.listener.PositionClickListener;
import au.com.belnebex.ui.listener.TextActionListener;
import au.com.belnebex.ui.listener.ToggleListener;
import au.com.belnebex.ui.view.IabCricketAdView;
import au.com.belnebex.ui.view.MatchSummaryInfoViewNew;
import au.com.belnebex.ui.view.ScorecardTabsView;
import au.com.belnebex.util.AdUnitBuilder;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.commonsware.cwac.merge.MergeAdapter;
import com.cricketnetwork.R;
import com.google.android.gms.ads.AdSize;
import com.bralevik.common.util.OrientationUtils;
import com.squareup.otto.Subscribe;

public class ScorecardsFragment extends ContentFragment
        implements ControllerResultListener,
        PositionClickListener,
        TextActionListener,
        ToggleListener {
    public static final String TAG = "au";
    private ListView scorecardList;
    private ListView batsmenList;
    private ListView bowlersList;

    /**
     * Scroll states of the two large-screen lists, captured in onContextReady before a refresh and
     * restored in onControllerResult after it.
     */
    private Bundle battingScrollState;
    private Bundle bowlingScrollState;

    /**
     * Index into the controller's innings list; the innings tab's checked radio id is stored here
     * unchanged.
     */
    private int currentInning = 0;
    private Handler handler;
    /**
     * True from view creation until the first controller result; onToggle uses it to decide
     * whether existing data can be replayed.
     */
    private boolean loading;
    /**
     * While false, shouldRefresh rejects every refresh request.
     */
    private boolean active = true;
    /**
     * While true, onContextReady builds a new controller and onControllerResult picks a default
     * innings; it is cleared after the first result that has a scorecard.
     */
    private boolean initialLoad;
    private TextView emptyView;
    private boolean useDarkTheme;
    private ScorecardTabsView inningsChooser;
    /**
     * -1 means no tab was chosen by the user or restored from saved state; any other value takes
     * priority over currentInning when checking a tab.
     */
    private int selectedTab = -1;
    /**
     * A fixed key derived from a constant string, passed to the media manager when this fragment
     * clears its listener.
     */
    private int fragmentId = "ScorecardsFragment".hashCode();
    private boolean isVideoReplay;
    private int homeTeamColor;
    private int awayTeamColor;
    private String matchType;

    private String seriesId;
    private String matchId;
    private String matchStartTime;
    private MatchSummaryController scorecard;
    private boolean matchIsLive;

    private IabCricketAdView adView;
    private View adContainer;
    private Runnable delayedRefresh = () -> notifyActivityIfVisible();

    /**
     * Time of the last accepted request, used by shouldRefresh; onInningChange resets it to 0 so
     * the reload it starts is not throttled.
     */
    private long lastRequestTime;
    private ScorecardController matchController;

    @Override
    public void onStart() {
        super.onStart();
        setAutoRefresh(true);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Registered on every view creation and unregistered in onDestroyView, so the two calls
        // stay paired per view.
        CricketApp.getEventBus().register(this);
        handler = new Handler();
        setSponsorVisible(false);

        Bundle bundle = getArguments();
        seriesId = bundle.getString("seriesId");
        matchId = bundle.getString("matchId");
        matchStartTime = bundle.getString("matchStartTime");
        matchIsLive = bundle.getBoolean("matchIsLive");
        // If setScorecard ran before the view was created, the summary's video-replay flag
        // overrides the argument.
        isVideoReplay = scorecard != null ? scorecard.hasVideoReplays() : bundle.getBoolean("key_video_replay");
        homeTeamColor = bundle.getInt("key_home_team_color");
        awayTeamColor = bundle.getInt("key_away_team_color");
        matchType = bundle.getString("key_match_type", "");

        CricketApp.getInstance();
        // Integer.parseInt throws NumberFormatException if the seriesId argument is missing or not
        // numeric.
        useDarkTheme = CricketApp.hasTheme(Integer.parseInt(seriesId));

        View contentView = inflater.inflate(R.layout.fragment_scorecard, null);

        // Only one set of list fields is assigned; the other stays null, which is why later
        // methods branch on screen size again before touching a list.
        if (CommonUtils.isLargeScreen(getContext())) {
            batsmenList = (ListView) contentView.findViewById(R.id.list_batsmen);
            bowlersList = (ListView) contentView.findViewById(R.id.list_bowlers);
        } else {
            scorecardList = (ListView) contentView.findViewById(R.id.list_scorecard);
            adView = (IabCricketAdView) contentView.findViewById(R.id.item_ad);
            adContainer = contentView.findViewById(R.id.item_ad_container);
        }

        inningsChooser = (ScorecardTabsView) contentView.findViewById(R.id.tab_innings_chooser);
        inningsChooser.setOnCheckedChangeListener((group, checkedId) -> onInningsChecked(group, checkedId));

        if (savedInstanceState != null) {
            // The restored value is a radio button id, which is also an innings index.
            selectedTab = savedInstanceState.getInt("selected tab", -1);
        }
        emptyView = (TextView) contentView.findViewById(R.id.txt_scorecard_empty);
        initialLoad = true;
        setDarkTheme(useDarkTheme);

        // Add match info as footer on large screens
        if (CommonUtils.isLargeScreen(getContext()) && scorecard != null) {
            MatchSummaryInfoViewNew matchInfoView = new MatchSummaryInfoViewNew(getContext());
            // Half the screen width, so on a 1080 px wide screen the footer is 540 px wide with 16
            // dp padding; it is added only if setScorecard ran before this point.
            int width = CommonUtils.getScreenWidth(getContext()) / 2;
            int space = CommonUtils.dpToPx(getContext(), 16);
            matchInfoView.setLayoutParams(new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT));
            matchInfoView.setPadding(space, space, space, space);
            bowlersList.addFooterView(matchInfoView);
            matchInfoView.setMatch(scorecard);
        }

        // Both ad views are null on large screens, so the banner is handled only on smaller ones.
        if (adView != null && adContainer != null) {
            if (CricketApp.isStickyAdEnabled()) {
                adContainer.setVisibility(View.VISIBLE);

                AdUnitBuilder.AdUnitConfigBuilder builder = new AdUnitBuilder.AdUnitConfigBuilder();
                builder.setAdSize(AdSize.BANNER)
                        .setCategoryType(AdUnitBuilder.AdCategoryType.BANNER1)
                        .setScreenType(AdUnitBuilder.ScreenType.SCORECARD);

                adView.loadAd(builder.build());
            } else {
                adContainer.setVisibility(View.GONE);
            }
        }

        loading = true;
        // Notifying the activity is delayed by 100 ms rather than done while the view is still
        // being returned.
        handler.postDelayed(delayedRefresh, 100);

        return contentView;
    }

    private void onInningsChecked(RadioGroup radioGroup, int id) {
        currentInning = id;
        selectedTab = currentInning;
        refreshAdapters();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the checked id, which is read back as selectedTab in createContentView.
        outState.putInt("selected tab", inningsChooser.getCheckedRadioButtonId());
    }

    @Override
    protected void setupTitle() {
    }

    @Override
    public void onControllerResult() {
        loading = false;
        setLoading(false);

        // With no scorecard yet, the empty state shows the match start time as a subtitle when one
        // was supplied.
        if (matchController.hasScorecard()) {
            hideEmptyState();
            // Tabs are populated only once; onInningChange removes them to force this step to run
            // again.
            if (inningsChooser.getChildCount() == 0) {
                inningsChooser.populateTabs(matchController);
            }
            if (initialLoad) {
                // The default is the latest innings, so three innings give index 2, which suits a
                // live match. Each branch below resets it to the first innings: when the summary
                // reports the match is not in progress, when on a phone the MatchDetailActivity
                // host reports a completed match, or when the match was not passed as live.
                currentInning = matchController.getInnings().size() - 1;
                if (scorecard != null && !scorecard.isMatchInProgress()) {
                    currentInning = 0;
                } else if (!CommonUtils.isLargeScreen(getContext()) && ((MatchDetailActivity) getActivity()).getMatchData() != null
                        && ((MatchDetailActivity) getActivity()).getMatchData().getMatchController().isCompleted()) {
                    currentInning = 0;
                } else if (!matchIsLive) {
                    currentInning = 0;
                }
            }
            refreshAdapters();

            // A tab chosen by the user or restored from saved state wins over the computed
            // innings.
            inningsChooser.setCheckedChild(selectedTab != -1 ? selectedTab : currentInning);
            if (CommonUtils.isLargeScreen(getContext())) {
                restoreScrollPosition(bowlersList, bowlingScrollState);
                restoreScrollPosition(batsmenList, battingScrollState);
            } else {
                restorePosition(scorecardList);
            }

            initialLoad = false;
        } else {
            // getString needs an attached context, so the empty state is skipped if the fragment
            // has been detached.
            if (isAdded()) {
                showEmptyState(getString(R.string.empty_view_title_detail, "Scorecard"),
                        matchStartTime == null ? null : getString(R.string.empty_view_subtitle_detail, matchStartTime));
            }
        }
    }

    @Override
    public void onContextReady(Context context) {
        // Throttled or inactive requests return without loading anything.
        if (!shouldRefresh()) {
            return;
        }

        // The spinner shows only on the first load, so later refreshes keep the current lists
        // visible.
        setLoading(initialLoad);
        if (initialLoad) {
            matchController = new ScorecardController(context, this, this, seriesId, matchId, matchIsLive,
                    getArguments().getStringArray("key_teams"), isVideoReplay, this, homeTeamColor, awayTeamColor, matchType, this);
        } else {
            // Positions are captured before the controller is attached again, so
            // onControllerResult can restore them after the adapters are replaced.
            if (CommonUtils.isLargeScreen(getContext())) {
                battingScrollState = capturePosition(batsmenList);
                bowlingScrollState = capturePosition(bowlersList);
            } else {
                savePosition(scorecardList);
            }
        }
        // Both paths attach the same controller field; a refresh reuses the controller built on
        // the first load.
        attachController(matchController);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setPortraitLocked(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On phones the media manager listener for this fragment is cleared; large screens save
        // only the batsmen list position.
        if (!CommonUtils.isLargeScreen(getContext())) {
            CricketApp.getMediaManager().setListener(null, fragmentId);
            savePosition(scorecardList);
        } else {
            savePosition(batsmenList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setPortraitLocked(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // In landscape the scorecard is tracked as a separate popup screen.
        if (!OrientationUtils.isPortrait(getActivity())) {
            AnalyticsTracker.newInstance().trackScreenWithParams("nap/scores-fixtures/live", seriesId, matchId, "/scorecard-popup");
        }

        // Adapters are rebuilt for the current innings after rotation, with the same inputs that
        // refreshAdapters uses.
        if (CommonUtils.isLargeScreen(getContext())) {
            if (batsmenList != null && matchController != null) {
                batsmenList.setAdapter(matchController.buildVideoAdapter(currentInning));
            }
            if (bowlersList != null && matchController != null) {
                bowlersList.setAdapter(matchController.buildBowlerAdapter(currentInning,
                        scorecard != null ? scorecard.getFirstBallBowlerId(matchController.getInningsId(currentInning)) : 0));
            }
        } else {
            if (scorecardList != null && matchController != null) {
                scorecardList.setAdapter(matchController.buildInningsAdapter(currentInning));
            }
            // The sticky banner is hidden in landscape and shown again in portrait, but only when
            // sticky ads are enabled.
            if (adContainer != null && CricketApp.isStickyAdEnabled()) {
                if (!OrientationUtils.isPortrait(getActivity())) {
                    adContainer.setVisibility(View.GONE);
                } else {
                    adContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Has no effect on large screens; unlocking switches to full-sensor orientation rather than
     * back to a saved value.
     */
    public void setPortraitLocked(boolean lock) {
        Activity activity = getActivity();
        if (activity != null && !CommonUtils.isLargeScreen(getActivity())) {
            activity.setRequestedOrientation(lock ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    /**
     * Calls onContentReady only when the host is a BaseActivity that is not finishing.
     */
    private void notifyActivityIfVisible() {
        if (getActivity() instanceof BaseActivity && !getActivity().isFinishing()) {
            ((BaseActivity) getActivity()).onContentReady();
        }
    }

    private void refreshAdapters() {
        if (CommonUtils.isLargeScreen(getContext())) {
            final MergeAdapter battingAdapter = matchController.buildVideoAdapter(currentInning);
            // The first-ball bowler id comes from the match summary and falls back to 0 when no
            // summary was set.
            int firstBallId = scorecard != null ? scorecard.getFirstBallBowlerId(matchController.getInningsId(currentInning)) : 0;
            final MergeAdapter bowlingAdapter = matchController.buildBowlerAdapter(currentInning, firstBallId);
            // On large screens the empty view is shown only when both adapters are null.
            if (battingAdapter == null && bowlingAdapter == null) {
                showEmptyView(true);
            } else {
                showEmptyView(false);
                batsmenList.setAdapter(battingAdapter);
                bowlersList.setAdapter(bowlingAdapter);
            }
        } else {
            MergeAdapter innings = matchController.buildInningsAdapter(currentInning);
            if (innings == null) {
                showEmptyView(true);
            } else {
                showEmptyView(false);
                scorecardList.setAdapter(innings);
            }
        }
    }

    private void showEmptyView(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (CommonUtils.isLargeScreen(getContext())) {
            // On large screens the innings chooser is hidden when the controller reports zero
            // innings; phones hide the list instead.
            inningsChooser.setVisibility(matchController != null && matchController.getInnings().size() == 0 ? View.GONE : View.VISIBLE);
        } else {
            scorecardList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
        if (isEmpty) {
            // Empty-view colours follow the series theme: white on black for dark themes, charcoal
            // on white otherwise.
            int textColor = getResources().getColor(useDarkTheme ? R.color.white : R.color.color_charcoal_black);
            int bgColor = getResources().getColor(useDarkTheme ? R.color.black : R.color.white);
            emptyView.setBackgroundColor(bgColor);
            emptyView.setTextColor(textColor);
        }
    }

    /**
     * May be called before or after the view exists; footer and first-ball lookups only see a
     * summary that was set before they run.
     */
    public void setScorecard(MatchSummaryController controller) {
        this.scorecard = controller;
        if (this.scorecard != null) {
            this.isVideoReplay = this.scorecard.hasVideoReplays();
        }
    }

    @Override
    public void onTextAction(String id, String playListData, View view) {
        // Medium and larger screens reset the floating video and open the player centred on the
        // tapped view; phones open the phone player in ball-replay mode.
        if (CommonUtils.isAtLeastMediumScreen(getContext())) {
            CricketApp.getMediaManager().resetFloatingVideo();
            VideoPlayerActivity.start(getContext(), id, "", false, "", 0, true, playListData, CommonUtils.getViewCenter(view));
        } else {
            new VideoPlayerActivityPhone.Builder().setVideoId(id).setBallReplay(true).setPlayListData(playListData).start(getContext());
        }
    }

    @Override
    public void onToggle(boolean state) {
        // Going inactive only sets the flag. Going active replays the existing result if a
        // controller has finished loading; otherwise it starts a load through onContextReady.
        active = state;
        if (state) {
            if (matchController != null && !loading) {
                onControllerResult();
            } else {
                setLoading(true);
                onContextReady(getContext());
            }
        }
    }

    private boolean shouldRefresh() {
        if (active) {
            long now = System.currentTimeMillis();
            // For example, with the last request at 5000 ms, a call at 5600 ms is rejected because
            // the 600 ms gap is not over 1000, while a call at 6200 ms is accepted and stored.
            if ((System.currentTimeMillis() - lastRequestTime) > 1000) {
                lastRequestTime = now;
                return true;
            }
            return false;
        }
        return active;
    }

    @Override
    public void onPositionClick(int position, View v) {
        // Team names stay empty strings unless the controller returns at least two names.
        String[] teamNames = {"", ""};
        if (matchController != null && matchController.getTeamNames() != null &&  matchController.getTeamNames().length > 1) {
            teamNames[0] = matchController.getTeamNames()[0];
            teamNames[1] = matchController.getTeamNames()[1];
        }

        PlayerProfileActivity.builder()
                .playerId("" + position)
                .withSeriesId(seriesId)
                .withMatchId(matchId)
                .withMatchType(matchType)
                .videoReplay(isVideoReplay)
                .withTabIndex(1)
                .withHomeTeam(teamNames[0])
                .withAwayTeam(teamNames[1])
                .start(getContext());
    }

    @Override
    public void onDestroyView() {
        CricketApp.getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onInningChange(MatchDetailFragment.InningChangeEvent event) {
        CommonUtils.noOp("Inning Change Received");
        // An event for the innings already shown is ignored; any other resets the fragment to its
        // first-load state, drops the controller, clears the tabs and reloads at once.
        if (event != null && event.inning != currentInning) {
            selectedTab = -1;
            initialLoad = true;
            loading = true;
            lastRequestTime = 0;
            matchController = null;
            if (inningsChooser.getChildCount() != 0) {
                inningsChooser.removeAllViews();
            }
            onContextReady(getContext());
        }
    }
}

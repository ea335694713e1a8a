/*
 * Builds the summary screen of one match from each controller result: the menu state (follow bell,
 * simple-view item), match card, watch-live and buy-ticket buttons, player profiles, verdict bar,
 * match report, player of the match and match info. Taps on cards, players, replays and the follow
 * controls lead to other activities, the push tag manager or the media manager. A scroll listener
 * swaps the toolbar title once the match card has been scrolled past, and match status changes are
 * posted on the app event bus. Visibility set by onToggle gates loading, a known result is
 * replayed on show, and a stream tap that needs login is deferred until onResume finds the user
 * logged in.
 */
package au.com.belnebex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.FirebaseAnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.DeferredTask;
import au.com.belnebex.PushTagManager;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.BallCommentItem;
import au.com.belnebex.api.controller.match.MatchSummaryController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.api.model.CardData;
import au.com.belnebex.api.model.Comment;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.BuyTicketsActivity;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.PlayerProfileActivity;
import au.com.belnebex.ui.SimpleScoreActivity;
import au.com.belnebex.ui.SocialConnectActivity;
import au.com.belnebex.ui.TourDetailActivity;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.CardClickListener;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.listener.ToggleListener;
import au.com.belnebex.ui.view.FloatingVideoPlayerView;
import au.com.belnebex.ui.view.IabCricketAdView;
import au.com.belnebex.ui.view.MatchCardDetailView;
import au.com.belnebex.ui.view.MatchSummaryInfoViewNew;
import au.com.belnebex.ui.view.MatchWrapArticleView;
import au.com.belnebex.ui.view.PlayerOfTheMatchView;
import au.com.belnebex.ui.view.ProfileCollectionView;
import au.com.belnebex.ui.view.PullDownRefreshLayout;
import au.com.belnebex.ui.view.VideoPlayerView;
import au.com.belnebex.util.AdUnitBuilder;
import au.com.belnebex.util.CommentCache;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.airbnb.lottie.LottieComposition;
import com.cricketnetwork.R;
import com.google.android.gms.ads.AdSize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Summary tab for one match, identified by the "seriesId" and "matchId" arguments. Data comes from
 * one MatchSummaryController that is reused for every refresh. Auto refresh runs every 15 s while
 * started, and loads are throttled to one per second by shouldRefresh.
 */
public class MatchSummaryFragment extends ContentFragment
        implements View.OnClickListener, ControllerResultListener, MatchSummaryController.MatchSummaryListener, MatchCardClickListener,
        MediaItemListener, CardClickListener, ToggleListener {

    private String seriesId, matchId;
    /**
     * Receives previous, next and refresh requests from onClick and requestRefresh; each call
     * checks it for null first.
     */
    public SummaryListener listener;
    private ViewBuilder viewHelper;
    private String defaultTitle;
    private String scrolledTitle;

    /**
     * Created once in onContextReady and reused by every later refresh, including pull to refresh.
     */
    private MatchSummaryController matchLoader;
    private boolean simpleViewAvailable;
    /**
     * Replaced by a new view on each floating play.
     */
    private FloatingVideoPlayerView floatingPlayer;
    /**
     * Set when a logged-out user taps the stream; onResume runs the deferred task if the user is
     * now logged in, and clears this otherwise.
     */
    private Runnable pendingLoginAction;
    /**
     * A value of 0 hides the follow bell; otherwise it is one of the two alert drawables, and the
     * selected one puts the bell on its last frame.
     */
    private int alertIconRes = 0;
    private com.airbnb.lottie.LottieDrawable bellDrawable;

    /**
     * Last status seen; it is null after the view is created, so the first result only records the
     * status.
     */
    private MatchController.MatchStatus matchStatus;
    private PullDownRefreshLayout refreshLayout;
    private MatchCardDetailView matchCardView;
    /**
     * True until the first result arrives. It decides whether onContextReady shows the loading
     * indicator and whether onToggle replays a result or forces a load.
     */
    private boolean initialLoad;
    private IabCricketAdView adView;
    /**
     * Set by onToggle; shouldRefresh refuses every load while it is false.
     */
    private boolean visibleToUser = true;
    /**
     * Milliseconds of the last load that shouldRefresh allowed.
     */
    private long lastRefreshTime;
    /**
     * Carries the delayed scroll-title runs; onDestroy removes any still queued.
     */
    private Handler handler = new Handler();
    /**
     * Zero means the threshold has not been computed yet. updateScrollState sets it to
     * max(match card height, 300) and recomputes it whenever the match card has been measured.
     */
    private int scrollThreshold = 0;
    // switches the toolbar title once the match card has been scrolled past
    private Runnable scrollRunnable = new Runnable() {
        // Requires the host to be a BaseActivity. E.g. with a threshold of 300, a scroll offset of
        // 450 shows scrolledTitle and an offset of 200 shows defaultTitle.
        @Override
        public void run() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (viewHelper.child(R.id.page_scroll_view).findView(NestedScrollView.class).getScrollY() > scrollThreshold) {
                    ((BaseActivity) getActivity()).setToolbarTitle(scrolledTitle);
                } else {
                    ((BaseActivity) getActivity()).setToolbarTitle(defaultTitle);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this fragment add the bell and simple-view items to the toolbar menu.
        setHasOptionsMenu(true);

        // The drawable is created empty so the menu always has an icon to set. The colour filter
        // and the 0.13 scale are applied only inside the callback, once the composition has
        // arrived. If there is no context, nothing is loaded.
        bellDrawable = new com.airbnb.lottie.LottieDrawable();
        if (getContext() != null) {
            LottieComposition.Factory.fromAssetFileName(getContext(),
                    "json/anim/bell.json",
                    (composition) -> {
                        bellDrawable.setComposition(composition);
                        PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        bellDrawable.setColorFilter(filter);
                        bellDrawable.setScale(0.13f);
                    }
            );
        }
    }

    /**
     * Runs again after each invalidateOptionsMenu. While the bell animation plays, its frame is
     * left alone; otherwise progress 1 shows the followed state and progress 0 the unfollowed one.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        if (alertIconRes == 0) {
            menu.findItem(R.id.ic_match_alert).setVisible(false);
        } else {
            menu.findItem(R.id.ic_match_alert).setVisible(true);

            if (!bellDrawable.isAnimating()) {
                if (alertIconRes == R.drawable.ic_notification_alert_sel) {
                    bellDrawable.setProgress(1.0f);
                } else {
                    bellDrawable.setProgress(0.0f);
                }
            }
            menu.findItem(R.id.ic_match_alert).setIcon(bellDrawable);
        }

        // This stays false until the first controller result, because it mirrors
        // matchLoader.hasVideoReplays().
        menu.findItem(R.id.ic_simple_view).setVisible(simpleViewAvailable);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu_summary must contain the ic_match_alert and ic_simple_view items that
        // onPrepareOptionsMenu looks up.
        inflater.inflate(R.menu.menu_summary, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.ic_match_alert:
                boolean animating = bellDrawable.isAnimating();
                // ignore taps while the bell animation is still running
                if (animating) {
                    return false;
                }

                // The bell is visible only after a result has set alertIconRes, so matchLoader
                // exists here. The icon flips at once, before any later result reports the new
                // follow state, and only following plays the animation; unfollowing jumps to frame
                // 0 in onPrepareOptionsMenu.
                boolean alertSelected = matchLoader.getMatchController().isFollowing();
                AnalyticsTracker.newInstance().trackScreen("nap/notifications");
                if (alertSelected) {
                    PushTagManager.getInstance().removeFollow(matchLoader.getMatchController().getSeriesIdString(), matchLoader.getMatchController().getMatchIdString());
                    alertIconRes = R.drawable.ic_notification_alert;
                } else {
                    PushTagManager.getInstance().addFollow(matchLoader.getMatchController().getSeriesIdString(), matchLoader.getMatchController().getMatchIdString());
                    alertIconRes = R.drawable.ic_notification_alert_sel;

                    bellDrawable.playAnimation();
                }

                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
                return false;
            // Opens the simple score screen for the same series and match.
            case R.id.ic_simple_view:
                SimpleScoreActivity.start(getActivity(), seriesId, matchId);
                return false;

        }

        return false;
    }


    /**
     * Refused by shouldRefresh while hidden or within a second of the last load. The loading
     * indicator shows only before the first result, so later refreshes happen without it. The
     * controller is created once and then reattached on each call.
     */
    @Override
    public void onContextReady(Context context) {
        if (!shouldRefresh()) {
            return;
        }
        setLoading(initialLoad);

        if (matchLoader == null) {
            matchLoader = new MatchSummaryController(getActivity(), this, this, seriesId, matchId);
        }

        attachController(matchLoader);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        // Registers this fragment on the app event bus each time the view is built.
        CricketApp.getEventBus().register(this);

        Bundle b = getArguments();
        seriesId = b.getString("seriesId");
        matchId = b.getString("matchId");

        View view = inflater.inflate(R.layout.fragment_match_summary, null);
        viewHelper = new ViewBuilder(view);
        matchCardView = view.findViewById(R.id.view_match_card_item);

        // Resetting the status and initialLoad makes a rebuilt view behave like a first load.
        matchStatus = null;
        initialLoad = true;

        // The cast selects NestedScrollView's listener type for the lambda.
        viewHelper.child(R.id.page_scroll_view).findView(NestedScrollView.class).setOnScrollChangeListener(
                (NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
                });

        refreshLayout = viewHelper.child(R.id.swipe_refresh).findView(PullDownRefreshLayout.class);
        setupRefresh();

        adView = view.findViewById(R.id.item_ad);
        View adViewContainer = viewHelper.child(R.id.bottom_ad_container).getView();

        // The banner is requested only when CricketApp.isStickyAdEnabled() returns true. Otherwise only
        // the container visibility is changed.
        if (adView != null && adViewContainer != null) {
            if (CricketApp.isStickyAdEnabled() ) {
                viewHelper.child(R.id.bottom_ad_container).gone(false);
                AdUnitBuilder.AdUnitConfigBuilder builder = new AdUnitBuilder.AdUnitConfigBuilder();
                builder.setAdSize(AdSize.BANNER)
                        .setCategoryType(AdUnitBuilder.AdCategoryType.BANNER1)
                        .setScreenType(AdUnitBuilder.ScreenType.SUMMARY);
                adView.loadAd(builder.build());
            } else {
                viewHelper.child(R.id.bottom_ad_container).gone(true);
            }
        }

        return view;
    }

    /**
     * Every scroll event queues another run 100 ms later; each run reads the scroll offset when it
     * executes, so the last one reflects where scrolling stopped.
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        handler.postDelayed(scrollRunnable, 100);
    }

    /**
     * Computes the scroll threshold before any result arrives, so the title check has a value from
     * the start.
     */
    @Override
    public void onStart() {
        super.onStart();
        updateScrollState();
        setAutoRefresh(true);
        setRefreshInterval(15000);
    }

    /**
     * Builds a one-video playlist JSON for the phone player from a single ball. Some player fields
     * carry ball data: "duration" holds the wicket colour for a wicket and the over number
     * otherwise, and "publishDate" joins ball key and ball number, e.g. key 12 and ball 3 give
     * "12.3". A null item or a JSONException yields an empty string.
     */
    private String buildVideoJson(BallCommentItem ballCommentItem) {

        JSONObject data = null;
        if (ballCommentItem != null) {
            try {
                JSONObject root = new JSONObject();
                JSONObject pagination = new JSONObject();
                pagination.put("total", 100);
                root.put("nextPage", "No Data");

                JSONArray list = new JSONArray();
                JSONObject video = new JSONObject();
                video.put("videoId", ballCommentItem.getVideoReplayId());
                video.put("summary", ballCommentItem.getDisplayText());
                video.put("videoUrl", "");
                video.put("duration", "" + (ballCommentItem.isWicket() ? ballCommentItem.getWicketColor() : ballCommentItem.getOverNumber()));
                video.put("publishDate", ballCommentItem.getBallKey() + "." + ballCommentItem.getBallNumber());
                video.put("id", ballCommentItem.getVideoReplayId());

                String title = ballCommentItem.getCommentText();
                Comment latestBallDetail = ballCommentItem.getLatestComment();

                // Wickets add a fall-of-wicket series entry and, when a wicket summary exists, a
                // two-line title of batsman, runs and balls faced, e.g. "name 45 (30)", followed
                // by the dismissal method.
                if (ballCommentItem.isWicket()) {

                    JSONArray seriesArray = new JSONArray();
                    JSONObject seriesObj = new JSONObject();
                    seriesObj.put("id", "0");
                    seriesObj.put("name", "FOW" + ": " + ballCommentItem.getWicketsText() + "-" + ballCommentItem.getBattingTeamScoreText());

                    seriesArray.put(seriesObj);

                    video.put("series", seriesArray);
                    if (latestBallDetail != null) {
                        if (latestBallDetail.wicketSummary != null) {
                            title = latestBallDetail.wicketSummary.batsmanName + " " + latestBallDetail.wicketSummary.batsmanRuns + " (" + latestBallDetail.wicketSummary.ballsFaced + ")\n"
                                    + latestBallDetail.wicketSummary.dismissalMethod;
                        }
                    }
                } else {
                    // Runs of "4" and "6" become "FOUR: " and "SIX: " before "bowler to batsman",
                    // and any other runs value is prepended unchanged; with no runs, the comment
                    // text remains the title.
                    if (latestBallDetail != null && !TextUtils.isEmpty(latestBallDetail.runs)) {
                        title = (latestBallDetail.runs.equalsIgnoreCase("4") ? "FOUR: " : (latestBallDetail.runs.equalsIgnoreCase("6") ? "SIX: " : latestBallDetail.runs)) + latestBallDetail.bowlerName + " to " + latestBallDetail.batsmanName;
                    }
                }
                video.put("title", title);
                // The thumbnail is added only when it is not empty.
                if (latestBallDetail != null && !TextUtils.isEmpty(latestBallDetail.thumbnailURL)) {
                    video.put("thumbnailUrl", latestBallDetail.thumbnailURL);
                }


                list.put(video);
                root.put("videos", list);

                data = root;
            } catch (JSONException ex) {

            }
        }
        return data == null ? "" : data.toString();
    }


    /**
     * Clears initialLoad first so onToggle may replay this result later. The menu state is
     * refreshed even when there is no match controller; in that case the method then stops after
     * hiding the loading indicator.
     */
    @Override
    public void onControllerResult() {
        initialLoad = false;

        MatchController matchController = matchLoader.getMatchController();
        // Pull to refresh follows hasVideoReplays on every result.
        refreshLayout.setEnabled(matchLoader.hasVideoReplays());

        // The bell shows only when notifications are enabled and the match is not completed, and
        // its icon mirrors isFollowing.
        if (matchController != null && CricketApp.isNotificationsEnabled() && !matchController.isCompleted()) {
            alertIconRes = matchController.isFollowing() ? R.drawable.ic_notification_alert_sel : R.drawable.ic_notification_alert;
        } else {
            alertIconRes = 0;
        }

        simpleViewAvailable = matchLoader.hasVideoReplays();

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        if (matchController == null) {
            setLoading(false);
            return;
        }

        // A status change is posted only when an earlier status existed, so the first result after
        // view creation is recorded without a post.
        if (matchStatus != matchController.getMatchStatus()) {
            if (matchStatus != null) {
                CricketApp.getEventBus().post(matchController.getMatchStatus());
            }
            matchStatus = matchController.getMatchStatus();
        }

        // Re-registers this fragment as the match controller's listener on every result.
        matchController.setListener(this);

        matchCardView.setup(matchLoader);

        setupWatchLiveButton(matchController);

        setupBuyTicketButton(matchController);

        setupProfileCollection();

        showVerdictBar(matchController.hasViewerVerdict());

        showMatchReport();

        showPlayerOfMatch();

        setupMatchInfo();

        showBallContainer();

        // Rechecks the threshold after binding; if the card is still unmeasured, the earlier value
        // is kept.
        updateScrollState();

        setLoading(false);

        // Ends the pull-to-refresh spinner that reloadMatch started.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        // Posted on every result for which hasNoOversResult is true.
        if (matchLoader.hasNoOversResult()) {
            CricketApp.getEventBus().post(new MatchRefreshEvent());
        }
    }

    /**
     * Applies only inside MatchDetailActivity, and hides the button when there is no live stream.
     * Styling and the click handler are set only when the button goes from hidden to shown, so
     * later results leave them as they are and the handler keeps the controller from that result.
     */
    private void setupWatchLiveButton(MatchController matchController) {

        if (matchController == null || !(getActivity() instanceof MatchDetailActivity)) {
            return;
        }

        final MatchDetailActivity activity = (MatchDetailActivity) getActivity();

        if (!activity.hasLiveStream()) {
            viewHelper.child(R.id.btn_watch_live).gone(true);

            return;
        }

        View watchVideoButton = viewHelper.child(R.id.btn_watch_live).getView();
        if (watchVideoButton.getVisibility() == View.GONE) {
            viewHelper.child(R.id.btn_watch_live).gone(false);

            // The theme colour is multiplied onto the white rounded background; a null drawable is
            // set as the background as it is.
            Drawable originalDrawable = ViewUtils.getDrawable(getContext(), R.drawable.bg_btn_white_more_curved);

            if (originalDrawable != null) {
                originalDrawable.clearColorFilter();
                originalDrawable.setColorFilter(CricketApp.getDataManager().getThemeColor(), PorterDuff.Mode.MULTIPLY);
            }

            viewHelper.child(R.id.btn_watch_live).getView().setBackground(originalDrawable);

            viewHelper.child(R.id.btn_watch_live).onClick(view -> {
                onWatchLiveClicked(matchController, activity, view);
            });
        }
    }

    /**
     * Tracks the tap, then starts the activity's live stream and logs a media start event with the
     * stream id.
     */
    private void onWatchLiveClicked(MatchController matchController, MatchDetailActivity activity, View view) {

        AnalyticsTracker.newInstance().trackEvent(
                "UI Action", "Button",
                String.format("nap/scores-fixtures/%s/%s/watch-live-stream"
                        , matchController.getSeriesIdString(), matchController.getMatchIdString()));

        if (getActivity() != null && activity != null) {
            activity.playLiveStream();
            new FirebaseAnalyticsTracker(getContext()).trackMediaEventDetailed(matchController.getLiveStreamId(), activity.getDisplayName(false),
                    "0", "start", "live_video_stream", "",
                    matchController.getSeriesIdString(), matchController.getMatchIdString());
        }
    }

    /**
     * Hidden when the activity has a live stream, there is no ticket URL or the match is not
     * upcoming, so it never shows alongside watch live. It uses the same show-once styling as the
     * watch-live button.
     */
    private void setupBuyTicketButton(MatchController matchController) {
        if (matchController == null || !(getActivity() instanceof MatchDetailActivity)) {
            return;
        }

        MatchDetailActivity activity = (MatchDetailActivity) getActivity();

        if (activity.hasLiveStream() || !matchController.hasTicketUrl() || !matchController.isUpcoming()) {
            viewHelper.child(R.id.btn_buy_ticket).gone(true);
            return;
        }

        View buyTicketButton = viewHelper.child(R.id.btn_buy_ticket).getView();
        if (buyTicketButton.getVisibility() == View.GONE) {
            viewHelper.child(R.id.btn_buy_ticket).gone(false);

            Drawable originalDrawable = ViewUtils.getDrawable(getContext(), R.drawable.bg_btn_white_more_curved);

            if (originalDrawable != null) {
                originalDrawable.clearColorFilter();
                originalDrawable.setColorFilter(CricketApp.getDataManager().getThemeColor(), PorterDuff.Mode.MULTIPLY);
            }

            viewHelper.child(R.id.btn_buy_ticket).getView().setBackground(originalDrawable);

            viewHelper.child(R.id.btn_buy_ticket).onClick(view -> {
                onBuyTicketsClicked(matchController, activity, view);
            });
        }
    }

    /**
     * Tracks the tap, then opens the ticket URL in a browser.
     */
    private void onBuyTicketsClicked(MatchController matchController, MatchDetailActivity activity, View view) {

        AnalyticsTracker.newInstance().trackEvent(
                "UI Action", "Button",
                String.format("nap/scores-fixtures/%s/%s/buy-tickets",
                        matchController.getSeriesIdString(), matchController.getMatchIdString()));

        if (getActivity() != null && activity != null) {

            CommonUtils.openInBrowser(getActivity(), matchController.getTicketUrl(), false);
        }
    }


    /**
     * Only taps on the series logo are acted on; they open the tour screen for that match.
     */
    @Override
    public void onMatchCardClick(View view, MatchController controller) {
        if (view.getId() == R.id.series_logo) {
            TourDetailActivity.startForMatch(getActivity(), controller);
        }
    }

    /**
     * Locks phone-sized screens to portrait each time this page becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Activity activity = getActivity();

            if (activity != null && !CommonUtils.isLargeScreen(getActivity())) {
                activity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * The tag must be a non-null Integer, or the unboxing cast throws. Values 1, 2, 4, 8, 16 and
     * 32 select tickets, live stream, match info, follow, previous and next, and any other value
     * is ignored.
     */
    @Override
    public void onClick(View v) {
        // the view tag identifies which card action was tapped
        switch ((int) v.getTag()) {
            case 1:
                AnalyticsTracker.newInstance().trackScreen("nap/buy-tickets");
                BuyTicketsActivity.startWithTitleResource(getActivity(), R.string.menu_buy_tickets, matchLoader.getMatchController().getTicketUrl(), true);
                break;
            case 2:
                // Channel 0 is tracked as a free stream and any other channel as premium. A
                // logged-out user is sent to the login screen, and the play is parked as a
                // deferred task that onResume runs.
                String label = (matchLoader.getMatchController().getLiveChannel() == 0 ? "nap/video/stream/free" : "nap/video/stream/premium");
                AnalyticsTracker.newInstance().trackScreenWithSection(label, matchLoader.getMatchController().getLiveStreamId(), false);
                if (!CricketApp.getAppState().isLoggedIn()) {
                    pendingLoginAction = () -> resumePendingVideo(v);
                    DeferredTask.getInstance().setPendingTask(pendingLoginAction);
                    SocialConnectActivity.launch(getContext(),
                            SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
                    break;
                }
                startVideo(v);
                break;
            case 4:
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showMatchInfo();
                }
                break;
            case 8:
                AnalyticsTracker.newInstance().trackScreen("nap/notifications");
                // Unlike the menu bell, following here also records the match as the app's
                // followed match; the bell icon updates on the next result.
                if (matchLoader.getMatchController().isFollowing()) {
                    PushTagManager.getInstance().removeFollow(matchLoader.getMatchController().getSeriesIdString(), matchLoader.getMatchController().getMatchIdString());

                } else {
                    PushTagManager.getInstance().addFollow(matchLoader.getMatchController().getSeriesIdString(), matchLoader.getMatchController().getMatchIdString());
                    CricketApp.getInstance().setFollowedMatch(matchLoader.getMatchController().getMatch().id);
                }
                break;
            case 16:
                if (listener != null) {
                    listener.onPrevClicked();
                }
                break;
            case 32:
                if (listener != null) {
                    listener.onNextClicked();
                }
                break;
            default:
                break;
        }
    }

    private void resumePendingVideo(View view) {
        startVideo(view);
    }

    /**
     * Plays only when checkSocialLogin returns false. With floating video on, the player appears
     * at the tapped view's centre if overlays are allowed, and nothing plays if they are not;
     * otherwise any floating video is reset and the full-screen player opens.
     */
    private void startVideo(View v) {
        if (!VideoPlayerView.checkSocialLogin(getContext(), "" + matchLoader.getMatchController().getLiveChannel(),
                matchLoader.getMatchController().getSeriesIdString(), matchLoader.getMatchController().getMatchIdString())) {
            if (CricketApp.isFloatingVideoEnabled()) {
                floatingPlayer = new FloatingVideoPlayerView(getContext());

                if (FloatingVideoPlayerView.canDrawOverlays(getActivity())) {
                    CricketApp.getMediaManager().showFloatingVideoAt(getContext(), floatingPlayer, CommonUtils.getViewCenter(v));
                    CricketApp.getMediaManager().showFloatingView();

                    floatingPlayer.playVideo(matchLoader.getMatchController().getLiveStreamId(),
                            matchLoader.getMatchController().getMatchTitle(), true, null,
                            matchLoader.getMatchController().getLiveChannel());

                }
            } else {
                CricketApp.getMediaManager().resetFloatingVideo();

                VideoPlayerActivity.start(getContext(), matchLoader.getMatchController().getLiveStreamId(), matchLoader.getMatchController().getMatchTitle(), true, "", matchLoader.getMatchController().getLiveChannel(), CommonUtils.getViewCenter(v));
            }
        }
    }

    /**
     * Phone-sized screens get the phone player with a one-ball playlist from buildVideoJson;
     * larger screens open the full player with only the replay id.
     */
    @Override
    public void onBallReplayClick(BallCommentItem ballCommentItem, View view) {
        if (!CommonUtils.isAtLeastMediumScreen(getContext())) {
            new VideoPlayerActivityPhone.Builder()
                    .setVideoId(ballCommentItem.getVideoReplayId())
                    .setBallReplay(true)
                    .setPlayListData(buildVideoJson(ballCommentItem)).start(getContext());
        } else {
            VideoPlayerActivity.start(getContext(), ballCommentItem.getVideoReplayId(), "", false, "", 0, true, CommonUtils.getViewCenter(view));
        }
    }

    /**
     * Opens the wrap article as a single news item, then tracks the summary screen.
     */
    @Override
    public void onMediaItemClick(NewsArticleItem mediaItem) {
        NewsArticleActivity.openSingleNews(
                getActivity(), mediaItem.getSlug(),
                mediaItem.getTitle(), mediaItem.getId(),
                mediaItem.getImageUrl(),
                mediaItem.getPublishDate(), true);

        AnalyticsTracker.newInstance().trackScreen("matchpage/summary");
    }

    /**
     * Forwarded to the listener, and ignored if none is set.
     */
    @Override
    public void requestRefresh() {
        if (listener != null) {
            listener.onRefreshRequested();
        }
    }

    @Override
    public void onPlayerCardClick(MatchSummaryController.PlayerCard card, View view) {
        onCardClick(card, view);
    }

    /**
     * Chooses the team logo for the profile screen: the batting team by default, the card's own
     * logo for player cards with ids 3 to 5, and the bowling team's for id 6. Player views open
     * the profile on tab index 1.
     */
    @Override
    public void onCardClick(CardData card, View view) {

        String batTeamLogoUrl = matchLoader.getTeamLogoUrl(matchLoader.getBattingTeamId() + "");
        String bowlTeamLogoUrl = matchLoader.getTeamLogoUrl(matchLoader.getBowlingTeamId() + "");

        // card ids 3-5 carry their own team logo, 6 belongs to the bowling side, 0 is ball by ball
        int cardId = card.mId;
        if (cardId != 0) {
            switch (cardId) {
                case 3:
                case 4:
                case 5:
                    if (card instanceof MatchSummaryController.PlayerCard) {
                        batTeamLogoUrl = ((MatchSummaryController.PlayerCard) card).teamLogoUrl;
                    }
                    break;
                case 6:
                    batTeamLogoUrl = bowlTeamLogoUrl;
                    break;
                default:
                    break;
            }
        } else if (view.getId() == R.id.replay) {
            // A card with id 0 tapped on its replay view must be a FallOfWicket, or this cast
            // throws.
            playWicketReplay((LiveMatchResponse.FallOfWicket) card, view);
        }

        if (view.getId() == R.id.player_name
                || view.getId() == R.id.player_icon
                || view.getId() == R.id.left_batsman_name
                || view.getId() == R.id.right_batsman_name
                || view.getId() == R.id.left_batsman
                || view.getId() == R.id.right_batsman) {

            if (view.getTag() instanceof String) {
                String playerId = (String) view.getTag();
                // Empty, "0" and "null" tags mean there is no player, so nothing opens.
                if (!TextUtils.isEmpty(playerId) && !playerId.contentEquals("0") && !playerId.contentEquals("null")) {
                    String homeShortName = "", awayShortName = "", formatName = "";
                    // Short names and format stay empty when the loader or its match controller is
                    // missing.
                    if (matchLoader != null) {
                        formatName = matchLoader.getFormatName();
                        if (matchLoader.getMatchController() != null) {
                            homeShortName = matchLoader.getMatchController().getHomeShortName();
                            awayShortName = matchLoader.getMatchController().getAwayShortName();
                        }
                    }
                    PlayerProfileActivity.Builder builder = PlayerProfileActivity.builder()
                            .playerId(playerId)
                            .withSeriesId(seriesId)
                            .withMatchId(matchId)
                            .withTeamLogo(batTeamLogoUrl)
                            .withHomeTeam(homeShortName)
                            .withAwayTeam(awayShortName)
                            .withMatchType(formatName)
                            .videoReplay(matchLoader.hasVideoReplays());
                    int clickedCardId = card.mId;
                    builder.withTabIndex(1).start(getContext());
                }
            }
        }
    }

    /**
     * Makes the same floating or full-screen choice as startVideo, but autoplays the wicket's
     * replay id with no title.
     */
    private void playWicketReplay(LiveMatchResponse.FallOfWicket wicket, View v) {
        if (CricketApp.isFloatingVideoEnabled()) {
            floatingPlayer = new FloatingVideoPlayerView(getContext());

            if (FloatingVideoPlayerView.canDrawOverlays(getActivity())) {
                CricketApp.getMediaManager().showFloatingVideoAt(getContext(), floatingPlayer, CommonUtils.getViewCenter(v));
                CricketApp.getMediaManager().showFloatingView();

                floatingPlayer.playVideoWithAutoPlay(wicket.videoReplayId, "", false, "",
                        0, true);

            }
        } else {
            CricketApp.getMediaManager().resetFloatingVideo();

            VideoPlayerActivity.start(getContext(), wicket.videoReplayId, "", false, "", 0, true, CommonUtils.getViewCenter(v));
        }
    }

    public void setListener(SummaryListener listener) {
        this.listener = listener;
    }


    /**
     * Shown for completed or upcoming matches that carry a wrap article; live matches and matches
     * without one hide it.
     */
    private void showMatchReport() {
        if ((matchLoader.getMatchController().isCompleted() || matchLoader.getMatchController().isUpcoming()) && matchLoader.getMatchController().getMatch().matchWrapArticle != null) {
            viewHelper.child(R.id.match_report_article_container).gone(false);
            MatchWrapArticleView matchWrapArticleView = viewHelper.child(R.id.match_report_article).findView(MatchWrapArticleView.class);
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(matchLoader.getMatchController().getSeriesName())) {
                sb.append(matchLoader.getMatchController().getSeriesName());
            }
            matchWrapArticleView.setMedia(new NewsArticleItem(matchLoader.getMatchController().getMatch().matchWrapArticle));
            matchWrapArticleView.setMediaClickListener(this);
        } else {
            viewHelper.child(R.id.match_report_article_container).gone(true);
        }
    }

    /**
     * Hidden first, then shown only on phone-sized screens that have a card, so larger screens
     * never show it here.
     */
    private void showPlayerOfMatch() {
        viewHelper.child(R.id.card_player_of_match).gone(true);
        CardData card = matchLoader.getPlayerOfMatchCard();


        if (card != null && !CommonUtils.isAtLeastMediumScreen(getContext())) {
            viewHelper.child(R.id.card_player_of_match).gone(false);
            viewHelper.child(R.id.card_player_of_match).findView(PlayerOfTheMatchView.class).bind(matchLoader, card);
        }
    }

    /**
     * Upcoming matches hide the profiles; otherwise this fragment is registered as card and
     * summary listener before the view binds to the loader, and the casts pick the overload for
     * each interface.
     */
    private void setupProfileCollection() {
        if (matchLoader.getMatchController().isUpcoming()) {
            viewHelper.child(R.id.profile_collection).gone(true);
        } else {
            matchLoader.setCardClickListener((CardClickListener) this);
            matchLoader.setListener((MatchSummaryController.MatchSummaryListener) this);
            viewHelper.child(R.id.profile_collection).findView(ProfileCollectionView.class).setup(matchLoader);
        }
    }

    /**
     * Always hides the ball container.
     */
    private void showBallContainer() {
        viewHelper.child(R.id.ball_container).gone(true);
    }

    public void setupMatchInfo() {
        viewHelper.child(R.id.item_match_info).findView(MatchSummaryInfoViewNew.class).setMatch(matchLoader);
    }

    public void showVerdictBar(boolean visible) {
        viewHelper.child(R.id.bottom_verdict_bar).gone(!visible);
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(() -> reloadMatch());
    }

    /**
     * Reattaches the controller directly, skipping shouldRefresh and the loading indicator;
     * onControllerResult stops the spinner.
     */
    private void reloadMatch() {
        refreshLayout.setRefreshing(true);
        if (matchLoader != null) {
            attachController(matchLoader);
        }
    }


    /**
     * Implemented by the host to move between matches and to trigger a refresh.
     */
    public interface SummaryListener {
        void onPrevClicked();

        void onNextClicked();

        void onRefreshRequested();
    }


    @Override
    public void onResume() {
        super.onResume();

        if (pendingLoginAction != null && CricketApp.getAppState().isLoggedIn()) {
            //we have a login action and login succeeded so run the deferred task
            DeferredTask.getInstance().runPendingTask();
        } else {
            //we don't have a login action or login failed so just reset the pending login action
            pendingLoginAction = null;
        }
    }

    /**
     * Field-less event posted on the bus when a result has no overs.
     */
    public static class MatchRefreshEvent {

    }

    /**
     * Removes queued scroll runs so none touch the view after destruction, and clears the shared
     * comment cache.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(scrollRunnable);
        CommentCache.getInstance().clear();
        super.onDestroy();
    }

    /**
     * Titles are read only when the host is MatchDetailActivity; elsewhere they keep their earlier
     * values, null at first.
     */
    private void updateScrollState() {
        if (getActivity() instanceof MatchDetailActivity) {
            defaultTitle = ((MatchDetailActivity) getActivity()).getDisplayName(false);
            scrolledTitle = ((MatchDetailActivity) getActivity()).getDisplayName(true);
        }

        // Computed first time and again once the card is measured. A card measuring 0 gives 300,
        // and one measuring 420 gives 420.
        if (scrollThreshold == 0 || matchCardView.getMeasuredHeight() > 0) {
            scrollThreshold = Math.max(matchCardView.getMeasuredHeight(), 300);
        }
    }

    /**
     * On show, a screen that already has a result replays it; before the first result it forces a
     * load, still subject to shouldRefresh. A scroll run follows so the title matches the current
     * offset.
     */
    @Override
    public void onToggle(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;

        if (visibleToUser) {
            if (matchLoader != null && !this.initialLoad) {
                onControllerResult();
            } else {
                setLoading(true);
                onContextReady(getContext());
            }

            handler.postDelayed(scrollRunnable, 100);
        }
    }

    /**
     * E.g. a load at 10,000 ms blocks calls up to 11,000, and a call at 11,001 passes and moves
     * the mark. While hidden it returns false and leaves the mark alone.
     */
    private boolean shouldRefresh() {
        if (visibleToUser) {
            long currentTime = System.currentTimeMillis();
            if (System.currentTimeMillis() - lastRefreshTime > 1000) {
                lastRefreshTime = currentTime;
                return true;
            } else {
                return false;
            }
        } else {
            return visibleToUser;
        }
    }


    /**
     * Stops the bell animation before the fragment detaches.
     */
    @Override
    public void onDetach() {
        if (bellDrawable != null) {
            bellDrawable.cancelAnimation();
        }
        super.onDetach();
    }
}

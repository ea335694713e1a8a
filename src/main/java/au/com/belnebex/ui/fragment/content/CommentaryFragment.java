/*
 * Shows the ball-by-ball commentary for one innings of a match in a list, with filters for fours,
 * sixes and wickets that can be toggled. createContentView reads the match arguments and wires up
 * the views. onContextReady then builds a CommentaryHelperController for the current filter mask
 * and inning, or asks the existing one to refresh after a delay. The controller reports back
 * through onControllerResult, which updates the jump-to-latest button and, shortly after, lets
 * refreshList attach the adapter and switch the empty state and pagination footer. Each filter
 * change replaces the controller and writes the mask back to a hosting MatchDetailActivity, so the
 * selection is restored on the next onContextReady or setupFilters.
 */
package au.com.belnebex.ui.fragment.content;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.CommentaryHelperController;
import au.com.belnebex.api.controller.match.MatchSummaryController;
import au.com.belnebex.api.controller.media.PagingController;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.TextActionListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.UrlBuilder;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment hands itself to the commentary controller in several listener roles, so results,
 * the end of paging and taps on replay text all come back to methods in this class.
 */
public class CommentaryFragment extends ContentFragment implements ControllerResultListener, PagingController.PagingListener, TextActionListener {

    /**
     * Replaced by a new instance on every filter change; code that holds the old reference sees
     * stale data.
     */
    private CommentaryHelperController commentaryController;

    private ListView commentaryList;
    /**
     * When true, the next refreshList re-attaches the controller's adapter and restores the saved
     * scroll position; it is set after creation, after a filter change and when the list leaves
     * the empty state.
     */
    private boolean needsRefresh;

    private String matchId;
    private String seriesId;
    private String matchStartTime;
    private String battingTeamName;
    private Bundle colorInfo;

    /**
     * Tracks whether paginationView is currently attached as a list footer, so it is never added
     * or removed twice.
     */
    private boolean footerShown;
    /**
     * The latest ball id the user has already seen at the top of the list; the jump button appears
     * only when the controller's latest ball differs from it.
     */
    private String lastDeliveryId;

    private ViewBuilder filterViews;
    private View paginationView;

    private boolean matchIsLive;
    private boolean hasVideoReplay;
    private boolean emptyShown;
    /**
     * Set while a load for a new view or filter is outstanding; the first refreshList that handles
     * it re-adds the footer.
     */
    private boolean reloadPending;
    private boolean multiDay;
    private View latestDeliveryButton;
    /**
     * Read from the arguments with a default of -1; while it is not positive, no controller is
     * created and the list stays loading.
     */
    private int lastInningId;
    private MatchSummaryController matchListener;
    private Handler handler;

    // Bit flags: fours = 1, sixes = 2, wickets = 4; 0 means all deliveries
    private int filterFlags;
    private final int filterFours = 1;
    private final int filterSixes = 2;
    private final int filterWicket = 4;
    /**
     * Once any unfiltered load has returned rows, an empty adapter no longer shows the empty
     * state.
     */
    private boolean hasLoaded;
    /**
     * Cleared through setEnabled to make onContextReady skip loading entirely.
     */
    private boolean enabled = true;

    @Override
    public void onContextReady(Context context){
        // The host activity keeps the filter mask, so a re-created fragment picks up the filter
        // the user last chose.
        if(getActivity() instanceof MatchDetailActivity){
            filterFlags = ((MatchDetailActivity)getActivity()).getSelectedTab();
        }

        if(!enabled){
            return;
        }
        setLoading(reloadPending);

        // The first call creates and attaches the controller; later calls reuse it and only
        // schedule a refresh, which keeps the filter and inning it was built with.
        if (lastInningId > 0) {
            if (commentaryController == null) {
                commentaryController = new CommentaryHelperController(getActivity(), this, this, seriesId, matchId, lastInningId, filterFlags, matchIsLive, battingTeamName, hasVideoReplay, colorInfo, this, matchListener, this);
                commentaryController = attachController(commentaryController);
            } else {
                commentaryController.refreshAfterDelay();
            }

        }
    }

    public void setMatchListener(MatchSummaryController matchListener) {
        this.matchListener = matchListener;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the scroll offset so restorePosition in refreshList can put the list back after
        // the adapter is set again.
        savePosition(commentaryList);
    }

    @Override
    protected void setupTitle() {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The Handler is bound to the thread that creates the view, so posted runnables touch the
        // list on that same thread.
        handler = new Handler();
        setSponsorVisible(false);
        Bundle arguments = getArguments();

        seriesId = arguments.getString("seriesId");
        matchId = arguments.getString("matchId");
        matchStartTime = arguments.getString("matchStartTime");
        battingTeamName = arguments.getString("battingTeamName");
        matchIsLive = arguments.getBoolean("matchIsLive");
        hasVideoReplay = arguments.getBoolean("hasVideoReplayFeature");
        colorInfo = arguments.getBundle("key_color_info");
        multiDay = arguments.getBoolean("key_multi_day", false);
        lastInningId = arguments.getInt("last_inning_id", -1);

        // The same tablet layout is inflated on every screen size; it must contain the
        // latest_delivery button, the list and the four filter views.
        View rootView = inflater.inflate(R.layout.fragment_commentary_tablet, null);

        filterViews = new ViewBuilder(rootView);

        paginationView = inflater.inflate(R.layout.view_pagination_progress, null);
        footerShown = false;

        latestDeliveryButton = rootView.findViewById(R.id.latest_delivery);
        commentaryList = rootView.findViewById(R.id.list_commentary);

        // Both flags start true so the first result attaches the adapter and the footer.
        needsRefresh = true;
        reloadPending = true;
        setLoading(true);

        latestDeliveryButton.setOnClickListener(this::onLatestDeliveryClick);

        commentaryList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Posting instead of running inline lets the list finish its pending layout before
                // child positions are read.
                handler.post(scrollRunnable);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        setupFilters();

        return rootView;
    }

    private void onLatestDeliveryClick(View view) {
        // Jumps to the top, which holds the latest delivery, and marks that ball as seen before
        // re-checking the button.
        commentaryList.setSelection(0);
        lastDeliveryId = commentaryController.getLatestBall();
        handler.post(scrollRunnable);
    }

    /**
     * Decides whether the latest-delivery button shows. It only applies to a live match with no
     * filter; otherwise the button is hidden.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if(matchListener == null){
                return;
            }
            if (matchListener.isMatchLive() && filterFlags == 0) {
                if (commentaryList.getChildCount() > 0) {
                    View firstVisibleChild = commentaryList.getChildAt(0);
                    if (firstVisibleChild != null) {
                        // A list scrolled past its first row, or a first row pushed up by more than
                        // 5 pixels, counts as scrolled away from the latest delivery.
                        if (commentaryList.getFirstVisiblePosition() > 0 || firstVisibleChild.getTop() < -5) {
                            // Example: the user has seen ball 12.3, scrolls down, and 12.4
                            // arrives; the ids differ, so the button shows. If nothing new has
                            // arrived, it stays hidden.
                            if (lastDeliveryId != null && !lastDeliveryId.contentEquals("" + commentaryController.getLatestBall())) {
                                latestDeliveryButton.setVisibility(View.VISIBLE);
                            } else {
                                latestDeliveryButton.setVisibility(View.GONE);
                            }
                        } else {
                            latestDeliveryButton.setVisibility(View.GONE);
                            // Being at the top counts as having seen the newest ball, so the
                            // baseline moves forward.
                            lastDeliveryId = commentaryController.getLatestBall();
                        }
                    }
                }
            } else {
                latestDeliveryButton.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Turns on the periodic refresh that comes back through onContextReady, which then calls
        // refreshAfterDelay on the existing controller.
        setAutoRefresh(true);
    }

    @Override
    public void onControllerResult() {
        if (isAdded()) {
            // The first result only records a baseline, so the button does not appear on the
            // initial load.
            if (lastDeliveryId == null) {
                lastDeliveryId = commentaryController.getLatestBall();
            } else {
                handler.post(scrollRunnable);
            }
            // Given on every result because matchListener may be set after the controller was
            // built.
            commentaryController.setInningProvider(matchListener);
            // The 200 ms delay and the isAdded check make sure a fragment that was detached in the
            // meantime does not touch its views.
            handler.postDelayed(()->{ if (isAdded()) refreshList(); },200);
        }
    }

    private void refreshList() {
        setLoading(false);
        // The empty state is reserved for an unfiltered list that has never had rows; a filter
        // with no matches, or a list that loaded before, just shows an empty list.
        if (commentaryController.getAdapter().isEmpty() && filterFlags == 0 && !hasLoaded) {
            String title = getString(R.string.empty_view_title_detail, "Commentary");
            String subtitle = matchStartTime == null ? null : getString(R.string.empty_view_subtitle_detail, matchStartTime);

            showEmptyState(title, subtitle);
            // needsRefresh is cleared here, so the adapter is not attached while the empty view is
            // up; the block below sets it again once data arrives.
            needsRefresh = false;
            emptyShown = true;
            return;
        } else {
            hasLoaded = true;
        }

        if (emptyShown) {
            emptyShown = false;
            reloadPending = true;
            needsRefresh = true;
        }

        if (reloadPending) {
            reloadPending = false;
            setFooterVisible(true);
        }

        hideEmptyState();

        if (needsRefresh) {
            commentaryList.setAdapter(commentaryController.getAdapter());

            restorePosition(commentaryList);

            needsRefresh = false;
            setFooterVisible(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (commentaryController != null) {
            // Stops the controller's pending work while the fragment is not visible;
            // onContextReady restarts it through refreshAfterDelay.
            commentaryController.cancel();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Activity activity = getActivity();
            if (activity != null) {
                // Phones, meaning anything not reported as a large screen, are locked to portrait
                // while this tab is visible.
                if (!CommonUtils.isLargeScreen(getActivity())) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    @Override
    public void noMorePages() {
        setFooterVisible(false);
        // Tells the list to redraw now that the footer is gone, so the last rows are not left
        // under a stale spinner.
        commentaryController.getAdapter().notifyDataSetChanged();
    }

    private void setFooterVisible(boolean visible) {
        if (visible && !footerShown) {
            // A null data object and false for selectable keep the spinner footer out of item
            // clicks.
            commentaryList.addFooterView(paginationView, null, false);
        } else if (!visible && footerShown) {
            commentaryList.removeFooterView(paginationView);
        }
        footerShown = visible;
    }

    @Override
    public void onTextAction(String videoId, String payload, View view) {
        // Without a payload the controller's formatted commentary text is sent as the playlist
        // data.
        if (TextUtils.isEmpty(payload)) {
            payload = commentaryController.getFormattedText();
        }
        Context context = getContext();
        // Smaller screens open the phone player with a ball-replay playlist; medium and larger
        // screens open the shared player, animated from the centre of the tapped view.
        if (!CommonUtils.isAtLeastMediumScreen(context)) {
            new VideoPlayerActivityPhone.Builder()
                    .setVideoId(videoId)
                    .setBallReplay(true)
                    .setPlayListData(payload)
                    .start(context);
        } else {
            VideoPlayerActivity.start(context, videoId, "", false, "", 0, true, CommonUtils.getViewCenter(view));
        }

        AnalyticsTracker.newInstance().trackScreen(UrlBuilder.replayUrl(seriesId, matchId, videoId, false));
    }

    private void setupFilters() {
        // Starts from 0, meaning all deliveries, unless the host activity holds a saved mask.
        filterFlags = 0;
        if(getActivity() instanceof MatchDetailActivity){
            filterFlags = ((MatchDetailActivity)getActivity()).getSelectedTab();
        }

        int selectedTextColor = CricketApp.getDataManager().getThemeColor();
        int unselectedTextColor = ViewUtils.getColor(getContext(), R.color.tab_pid_text_grey);

        // All four filter labels are reset first, so only the bits that are set end up
        // highlighted.
        filterViews.child(R.id.filter_all)
                .textColor(unselectedTextColor);
        filterViews.child(R.id.filter_fours)
                .textColor(unselectedTextColor);
        filterViews.child(R.id.filter_sixes)
                .textColor(unselectedTextColor);
        filterViews.child(R.id.filter_wicket)
                .textColor(unselectedTextColor);

        if(filterFlags == 0){
            filterViews.child(R.id.filter_all)
                    .textColor(selectedTextColor);
        }else{
            if((filterFlags & filterFours) == filterFours){
                filterViews.child(R.id.filter_fours)
                        .textColor(selectedTextColor);
            }
            if((filterFlags & filterSixes) == filterSixes){
                filterViews.child(R.id.filter_sixes)
                        .textColor(selectedTextColor);
            }
            if((filterFlags & filterWicket) == filterWicket){
                filterViews.child(R.id.filter_wicket)
                        .textColor(selectedTextColor);
            }
            // The jump button is meaningful only for the unfiltered list, so any active filter
            // hides it straight away.
            latestDeliveryButton.setVisibility(View.GONE);
        }

        filterViews.child(R.id.filter_all)
                .onClick((v) -> onAllFilterClick(selectedTextColor, unselectedTextColor, v));

        filterViews.child(R.id.filter_fours)
                .onClick((v) -> onFoursFilterClick(selectedTextColor, unselectedTextColor, v));

        filterViews.child(R.id.filter_sixes)
                .onClick((v) -> onSixesFilterClick(selectedTextColor, unselectedTextColor, v));

        filterViews.child(R.id.filter_wicket)
                .onClick((v) -> onWicketFilterClick(selectedTextColor, unselectedTextColor, v));

    }

    private void onAllFilterClick(int selectedTextColor, int unselectedTextColor, View v) {
        filterFlags = 0;
        filterViews.child(R.id.filter_all)
                .textColor(selectedTextColor);
        filterViews.child(R.id.filter_fours)
                .textColor(unselectedTextColor);
        filterViews.child(R.id.filter_sixes)
                .textColor(unselectedTextColor);
        filterViews.child(R.id.filter_wicket)
                .textColor(unselectedTextColor);

        // The pagination spinner is shown only for the unfiltered list; filtered lists hide it.
        paginationView.setVisibility(View.VISIBLE);
        reloadController();
    }

    private void onFoursFilterClick(int selectedTextColor, int unselectedTextColor, View v) {
        // Each bit toggles independently. Example: with fours and sixes on (mask 3), tapping fours
        // gives mask 2, so fours goes grey while sixes stays highlighted. Clearing the last set
        // bit returns to "all".
        if ((filterFlags & filterFours) == filterFours) {
            filterFlags ^= filterFours;

            if(filterFlags == 0){
                filterViews.child(R.id.filter_all)
                        .textColor(selectedTextColor);
                filterViews.child(R.id.filter_fours)
                        .textColor(unselectedTextColor);
                filterViews.child(R.id.filter_sixes)
                        .textColor(unselectedTextColor);
                filterViews.child(R.id.filter_wicket)
                        .textColor(unselectedTextColor);
                paginationView.setVisibility(View.VISIBLE);
            }else{
                filterViews.child(R.id.filter_all)
                        .textColor(unselectedTextColor);
                filterViews.child(R.id.filter_fours)
                        .textColor(unselectedTextColor);
                paginationView.setVisibility(View.GONE);
            }
            reloadController();
        } else {
            filterFlags |= filterFours;
            filterViews.child(R.id.filter_all)
                    .textColor(unselectedTextColor);
            filterViews.child(R.id.filter_fours)
                    .textColor(selectedTextColor);
            paginationView.setVisibility(View.GONE);
            reloadController();
        }
    }

    private void onSixesFilterClick(int selectedTextColor, int unselectedTextColor, View v) {
        if ((filterFlags & filterSixes) == filterSixes) {
            filterFlags ^= filterSixes;

            if(filterFlags == 0){
                filterViews.child(R.id.filter_all)
                        .textColor(selectedTextColor);
                filterViews.child(R.id.filter_fours)
                        .textColor(unselectedTextColor);
                filterViews.child(R.id.filter_sixes)
                        .textColor(unselectedTextColor);
                filterViews.child(R.id.filter_wicket)
                        .textColor(unselectedTextColor);
                paginationView.setVisibility(View.VISIBLE);
            }else{
                filterViews.child(R.id.filter_all)
                        .textColor(unselectedTextColor);
                filterViews.child(R.id.filter_sixes)
                        .textColor(unselectedTextColor);
                paginationView.setVisibility(View.GONE);
            }
            reloadController();
        } else {
            filterFlags |= filterSixes;
            filterViews.child(R.id.filter_all)
                    .textColor(unselectedTextColor);
            filterViews.child(R.id.filter_sixes)
                    .textColor(selectedTextColor);
            paginationView.setVisibility(View.GONE);
            reloadController();
        }
    }

    private void onWicketFilterClick(int selectedTextColor, int unselectedTextColor, View v) {
        if ((filterFlags & filterWicket) == filterWicket) {
            filterFlags ^= filterWicket;

            if(filterFlags == 0){
                filterViews.child(R.id.filter_all)
                        .textColor(selectedTextColor);
                filterViews.child(R.id.filter_fours)
                        .textColor(unselectedTextColor);
                filterViews.child(R.id.filter_sixes)
                        .textColor(unselectedTextColor);
                filterViews.child(R.id.filter_wicket)
                        .textColor(unselectedTextColor);
                paginationView.setVisibility(View.VISIBLE);
            }else{
                filterViews.child(R.id.filter_all)
                        .textColor(unselectedTextColor);
                filterViews.child(R.id.filter_wicket)
                        .textColor(unselectedTextColor);
                paginationView.setVisibility(View.GONE);
            }
            reloadController();
        } else {
            filterFlags |= filterWicket;
            filterViews.child(R.id.filter_all)
                    .textColor(unselectedTextColor);
            filterViews.child(R.id.filter_wicket)
                    .textColor(selectedTextColor);
            paginationView.setVisibility(View.GONE);
            reloadController();
        }
    }

    /**
     * Builds a fresh controller for the current mask, since a controller's filter is fixed when it
     * is built; the flags make the next result re-attach the new adapter and footer.
     */
    private void reloadController() {
        needsRefresh = true;
        reloadPending = true;
        commentaryController = new CommentaryHelperController(getActivity(), this, this, seriesId, matchId, lastInningId, filterFlags, matchIsLive, battingTeamName, hasVideoReplay, colorInfo, this, matchListener, this);
        commentaryController = attachController(commentaryController);
        if(getActivity() instanceof MatchDetailActivity){
            ((MatchDetailActivity)getActivity()).setSelectedTab(filterFlags);
        }
        trackFilterSelection();
    }

    /**
     * Builds an analytics path from the match state, the ids and the active filters in the order
     * 4, 6, w. Example: a live match with mask 5 gives ".../live/<seriesId>/<matchId>/4/w". A mask
     * outside 0 to 7 adds no filter segment.
     */
    private void trackFilterSelection() {
        StringBuilder builder = new StringBuilder();
        if(matchIsLive){
            builder.append("nap/scores-fixtures/live");
        }else{
            builder.append("nap/scores-fixtures/post-match");
        }
        builder.append("/").append(seriesId).append("/").append(matchId);

        List<String> filters = new ArrayList<>();
        switch (filterFlags){
            case 0:
                filters.add("all");
                break;
            case 1:
                filters.add("4");
                break;
            case 2:
                filters.add("6");
                break;
            case 3:
                filters.add("4");
                filters.add("6");
                break;
            case 4:
                filters.add("w");
                break;
            case 5:
                filters.add("4");
                filters.add("w");
                break;
            case 6:
                filters.add("6");
                filters.add("w");
                break;
            case 7:
                filters.add("4");
                filters.add("6");
                filters.add("w");
                break;
        }
        for(String filter : filters){
            builder.append("/").append(filter);
        }
        AnalyticsTracker tracker = AnalyticsTracker.newInstance();
        tracker.trackEvent("UI Action","Button",builder.toString());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

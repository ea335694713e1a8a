/*
 * Shows a list of match cards for one of three fixture filters (completed, today, upcoming) chosen
 * with a radio group, and routes taps on card elements to video playback, match details, ticket
 * purchase or follow toggling. createContentView binds the views and marks the data stale,
 * onContextReady creates the panel controller once and asks it to refresh, and onControllerResult
 * then either fills the list through refreshMatches or handles an unloaded today filter. The stale
 * flag decides whether refreshMatches builds a new adapter or swaps items into the existing one. A
 * live-stream tap from a signed-out user is stored as a deferred action that onResume runs after
 * sign-in or discards.
 */
package au.com.belnebex.ui.fragment.content;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.DeferredTask;
import au.com.belnebex.PushTagManager;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.FixturesPanelController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.SocialConnectActivity;
import au.com.belnebex.ui.BuyTicketsActivity;
import au.com.belnebex.ui.adapter.BinderListAdapter;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.fragment.FixturesFragment.MatchOption;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.ui.view.MatchCardButtonBarView;
import au.com.belnebex.ui.view.VideoPlayerView;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

import java.util.Locale;

import org.lucasr.twowayview.TwoWayView;

public class FixturesListFragment extends ContentFragment implements RadioGroup.OnCheckedChangeListener, ControllerResultListener, MatchCardClickListener {
    /**
     * Starts on the today filter, which is the case onControllerResult checks for unloaded data.
     */
    private MatchOption matchOption = MatchOption.TODAY;

    private FixturesPanelController fixturesController;
    private TwoWayView matchList;
    private TextView noDataView;
    private BinderListAdapter matchAdapter;
    private RadioGroup matchTypeGroup;
    /**
     * True after the view is created and after each filter change, telling refreshMatches to build
     * a new adapter; onContextReady also uses it to decide whether to show the loading state.
     */
    private boolean dataStale;
    /**
     * Set only when a live-stream tap happens while signed out; onResume either lets DeferredTask
     * run it or clears it.
     */
    private Runnable pendingVideoAction;

    @Override
    public void onStart() {
        super.onStart();
        setAutoRefresh(true);
    }

    @Override
    public void onContextReady(final Context pContext) {
        // The loading state is shown only while the list still needs a fresh adapter, such as the
        // first load after the view is created.
        setLoading(dataStale);
        // The controller is created once and reused on later context callbacks, so only refresh
        // runs again.
        if (fixturesController == null) {
            fixturesController = new FixturesPanelController(pContext, this, this, this);
        }
        fixturesController.refresh();
    }

    @Override
    public void onControllerResult() {
        matchList.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        // An unloaded today filter with no adapter yet switches the radio group to completed,
        // which runs onCheckedChanged and refreshes with that filter; once an adapter exists, the
        // no-data message is shown instead.
        if (matchOption == MatchOption.TODAY && !fixturesController.isLoaded()) {
            if (matchAdapter == null) {
                matchTypeGroup.check(R.id.btn_fixtures_completed);
            } else {
                matchList.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            refreshMatches();
        }
        // Loading is cleared whichever branch ran.
        setLoading(false);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        setReceiverRegistered(true);
        View view = inflater.inflate(R.layout.fragment_scores, null);
        matchList = (TwoWayView) view.findViewById(R.id.item_panel_container);
        noDataView = (TextView) view.findViewById(R.id.view_no_data);
        matchTypeGroup = (RadioGroup) view.findViewById(R.id.radio_match_type_chooser);
        matchTypeGroup.setOnCheckedChangeListener(this);
        getToolbar().setTitle(R.string.fixtures_title);
        // Forces the first refreshMatches call to create the adapter.
        dataStale = true;
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets restorePosition in refreshMatches return the list to the same scroll offset.
        savePosition(matchList);
    }

    @Override
    public void onMatchCardClick(View pView, final MatchController pController) {

        // The play image, the video foreground and the watch-live button all share one playback
        // path.
        switch (pView.getId()) {
            case R.id.play_img:
            case R.id.view_foreground_video:
            case R.id.btn_watchlive:
                if (pController.hasLiveStreams()) {
                    // Channel 0 is tracked under the free stream section and any other channel
                    // under premium.
                    AnalyticsTracker.newInstance().trackScreenWithSection(
                            pController.getLiveChannel() == 0 ? "nap/video/stream/free" : "nap/video/stream/premium",
                            pController.getLiveStreamId(), false);
                    if (!CricketApp.getAppState().isLoggedIn()) {
                        // Defer playback until the user has signed in
                        pendingVideoAction = () -> playVideo(pController, pView);
                        DeferredTask.getInstance().setPendingTask(pendingVideoAction);
                        SocialConnectActivity.launch(getContext(), SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
                        break;
                    }
                    // Playback starts only when checkSocialLogin returns false; the channel number
                    // is passed as a string, so 3 becomes "3".
                    if (!VideoPlayerView.checkSocialLogin(getContext(), pController.getLiveChannel()+"", pController.getSeriesIdString(), pController.getMatchIdString())) {
                        VideoPlayerActivity.start(getActivity(), pController.getLiveStreamId(), pController.getMatchTitle(), true, null, pController.getLiveChannel(), CommonUtils.getViewCenter(pView));
                    }
                } else {
                    // Without live streams the first related video plays instead, with 105 passed
                    // as the channel for premium content and 0 otherwise.
                    AnalyticsTracker.newInstance().trackScreenWithSection("nap/video", pController.getFirstRelatedVideo().id, false);
                    VideoPlayerActivity.start(getActivity(), pController.getFirstRelatedVideo().id, pController.getFirstRelatedVideo().title, false, null, pController.getFirstRelatedVideo().premiumContent ? 105 : 0, CommonUtils.getViewCenter(pView));
                }
                break;
            case R.id.view_foreground:
                MatchDetailActivity.start(getActivity(), pController.getSeriesIdString(), pController.getMatchIdString(), pController.getMatchTitle(), pController.hasSeriesTheme());
                break;

            case R.id.btn_ticket:
                AnalyticsTracker.newInstance().trackScreen("nap/home/buy-tickets");
                BuyTicketsActivity.startWithTitleResource(getActivity(), R.string.menu_buy_tickets, pController.getTicketUrl(), true);
                break;

            case R.id.btn_notify:
                AnalyticsTracker.newInstance().trackScreen("nap/home/notifications");
                // Toggles the follow, and only a new follow is reported to the app. The button's
                // parent must be the card's button bar, which is set up again so it shows the new
                // state.
                if (pController.isFollowing()) {
                    PushTagManager.getInstance().removeFollow(pController.getSeriesIdString(), pController.getMatchIdString());
                } else {
                    PushTagManager.getInstance().addFollow(pController.getSeriesIdString(), pController.getMatchIdString());
                    CricketApp.getInstance().onMatchFollowed(pController.getMatch().id);
                }
                ((MatchCardButtonBarView) pView.getParent()).setup(pController);
                ((MatchCardButtonBarView) pView.getParent()).invalidate();

                break;
            default:
                break;
        }
    }

    /**
     * Same start logic as the signed-in live path, run later through the deferred action.
     */
    private void playVideo(MatchController pController, View pView) {
        if (!VideoPlayerView.checkSocialLogin(getContext(), pController.getLiveChannel()+"", pController.getSeriesIdString(), pController.getMatchIdString())) {
            VideoPlayerActivity.start(getActivity(), pController.getLiveStreamId(), pController.getMatchTitle(), true, null, pController.getLiveChannel(), CommonUtils.getViewCenter(pView));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        final MatchOption selectedOption;

        switch (checkedId) {
            case R.id.btn_fixtures_completed:
                selectedOption = MatchOption.COMPLETED;
                break;
            case R.id.btn_fixtures_today:
                selectedOption = MatchOption.TODAY;
                break;
            case R.id.btn_fixtures_upcoming:
                selectedOption = MatchOption.UPCOMING;
                break;
            default:
                // An unknown button id gives a null option.
                selectedOption = null;

        }
        // Re-checking the current button does nothing.
        if (this.matchOption != selectedOption) {
            this.matchOption = selectedOption;

            if (matchOption == MatchOption.TODAY) {
                noDataView.setText(getString(R.string.fixtures_no_data_today));
            } else {
                // The enum name is lowercased with Locale.US so that, for example, UPCOMING always
                // becomes "upcoming" whatever the device locale.
                noDataView.setText(getString(R.string.fixtures_no_data, selectedOption.name().toLowerCase(Locale.US)));
            }

            // Before the controller exists, only the option and message change, and the first fill
            // comes from onControllerResult. After that, the saved position is cleared and the
            // data marked stale so the new list starts from the top.
            if(fixturesController!=null){
                clearPosition();
                dataStale = true;
                refreshMatches();
            }
        }
    }

    /**
     * Applies the current filter to the controller, then either builds a new adapter when stale or
     * swaps in items while keeping the scroll position, and finally picks list or message by the
     * controller's hasNoMatches.
     */
    private void refreshMatches() {
        fixturesController.setOption(matchOption);
        if (dataStale) {
            matchAdapter = new BinderListAdapter(getActivity(), fixturesController.getItems());
            matchList.setAdapter(matchAdapter);
            dataStale = false;
        } else {
            // Saved before the swap so restorePosition below keeps the list where the user was.
            savePosition(matchList);
            matchAdapter.setItems(fixturesController.getItems());
        }
        restorePosition(matchList);
        if (fixturesController.hasNoMatches()) {
            noDataView.setVisibility(View.VISIBLE);
            matchList.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            matchList.setVisibility(View.VISIBLE);
        }
    }
    
    
    @Override
    public void onResume() {
    	super.onResume();
        // After returning from sign-in, DeferredTask runs the stored playback; if the user is
        // still signed out, both copies of the action are cleared so it never runs later.
        if (pendingVideoAction != null && CricketApp.getAppState().isLoggedIn()) {
            DeferredTask.getInstance().runPendingTask();
        } else if (pendingVideoAction != null) {
            DeferredTask.getInstance().setPendingTask(null);
            pendingVideoAction = null;
        }
    }
}

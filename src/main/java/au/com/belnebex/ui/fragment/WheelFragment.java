/*
 * Batting wagon-wheel screen that loads match data in a chain of controllers. onContextReady,
 * throttled by shouldRefresh, loads match details. On success that loads the graph, which picks an
 * innings if none is chosen. It then loads batting data for the chosen innings and player and
 * binds all three controllers to the panel. Choosing an innings or player reruns only the batting
 * step. Toggle flags go to the expanded activity and back through request code 245 and the
 * activity result.
 */
package au.com.belnebex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.BattingController;
import au.com.belnebex.api.controller.match.GraphController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.controller.match.MatchDetailController;
import au.com.belnebex.ui.ExpandedBattingWheelActivity;
import au.com.belnebex.ui.listener.ToggleListener;
import au.com.belnebex.ui.view.BattingWheelPanel;
import au.com.belnebex.util.BackPressListener;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

public class WheelFragment extends ContentFragment implements ToggleListener, BattingWheelPanel.SelectionCallback, BackPressListener {

    private static final String TAG = "d";

    private MatchDetailController matchDetailController;
    private GraphController graphController;
    private BattingController battingController;

    private BattingWheelPanel wheelView;
    private long lastRefreshTime;
    private String seriesId;
    private String matchId;
    private String matchName;
    private boolean expanded;

    /**
     * Created with the fragment, so posted work runs on the thread that built it.
     */
    private android.os.Handler handler = new android.os.Handler();
    /**
     * Changed by onToggle; while false, shouldRefresh blocks reloads.
     */
    private boolean visible = true;
    /**
     * Empty string means no player filter; onPlayerSelected maps "-1" to it.
     */
    private String playerFilter = "";
    /**
     * -1 until the graph result or the user picks an innings; a zero-based index.
     */
    private int selectedInnings = -1;
    /**
     * Starts true so onCreate shows the loading state before the first load.
     */
    private boolean loadPending = true;


    /**
     * Packs the arguments that onCreate and createContentView read back under the same keys.
     */
    public static WheelFragment newInstance(String seriesId, String matchId, String matchName, int toggleFlags, boolean expanded) {
        WheelFragment fragment = new WheelFragment();
        Bundle args = new Bundle();
        args.putString("KEY_SERIESID", seriesId);
        args.putString("KEY_MATCHID", matchId);
        args.putString("KEY_MATCHNAME", matchName);
        args.putInt("KEY_TOGGLE_FLAGS", toggleFlags);
        args.putBoolean("KEY_EXPANDED", expanded);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAutoRefresh(true);
        // Only the expanded variant registers the receiver.
        setReceiverRegistered(getArguments().getBoolean("KEY_EXPANDED"));
        setLoading(loadPending);

        seriesId = getArguments().getString("KEY_SERIESID");
        matchId = getArguments().getString("KEY_MATCHID");
        matchName = getArguments().getString("KEY_MATCHNAME");
        expanded = getArguments().getBoolean("KEY_EXPANDED");
    }

    @Override
    public void onContextReady(Context context) {
        if (shouldRefresh()) {
            loadWheelData();
        }
    }

    @Override
    public void onInningsSelected(int position) {
        selectedInnings = position;
        loadMatchData();
    }

    @Override
    public void onPlayerSelected(String playerId, int inningIndex) {
        selectedInnings = inningIndex;
        // "-1" in any case means all players.
        playerFilter = (playerId.equalsIgnoreCase("-1")) ? "" : playerId;
        loadMatchData();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        int toggleFlags = getArguments().getInt("KEY_TOGGLE_FLAGS", 0);
        // The panel is the whole content view and is bound later by MatchDataListener.
        wheelView = new BattingWheelPanel(inflater.getContext(), toggleFlags, expanded);
        setSponsorVisible(false);
        return wheelView;
    }

    @Override
    public void onRefresh() {
        // Skips a refresh while a load is in progress, so controllers are not stacked.
        if (isLoading()) {
            OmLogger.verbose(TAG, "Already loading, avoiding refresh. ");
            return;
        }
        super.onRefresh();
    }

    @Override
    public void onControllerError(ControllerError error) {
        if (wheelView != null) {
            wheelView.setupError(R.string.wheel_dataerror);
        }
    }

    @Override
    public void onClick(View view) {

        String trackingUrl = "";
        // Relies on matchDetailController, which only loadWheelData sets.
        MatchController matchController = matchDetailController.getMatchController();
        // A match in none of these states is tracked with an empty screen path.
        if (matchController.isLive() || matchController.isInProgress()) {
            trackingUrl = "nap/scores-fixtures/live";
        } else if (matchController.isCompleted()) {
            trackingUrl = "nap/scores-fixtures/post-match";
        } else if (matchController.isUpcoming()) {
            trackingUrl = "nap/scores-fixtures/pre-match";
        }
        AnalyticsTracker.newInstance().trackScreenWithParams(trackingUrl, seriesId, matchId, "/expanded-wagon-wheel");

        int toggles = wheelView.getToggleFlags();
        // The expanded activity starts with the current toggles, and its changes return through
        // onActivityResult.
        startActivityForResult(ExpandedBattingWheelActivity.createIntent(getActivity(), seriesId, matchId, matchName, toggles), 245);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 245 updates the panel, with 0 as the default when the
        // extra is missing.
        if (requestCode == 245 && resultCode == Activity.RESULT_OK) {
            int toggleFlags = data.getIntExtra("KEY_TOGGLE_FLAGS", 0);
            wheelView.setToggleFlags(toggleFlags);
        }

    }

    @Override
    public boolean onBackPressed() {
        // Puts the current toggles into the host's result so a caller waiting on it can restore
        // them. Returning false lets the normal back handling run.
        Intent intent = new Intent();
        intent.putExtra("KEY_TOGGLE_FLAGS", wheelView.getToggleFlags());
        getActivity().setResult(Activity.RESULT_OK, intent);
        return false;
    }

    private void loadMatchData() {
        // Calls setLoading only on the change from idle to pending, so repeated selections during
        // a load do not set it again.
        if (!loadPending) {
            setLoading(true);
            loadPending = true;
        }

        // Converts the zero-based index to a one-based id, so 0 gives "1" and 2 gives "3".
        String inningId = "" + (selectedInnings + 1);
        battingController = attachController(new BattingController(getActivity(), new MatchDataListener(), this, seriesId, matchId, inningId, playerFilter));
    }

    private void loadWheelData() {
        matchDetailController = attachController(new MatchDetailController(getActivity(), new WheelRetryListener(), this, seriesId, matchId));
    }


    public void loadGraphData() {
        graphController = attachController(new GraphController(getActivity(), new GraphDataListener(), this, seriesId, matchId));
    }

    @Override
    protected void setupTitle() {
        // The expanded view hides the toolbar on screens smaller than medium.
        if (expanded && !CommonUtils.isAtLeastMediumScreen(getActivity())) {
            getToolbar().hide();
        }

        if (CommonUtils.isLargeScreen(getContext())) {
            // Posting defers toolbar setup until after the current message, when the toolbar is
            // ready.
            handler.post(() -> setupToolbar());
        }
    }

    private void setupToolbar() {
        // The title and up-indicator changes apply only on API 18 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getToolbar().setTitle("  ");
            getToolbar().setHomeAsUpIndicator(R.drawable.caret_up);
        }
    }

    // Allows at most one refresh per second while visible.
    private boolean shouldRefresh() {
        // When hidden, this returns false and leaves lastRefreshTime unchanged. For example, calls
        // at 0 and 800 ms let only the first through, and a call at 1200 ms passes again.
        if (visible) {
            long newTime = System.currentTimeMillis();
            if ((System.currentTimeMillis() - lastRefreshTime) > 1000L) {
                lastRefreshTime = newTime;
                return true;
            }
            return false;
        }

        return visible;
    }

    @Override
    public void onToggle(boolean visible) {
        // Becoming visible while the fragment is added runs onContextReady, which still passes
        // through shouldRefresh.
        this.visible = visible;

        if (this.visible && isAdded()) {
            onContextReady(getContext());
        }
    }

    private class MatchDataListener implements ControllerResultListener {
        @Override
        public void onControllerResult() {
            // Ends the load chain by clearing the pending state and handing all three controllers
            // to the panel.
            loadPending = false;
            setLoading(loadPending);
            wheelView.bind(WheelFragment.this, battingController, graphController, matchDetailController);
        }
    }

    /**
     * The first step of the chain; match details trigger the graph load.
     */
    private class WheelRetryListener implements ControllerResultListener {

        @Override
        public void onControllerResult() {
            loadGraphData();
        }

    }

    private class GraphDataListener implements ControllerResultListener {
        @Override
        public void onControllerResult() {
            if (selectedInnings == -1) {
                // Defaults to the last innings: a count of 3 gives index 2 and innings id "3". A
                // count of 0 leaves -1, giving id "0".
                selectedInnings = graphController.getInningsCount() - 1;
            }
            loadMatchData();
        }

    }


}

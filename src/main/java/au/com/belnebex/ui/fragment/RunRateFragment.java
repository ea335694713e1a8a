/*
 * Shows a match's run-rate graph inside the match screens built on AbstractMatchFragment. Once
 * data is ready, it attaches a GraphController for the series and match. The controller's result
 * listener renders the RUN_RATE data with run-rate error and empty messages, and controller errors
 * show the error message. A click opens ExpandedRunRateActivity and tracks the expanded view under
 * a path chosen from the match status.
 */
package au.com.belnebex.ui.fragment;

import android.view.View;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.GraphController;
import au.com.belnebex.ui.ExpandedRunRateActivity;

import com.cricketnetwork.R;

public class RunRateFragment extends AbstractMatchFragment {


    /**
     * Creates a new run rate fragment for the given match.
     */
    public static RunRateFragment newInstance(String seriesId, String matchId, String matchName, String matchStatus, boolean isFullScreen) {
        RunRateFragment f = new RunRateFragment();

        f.setArguments(AbstractMatchFragment.createArguments(seriesId, matchId, matchName, matchStatus, isFullScreen));
        return f;
    }

    @Override
    protected void onDataReady() {
        // The controller is created only once the base class reports data ready;
        // GraphResultListener is its result callback.
        graphController = attachController(new GraphController(getActivity(), new GraphResultListener(), this, getSeriesId(), getMatchId()));
    }

    private class GraphResultListener implements ControllerResultListener {

        @Override
        public void onControllerResult() {
            showResult(GraphController.DataType.RUN_RATE, R.string.runrate_dataerror, R.string.runrate_dataempty);
        }

    }


    @Override
    public void onControllerError(ControllerError error) {
        showError(R.string.runrate_dataerror);
    }

    @Override
    public void onClick(View v) {
        ExpandedRunRateActivity.start(getActivity(), getSeriesId(), getMatchId(), getMatchName(), getMatchStatus());
        //trigger analytics - determine type
        String matchStatus = getMatchStatus();
        // A status equal to matchstatus_completed, ignoring case, tracks
        // "nap/scores-fixtures/post-match", and one equal to matchstatus_upcoming tracks
        // pre-match. Any other status, including an unrecognised one, counts as live.
        String name = matchStatus.equalsIgnoreCase(getString(R.string.matchstatus_completed)) ?
                "nap/scores-fixtures/post-match" :
                matchStatus.equalsIgnoreCase(getString(R.string.matchstatus_upcoming)) ?
                        "nap/scores-fixtures/pre-match" :
                        "nap/scores-fixtures/live";

        AnalyticsTracker.newInstance().trackScreenWithParams(name, getSeriesId(), getMatchId(), "/expanded-run-rate");

    }

}

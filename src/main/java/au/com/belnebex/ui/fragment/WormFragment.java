/*
 * Run-worm chart for a match, built on AbstractMatchFragment. When the base class reports its data
 * ready, a GraphController loads the graph. Its result is shown as total runs, with worm-specific
 * error and empty messages. A click opens the expanded worm activity for the same match and
 * records the screen view with a path chosen from the match status.
 */
package au.com.belnebex.ui.fragment;

import android.view.View;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.GraphController;
import au.com.belnebex.ui.ExpandedWormActivity;

import com.cricketnetwork.R;

public class WormFragment extends AbstractMatchFragment implements View.OnClickListener {

    /**
     * Arguments are packed by the base class's createArguments and read back through its getters.
     */
    public static WormFragment newInstance(String seriesId, String matchId, String matchName, String matchStatus, boolean expanded) {
        WormFragment fragment = new WormFragment();
        fragment.setArguments(createArguments(seriesId, matchId, matchName, matchStatus, expanded));
        return fragment;
    }

    @Override
    public void onControllerError(ControllerError error) {
        // Any controller failure shows the worm data error message.
        showError(R.string.worm_dataerror);
    }

    @Override
    public void onClick(View view) {
        ExpandedWormActivity.start(getActivity(), getSeriesId(), getMatchId(), getMatchName(), getMatchStatus());

        String matchStatus = getMatchStatus();
        // The status is compared case-insensitively with string resources. Completed maps to
        // post-match and upcoming to pre-match. Any other status, including unknown ones, counts
        // as live.
        String trackingUrl = (matchStatus.equalsIgnoreCase(getString(R.string.matchstatus_completed))) ? "nap/scores-fixtures/post-match" :
                (matchStatus.equalsIgnoreCase(getString(R.string.matchstatus_upcoming)) ? "nap/scores-fixtures/pre-match" :
                        "nap/scores-fixtures/live");


        AnalyticsTracker.newInstance().trackScreenWithParams(trackingUrl, getSeriesId(), getMatchId(), "/expanded-worm");
    }

    @Override
    protected void onDataReady() {
        // The graph load starts only after the base class signals its data is ready.
        graphController = attachController(new GraphController(getActivity(), new WormResultListener(), this, getSeriesId(), getMatchId()));
    }

    private class WormResultListener implements ControllerResultListener {

        @Override
        public void onControllerResult() {
            // TOTAL_RUNS selects the series to plot. The two strings cover a failed load and an
            // empty result.
            showResult(GraphController.DataType.TOTAL_RUNS, R.string.worm_dataerror, R.string.worm_dataempty
            );
        }
    }
}

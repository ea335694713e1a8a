/*
 * Shows a compact score panel for one match, identified by the seriesId and matchId arguments.
 * createContentView reads those arguments and hides the panel. onContextReady creates a
 * MatchSummaryController once and attaches it, and each onControllerResult fills the panel from
 * the controller's getters. onStart turns on auto refresh, and a result saying the match is no
 * longer live triggers a back press.
 */
package au.com.belnebex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.MatchSummaryController;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class SimpleMatchScoreFragment extends ContentFragment implements View.OnClickListener, ControllerResultListener {
    private ViewBuilder scoreViews;
    /**
     * True from createContentView until the first controller result; onContextReady passes it to
     * setLoading, so the spinner matches whether data has arrived yet.
     */
    private boolean loading;
    private String seriesId;

    private MatchSummaryController matchController;
    private String matchId;

    /**
     * Makes onContextReady request full-sensor orientation only on its first call;
     * setUserVisibleHint requests it again each time the fragment becomes visible.
     */
    private boolean orientationLocked;

    @Override
    public void onContextReady(Context context) {
        setLoading(loading);
        if (matchController == null) {
            // Uses the ids read in createContentView. The controller is built once and reused by
            // later onContextReady calls.
            matchController = new MatchSummaryController(getActivity(), this, this, seriesId, matchId);
        }

        if (!orientationLocked) {
            orientationLocked = true;
            Activity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
        attachController(matchController);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        setSponsorVisible(false);

        Bundle args = getArguments();
        // getArguments() must be non-null here, or this throws; a missing key leaves the id null.
        seriesId = args.getString("seriesId");
        matchId = args.getString("matchId");

        View rootView = inflater.inflate(R.layout.fragment_simple_match_score, null);
        scoreViews = new ViewBuilder(rootView);
        scoreViews.child(R.id.score_container).gone(true);
        scoreViews.child(R.id.ic_close).onClick(this);

        loading = true;

        ((BaseActivity) getActivity()).setNavigationVisible(false);

        return rootView;
    }

    private void bindScore() {
        scoreViews.child(R.id.team_name).text(matchController.getBattingTeamName());
        scoreViews.child(R.id.score_heading).text(matchController.getScore());
        scoreViews.child(R.id.score_description).text(matchController.getMatchSummaryText());
        scoreViews.child(R.id.info_batter1).text(matchController.getBattingSummary());
        scoreViews.child(R.id.info_batter2).text(matchController.getNonStrikerSummary());
        scoreViews.child(R.id.info_bowler).text(matchController.getBowlerSummary());
        // The panel is revealed only after all six text fields are set.
        scoreViews.child(R.id.score_container).gone(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        setAutoRefresh(true);
        // Turns on auto refresh with an interval of 15000, as passed to setRefreshInterval.
        setRefreshInterval(15000);
    }

    @Override
    public void onControllerResult() {
        // When the match is not live, a back press is requested, but the method still goes on to
        // clear loading and bind the latest score.
        if (!matchController.isMatchLive()) {
            getActivity().onBackPressed();
        }
        loading = false;
        setLoading(loading);
        bindScore();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ic_close) {
            // The close icon finishes the whole host activity, not just this fragment.
            getActivity().finish();
        }
    }
}

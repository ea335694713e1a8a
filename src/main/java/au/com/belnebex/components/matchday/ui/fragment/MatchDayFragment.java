/*
 * Base fragment for match-day screens that keeps the current game-day match loaded and derives a
 * score title from it. loadMatch attaches one LiveMatchController, created once, for the match
 * held in MatchDayController. MatchResultListener stores each result back into that singleton,
 * updates the title and status strip, and schedules the next load: 15 seconds for a live match,
 * 120 seconds otherwise. The active flag, cleared in onPause, makes results ignored while paused,
 * so polling stops until a result arrives while resumed. Subclasses react through onTitleChanged
 * and onUpdated and may supply statusStrip.
 */
package au.com.belnebex.components.matchday.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.LiveMatchController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.components.matchday.controller.MatchDayController;
import au.com.belnebex.components.matchday.ui.view.AtMatchStatusStrip;
import au.com.belnebex.ui.fragment.ContentFragment;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

/**
 * MatchDay Fragment
 */
public abstract class MatchDayFragment extends ContentFragment {
    private static final String TAG2 = "au.com.belnebex.components.matchday.ui.b.c";

    private String title;
    private LiveMatchController matchLoader;
    private String teamVersus;
    protected Handler handler = new Handler();
    /**
     * False between onPause and onResume. It gates both title callbacks and handling of controller
     * results.
     */
    private boolean active = true;

    protected AtMatchStatusStrip statusStrip;

    private Runnable refreshRunnable = this::onRefreshTick;

    private void onRefreshTick() {
        this.loadMatch();
    }

    @Override
    public void onContextReady(Context context) {
        loadMatch();
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so a result that arrives during the pause does not
        // reschedule the loop.
        active = false;
        super.onPause();
        if (this.statusStrip != null) {
            this.statusStrip.stopRefresh();
        }
        handler.removeCallbacks(this.refreshRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        if (this.statusStrip != null) {
            this.statusStrip.startRefresh();
        }
        // Only clears pending refreshes. The loop is posted again in MatchResultListener when a
        // result arrives while active.
        handler.removeCallbacks(this.refreshRunnable);
    }

    private void loadMatch() {

        // With no game-day match nothing is loaded or scheduled, so the refresh loop does not
        // continue from here.
        final Match match = MatchDayController.getInstance().getGamedayMatch();
        if (match != null) {
            // load the live match data
            if (matchLoader == null) {
                // Built once and reused on every tick. The series and match ids are turned into
                // strings by concatenation.
                matchLoader = new LiveMatchController(getContext(), new MatchResultListener(), this, ""+match.series.id, ""+match.id);
            }

            if (matchLoader != null) {
                attachController(matchLoader);
            }


        }
    }

    public void updateMatch(MatchController matchController) {
        this.teamVersus = matchController.getTeamVersus();
        // The title defaults to the team-versus text. Upcoming matches, or matches missing either
        // short name, keep this default.
        this.title = new String(teamVersus);

        if (matchController.getMatchStatus() != MatchController.MatchStatus.UPCOMING) {

            StringBuilder titleBuilder = new StringBuilder();

            if (TextUtils.isEmpty(matchController.getHomeShortName()) || TextUtils.isEmpty(matchController.getAwayShortName())) {
                // do nothing
            } else {
                String homeScore = matchController.getHomeScore();
                String awayScore = matchController.getAwayScore();

                // Only a batting side's score is shown, and only the part after "&". For example,
                // home "AUS" batting with "245 & 3/120" against away "IND" not batting gives "AUS
                // 3/120 v IND ", with a trailing space.
                titleBuilder.append(matchController.getHomeShortName());
                if (!TextUtils.isEmpty(homeScore) && matchController.isHomeBatting()) {
                    if (homeScore.contains("&")) {
                        homeScore = homeScore.substring(homeScore.indexOf("&") + 1).trim();
                    }
                    titleBuilder.append(" ").append(homeScore);
                }
                titleBuilder.append(" v ");
                titleBuilder.append(matchController.getAwayShortName()).append(" ");

                if (!TextUtils.isEmpty(awayScore) && matchController.isAwayBatting()) {
                    if (awayScore.contains("&")) {
                        awayScore = awayScore.substring(awayScore.indexOf("&") + 1).trim();
                    }

                    titleBuilder.append(awayScore);
                }
            }
            if (titleBuilder.length() > 0) {
                title = titleBuilder.toString();
            }
        }

        if (active) {
            this.onTitleChanged(title);
        }

    }

    public void showSponsorBar() {
        View sponsorBar = getSponsorBar();
        if(sponsorBar != null) {
            sponsorBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideSponsorBar() {
        View sponsorBar = getSponsorBar();
        if(sponsorBar != null) {
            sponsorBar.setVisibility(View.GONE);
        }
    }

    /**
     * Requires an attached activity. It returns null while the activity is finishing, and both
     * callers check for that.
     */
    public View getSponsorBar() {
        if(!getActivity().isFinishing()) {
            return getActivity().findViewById(R.id.item_sponsor_bottom_bar_container);
        }
        return null;
    }

    public void setActionBarTitle(String title) {
        // The cast requires the host to be an AppCompatActivity.
        if(!getActivity().isFinishing() && ((AppCompatActivity)getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        }
    }

    public void onTitleChanged(String title) {
        // Override me
    }

    public void onUpdated() {
        // Override me
    }

    private class MatchResultListener implements ControllerResultListener {
        @Override
        public void onControllerResult() {
            // Results are skipped while inactive, so no next refresh is posted during a pause.
            MatchController controller = matchLoader.getMatchController();

            if (controller != null && active) {

                // Writing the match back makes the next loadMatch read the freshest copy.
                MatchDayController.getInstance().setGamedayMatch(controller.getMatch());

                // check for match status
                boolean refresh = controller.isLive();

                // update the matchDay fragment with the team versus
                updateMatch(controller);

                // update the top status match bar
                if (MatchDayFragment.this.statusStrip != null) {
                    MatchDayFragment.this.statusStrip.update();
                }

                // update our schedule based on live status
                if (refresh) {

                    // Removing before posting keeps at most one refresh pending, whichever
                    // interval wins.
                    handler.removeCallbacks(refreshRunnable);
                    handler.postDelayed(refreshRunnable, 15 * 1000);
                    OmLogger.debug(TAG2, "update live case" + controller.getMatch().gamedayStatus);

                } else {

                    handler.removeCallbacks(refreshRunnable);
                    handler.postDelayed(refreshRunnable, 120 * 1000);
                    OmLogger.debug(TAG2, "update non-live case" + controller.getMatch().gamedayStatus);
                }

                // hook for sub-classes
                MatchDayFragment.this.onUpdated();
            }
        }
    }
}

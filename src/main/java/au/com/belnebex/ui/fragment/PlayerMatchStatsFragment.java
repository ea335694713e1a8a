/*
 * Shows one player's batting figures for a chosen innings of a match, with an innings chooser and
 * a batting wheel. It works in two stages: onContextReady attaches a ScorecardTabsController whose
 * result comes to this fragment's onControllerResult, which reads the player's innings tabs, picks
 * one and starts a BattingController. That controller reports to the inner MatchResultListener,
 * which binds the figures and the wheel and clears the loader. Changing the innings tab replaces
 * the BattingController, and the chosen innings survives recreation through the saved instance
 * state.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.BattingController;
import au.com.belnebex.api.controller.panel.ScorecardTabsController;
import au.com.belnebex.api.controller.panel.ScorecardTabsController.InningsTab;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.InningsTabsView;
import au.com.belnebex.ui.view.PlayerStatsBattingWheelControl;

import com.cricketnetwork.R;

import java.util.List;
import java.util.Locale;

public class PlayerMatchStatsFragment extends ContentFragment implements ControllerResultListener {
    /**
     * Bundle key under which the checked tab id is saved and later restored into selectedInnings.
     */
    private final String selectedTabKey = "selected_innings_tab";
    private BattingController matchStatsController;
    private ScorecardTabsController panelController;
    private List<InningsTab> innings;
    private ViewBuilder viewFinder;
    private String matchId = "";
    private String seriesId = "";
    private String playerId = "";
    private InningsTabsView inningsTabs;
    /**
     * String form of selectedInnings, as passed to the BattingController.
     */
    private String selectedInningsValue = "";
    private String homeTeam = "";
    private String awayTeam = "";
    private boolean hasVideoReplay;
    /**
     * -1 means no innings has been chosen yet; otherwise it holds an innings number that
     * applyInningsSelection matches against the tabs.
     */
    private int selectedInnings = -1;
    private MatchResultListener resultListener;
    private String matchType = "";

    /**
     * Kept separate from the fragment's own onControllerResult so that batting results do not
     * rerun the innings selection.
     */
    private class MatchResultListener implements ControllerResultListener {

        @Override
        public void onControllerResult() {
            bindMatchStats();
            setupBattingWheel();
        }
    }

    @Override
    public void onContextReady(Context context) {
        // The loader stays on until setupBattingWheel, or an empty innings result, clears it.
        setLoading(true);
        if (this.resultListener == null) {
            this.resultListener = new MatchResultListener();
        }
        // Built once with the ids from the arguments, and later calls reuse it.
        if(panelController==null)
            this.panelController = new ScorecardTabsController(context, this, this, this.seriesId, this.matchId, matchType, homeTeam, awayTeam);
        // When the innings are already known from an earlier load, the scorecard request is
        // skipped and the stats load straight away.
        if (innings == null || innings.isEmpty()) {
            this.attachController(panelController);
        } else {
            applyInningsSelection();
            loadMatchStats();
        }
    }

    /**
     * A new controller is built and attached on each call, one per selected innings.
     */
    private void loadMatchStats() {
        this.matchStatsController = new BattingController(this.getContext(), this.resultListener, this, this.seriesId, this.matchId, this.selectedInningsValue, this.playerId);
        this.attachController(this.matchStatsController);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_match_stats, null);
        setSponsorVisible(false);
        setReceiverRegistered(false);
        Bundle args = getArguments();
        // Arguments must be present. MATCH_ID_KEY feeds matchId, and the home and away keys
        // feed homeTeam and awayTeam.
        matchId = args.getString(PlayerDetailFragment.MATCH_ID_KEY);
        seriesId = args.getString(PlayerDetailFragment.SERIES_ID_KEY);
        playerId = args.getString("player_id");
        homeTeam = args.getString(PlayerDetailFragment.TEAM_HOME_KEY);
        awayTeam = args.getString(PlayerDetailFragment.TEAM_AWAY_KEY);
        hasVideoReplay = args.getBoolean("hasVideoReplayFeature", false);
        this.matchType = args.getString(PlayerDetailFragment.MATCH_TYPE_KEY, "");
        viewFinder = new ViewBuilder(view);
        // The restored value is the checked radio id that onSaveInstanceState stored, and the code
        // compares it directly with innings numbers.
        if (savedInstanceState != null) {
            selectedInnings = savedInstanceState.getInt(selectedTabKey, -1);
            if (selectedInnings != -1) {
                selectedInningsValue = selectedInnings + "";
            }
        }
        setupInningsChooser();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // inningsTabs is set in createContentView, so this relies on the view having been created.
        outState.putInt(selectedTabKey, inningsTabs.getCheckedRadioButtonId());
    }


    private void setupInningsChooser() {
        inningsTabs = viewFinder.child(R.id.tab_player_innings_chooser)
                .findView(InningsTabsView.class);
        inningsTabs.setOnCheckedChangeListener(this::onInningsChanged);
    }

    /**
     * checkedId is used as the innings number; checking the innings that is already selected does
     * not reload.
     */
    private void onInningsChanged(RadioGroup group, int checkedId) {
        if (selectedInnings != checkedId) {
            selectedInnings = checkedId;
            selectedInningsValue = selectedInnings + "";
            loadMatchStats();
        }
    }

    /**
     * Chooses the tab to check and the innings to load. With no earlier choice it takes the first
     * tab where the player batted, or else the first tab: for tabs with innings numbers 1 (not
     * batting) and 2 (batting), selectedInnings becomes 2 and the index becomes 1.
     */
    private void applyInningsSelection() {
        inningsTabs.setVisibility(View.VISIBLE);
        inningsTabs.setTabs(innings);
        int selectionIndex = 0;
        if (selectedInnings == -1) {
            for (InningsTab inningsTab : innings) {
                if (inningsTab.isBatting) {
                    selectedInnings = inningsTab.inningsNumber;
                    break;
                }
                // Counts the tabs passed over, so after the loop it equals the matched tab's
                // index, or innings.size() if none matched.
                selectionIndex++;
            }
            if (selectedInnings == -1) {
                selectedInnings = innings.get(0).inningsNumber;
            }

        } else {
            selectionIndex = 0;
            for (InningsTab inningsTab : innings) {
                // A saved selection matches the tab with the same innings number.
                if (selectedInnings == inningsTab.inningsNumber) {
                    selectedInnings = inningsTab.inningsNumber;
                    break;
                }
                selectionIndex++;
            }

        }
        // no matching tab found: check the first one
        if (selectionIndex == innings.size()) {
            selectionIndex = 0;
        }
        // Set from selectedInnings after the search, so the stats request uses whichever innings
        // number was settled on.
        selectedInningsValue = selectedInnings + "";
        inningsTabs.setCheckedChild(selectionIndex);

    }


    @Override
    public void onControllerResult() {
        if (this.panelController != null) {
            // Only the panel controller reports here, and the player id narrows the tabs to this
            // player's innings.
            innings = this.panelController.getInningsTabs(this.playerId);
        }
        if (innings != null && innings.size() > 0) {
            applyInningsSelection();
            loadMatchStats();
        } else {
            // With no innings there is nothing to load, so the loader is cleared and the chooser
            // is hidden.
            setLoading(false);
            inningsTabs.setVisibility(View.GONE);
        }
    }

    private void setupBattingWheel() {
        setLoading(false);
        PlayerStatsBattingWheelControl wheel = viewFinder.child(R.id.batting_wheel_control)
                .findView(PlayerStatsBattingWheelControl.class);
        // Rebound after every stats load, because loadMatchStats replaces matchStatsController.
        wheel.bind(this.matchStatsController, playerId);
        viewFinder.child(R.id.batting_wheel_control)
                .child(R.id.btn_filter_all)
                .onClick(v -> onFilterAllClicked(wheel, v));
    }

    private static void onFilterAllClicked(PlayerStatsBattingWheelControl wheel, View v) {
        // Setting the flags to zero resets every toggle on the wheel.
        wheel.setToggleFlags(0);
    }

    private void bindMatchStats() {
        viewFinder.child(R.id.match_info).text(buildMatchInfo());
        viewFinder.child(R.id.txt_player_match_runs).text(matchStatsController.getRunText());
        viewFinder.child(R.id.txt_player_match_balls).text(matchStatsController.getBallText());
        viewFinder.child(R.id.txt_player_match_strike_rate).text(matchStatsController.getStrikeRateText());
        viewFinder.child(R.id.txt_player_match_mins).text(matchStatsController.getPlaceholder());
        viewFinder.child(R.id.view_seperator).gone(false);
    }

    /**
     * Builds the "title, series" text. For a match type that is empty or does not contain "test"
     * in any letter case, the panel's match title is used ahead of matchNames[0], and Test matches
     * always use matchNames[0]. Example: the title "Final" with the series "Winter Cup" gives
     * "Final, Winter Cup".
     */
    private String buildMatchInfo() {
        StringBuilder desc = new StringBuilder();
        String[] matchNames = matchStatsController.getMatchAndSeriesNames();
        if(TextUtils.isEmpty(matchType) || !matchType.toLowerCase(Locale.US).contains("test")) {
            String panelTitle = panelController.getMatchTitle();
            if (!TextUtils.isEmpty(panelTitle))
                desc.append(panelTitle);
            else
                desc.append(matchNames[0]);
        }else{
            desc.append(matchNames[0]);
        }
        // The separator is added only when there is text before it and the series part is not
        // empty.
        if (desc.length() != 0 && !TextUtils.isEmpty(matchNames[1])) {
            desc.append(", ");
        }
        desc.append(matchNames[1]);
        return desc.toString();
    }
}

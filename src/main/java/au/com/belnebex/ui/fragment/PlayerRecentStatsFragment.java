/*
 * Shows a player's career stats on three tabs (batting, bowling and fielding) in six fixed stat
 * slots, taken from the first entry of the player's career stats. The PlayerStatsController must
 * be supplied through setPlayer before the view is created for the tabs to preselect from the
 * player's role and for the match type to be read; without it, batting is selected and the type
 * stays UNKNOWN. updateSeriesName sets the series title and redraws the stats of the selected tab.
 * The parsed match type decides which stats fill slots five and six: limited-overs formats show
 * rate figures, others show milestone counts.
 */
package au.com.belnebex.ui.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import au.com.belnebex.api.controller.match.PlayerStatsController;
import au.com.belnebex.api.model.HighestScore;
import au.com.belnebex.api.model.MatchTypeStats;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.OvalTabView;
import au.com.belnebex.ui.view.PlayerStatsItem;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlayerRecentStatsFragment extends ScreenFragment
{
    private static final String TAG = PlayerRecentStatsFragment.class.toString();

    private PlayerStatsController player;
    private OvalTabView tabView;
    private ViewBuilder views;

    /**
     * Tab indices, in the order setupTabs adds the tab titles; they are constants so showStats can
     * switch on them.
     */
    private final int battingIndex = 0;
    private final int bowlingIndex = 1;
    private final int fieldingIndex = 2;

    private String matchType = "";
    /**
     * -1 means no tab has been chosen yet, which makes setupTabs pick a default; after that the
     * user's choice survives a rebuilt view.
     */
    private int selectedIndex = -1;
    private MATCH_TYPE type = MATCH_TYPE.UNKNOWN;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_player_recent_stats, null);
        views = new ViewBuilder(root);

        // Read but not used by the display logic here; the match type used for slot labels comes
        // from the player controller in setupTabs.
        matchType = getArguments().getString(PlayerDetailFragment.MATCH_TYPE_KEY);

        tabView = views.child(R.id.tab_player_type_chooser).findView(OvalTabView.class);
        // Tabs are set up before updateSeriesName so selectedIndex is fixed before any stats are
        // drawn.
        setupTabs();

        updateSeriesName();

        return root;
    }

    @Override
    public void setUserVisibleHint(boolean visible)
    {
        super.setUserVisibleHint(visible);
        // On screens that are not large, showing this page locks the activity to portrait; the
        // activity check covers a hint that arrives while none is attached.
        if (visible)
        {
            Activity activity = getActivity();
            if (activity != null)
            {
                if (!CommonUtils.isLargeScreen(getActivity()))
                {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    public void updateSeriesName()
    {
        // Nothing happens until setPlayer has supplied a controller, so a call from onCreateView
        // without one leaves the title and stats untouched.
        if (player != null)
        {
            String seriesName = player.getSeriesName();
            views.child(R.id.series_name).text("" + seriesName);
            // Redraws the selected tab's stats as well, so this is also the way to refresh the
            // page after the player changes.
            showStats();
        }
    }

    public void setPlayer(PlayerStatsController controller)
    {
        player = controller;
    }

    private void setupTabs()
    {
        List<String> types = new ArrayList<>();
        // Role-based preselection runs only on the first setup, so a later rebuild keeps the tab
        // the user last picked.
        if (selectedIndex == -1)
        {
            selectedIndex = battingIndex;
            if (player != null)
            {
                String matchTypeName = player.getMatchTypeName();
                // The match type is parsed here, so it is known only when a player was already set
                // at first setup.
                parseMatchType(matchTypeName);

                // Preselect the tab matching the player's role
                if (!TextUtils.isEmpty(player.getPlayerType()))
                {
                    String playerType = player.getPlayerType().toLowerCase(Locale.US);
                    // Checks run in order, so a role containing "bat" wins; "bowling all-rounder"
                    // has no "bat" and matches "bow", selecting bowling.
                    if (playerType.indexOf("bat") != -1)
                    {
                        selectedIndex = battingIndex;
                    }
                    else if (playerType.indexOf("ball") != -1 || playerType.indexOf("bow") != -1)
                    {
                        selectedIndex = bowlingIndex;
                    }
                    else if (playerType.indexOf("field") != -1)
                    {
                        selectedIndex = fieldingIndex;
                    }
                }
            }
        }

        types.add(getString(R.string.player_type_batting));
        types.add(getString(R.string.player_type_bowling));
        types.add(getString(R.string.player_type_fielding));

        // Existing tabs are removed first so a repeated setup does not add a second set.
        tabView.removeAllViews();
        tabView.setTabs(types);

        tabView.setOnCheckedChangeListener((group, checkedId) -> onTabChanged(group, checkedId));
        tabView.setCheckedChild(selectedIndex);
    }

    private void onTabChanged(RadioGroup group, int checkedId)
    {
        // The checked id is used directly as the tab index 0 to 2 that showStats switches on.
        selectedIndex = checkedId;
        showStats();
    }

    private void showStats()
    {
        switch (selectedIndex)
        {
            case battingIndex:
                showBattingStats();
                break;

            case bowlingIndex:
                showBowlingStats();
                break;

            case fieldingIndex:
                showFieldingStats();
                break;
        }
    }

    private void showBattingStats()
    {
        String innings = "";
        String runs = "";
        String average = "";
        String highestScore = "";
        String strikeRate = "";
        String fifties = "";
        String centuries = "";

        MatchTypeStats stats = null;

        // Only the first career entry is shown; with a null or empty list every value stays empty
        // and the slots show blank values.
        List<MatchTypeStats> careerStats = player.getCareerStats();
        if (careerStats != null && careerStats.size() > 0)
        {
            stats = careerStats.get(0);
        }
        if (stats != null)
        {
            innings = intOrDash(stats.battingStats.innings);
            runs = intOrDash(stats.battingStats.runs);
            highestScore = formatHighestScore(stats.battingStats.highestScore);
            // The strike rate shown for batting is read from scoringRate.
            strikeRate = doubleOrDash(stats.battingStats.scoringRate);
            average = doubleOrDash(stats.battingStats.average);
            fifties = intOrDash(stats.battingStats.fifties);
            centuries = intOrDash(stats.battingStats.centuries);
        }
        views.child(R.id.stats1l).findView(PlayerStatsItem.class)
             .setStats(getString(R.string.player_stats_innings), innings, true);

        views.child(R.id.stats2r).findView(PlayerStatsItem.class)
             .setStats(getString(R.string.player_stats_runs), runs, true);

        views.child(R.id.stats3l).findView(PlayerStatsItem.class)
             .setStats(getString(R.string.player_stats_average), average, true);

        views.child(R.id.stats4r).findView(PlayerStatsItem.class)
             .setStats(getString(R.string.player_stats_high_score), highestScore, true);

        // T20 and ODI show the strike rate in slot five; Test and UNKNOWN show fifties there
        // instead, and slot six always shows centuries.
        if (type == MATCH_TYPE.T20 || type == MATCH_TYPE.ODI)
        {
            views.child(R.id.stats5l).findView(PlayerStatsItem.class)
                 .setStats(getString(R.string.player_stats_strike_rate),
                         strikeRate, true);
        }
        else
        {
            views.child(R.id.stats5l).findView(PlayerStatsItem.class)
                 .setStats(getString(R.string.player_stats_50s),
                         fifties, true);
        }

        views.child(R.id.stats6r).findView(PlayerStatsItem.class)
             .setStats(getString(R.string.player_stats_100s),
                     centuries, true);
    }

    private void showBowlingStats()
    {
        String innings = "";
        String wickets = "";
        String bestInning = "";
        String average = "";
        String economyRate = "";
        String strikeRate = "";
        String FiveWkts = "";
        String TenWkts = "";

        MatchTypeStats stats = null;

        // Uses the same first career entry as the batting tab.
        List<MatchTypeStats> careerStats = player.getCareerStats();
        if (careerStats != null && careerStats.size() > 0)
        {
            stats = careerStats.get(0);
        }

        if (stats != null)
        {
            innings = intOrDash(stats.bowlingStats.innings);
            wickets = intOrDash(stats.bowlingStats.wickets);
            bestInning = orDash(stats.bowlingStats.bestInning);
            average = doubleOrDash(stats.bowlingStats.average);
            economyRate = doubleOrDash(stats.bowlingStats.economyRate);
            strikeRate = doubleOrDash(stats.bowlingStats.strikeRate);
            FiveWkts = intOrDash(stats.bowlingStats.fiveWickets);
            TenWkts = intOrDash(stats.bowlingStats.tenWickets);
        }
        views.child(R.id.stats1l).findView(PlayerStatsItem.class)
             .setStats(getString(R.string.player_stats_innings),
                     innings, true);

        views.child(R.id.stats2r).findView(PlayerStatsItem.class)
             .setStats(getString(R.string.player_stats_wickets),
                     wickets, true);

        views.child(R.id.stats3l).findView(PlayerStatsItem.class)
             .setStats(getString(R.string.player_stats_best_inning),
                     bestInning, true);

        views.child(R.id.stats4r).findView(PlayerStatsItem.class)
             .setStats(getString(R.string.player_stats_average),
                     average, true);

        // Limited-overs formats show economy rate and five-wicket hauls; others show strike rate
        // and a combined "5/10" value, for example 3 and 1 giving "3/1", or "-/-" when both are
        // zero.
        if (type == MATCH_TYPE.T20 || type == MATCH_TYPE.ODI)
        {
            views.child(R.id.stats5l).findView(PlayerStatsItem.class)
                 .setStats(getString(R.string.player_stats_economy_rate),
                         economyRate, true);

            views.child(R.id.stats6r).findView(PlayerStatsItem.class)
                 .setStats(getString(R.string.player_stats_5_wickets),
                         FiveWkts, true);
        }
        else
        {
            views.child(R.id.stats5l).findView(PlayerStatsItem.class)
                 .setStats(getString(R.string.player_stats_strike_rate),
                         strikeRate, true);

            views.child(R.id.stats6r).findView(PlayerStatsItem.class)
                 .setStats(getString(R.string.player_stats_5_10_wickets),
                         FiveWkts + "/" + TenWkts, true);
        }
    }

    private void showFieldingStats()
    {
        String innings = "";
        String catches = "";
        String stumpings = "";
        String runOuts = "";

        MatchTypeStats stats = null;

        // Uses the same first career entry as the other tabs.
        List<MatchTypeStats> careerStats = player.getCareerStats();
        if (careerStats != null && careerStats.size() > 0)
        {
            stats = careerStats.get(0);
        }

        if (stats != null)
        {
            innings = intOrDash(stats.fieldingStats.innings);
            catches = intOrDash(stats.fieldingStats.catches);
            stumpings = intOrDash(stats.fieldingStats.stumpings);
            runOuts = intOrDash(stats.fieldingStats.runOuts);
        }

        views.child(R.id.stats1l).findView(PlayerStatsItem.class)
             .setStats(getString(R.string.player_stats_innings),
                     innings, true);

        views.child(R.id.stats2r).findView(PlayerStatsItem.class)
             .setStats(getString(R.string.player_stats_catches),
                     catches, true);

        views.child(R.id.stats3l).findView(PlayerStatsItem.class)
             .setStats(getString(R.string.player_stats_stumpings),
                     stumpings, true);

        views.child(R.id.stats4r).findView(PlayerStatsItem.class)
             .setStats(getString(R.string.player_stats_run_outs),
                     runOuts, true);

        // Fielding fills only four slots; slots five and six are given empty texts with the flag
        // set to false.
        views.child(R.id.stats5l).findView(PlayerStatsItem.class)
             .setStats("", "", false);

        views.child(R.id.stats6r).findView(PlayerStatsItem.class)
             .setStats("", "", false);
    }

    private String orDash(String value)
    {
        // Null or empty text becomes "-".
        if (TextUtils.isEmpty(value))
        {
            value = "-";
        }
        return value;
    }

    private String intOrDash(int value)
    {
        String valueStr = "" + value;
        // Zero is treated as no data: 0 gives "-" and 45 gives "45".
        if (value == 0)
        {
            valueStr = "-";
        }
        return valueStr;
    }

    private String doubleOrDash(double value)
    {
        String valueStr = "" + value;
        // Zero gives "-"; any other value is formatted to two decimals, so 45.678 gives "45.68"
        // and 0.5 gives "0.50".
        if (value == 0)
        {
            valueStr = "-";
        }
        else
        {
            DecimalFormat df = new DecimalFormat("#0.00");
            valueStr = df.format(value);
        }
        return valueStr;
    }

    private String formatHighestScore(HighestScore hscore)
    {
        String rv = "";
        // A null score gives an empty string rather than a dash; 120 not out gives "120*".
        if (hscore != null)
        {
            if (hscore.isNotOut)
            {
                rv = "" + hscore.runs + "*";
            }
            else
            {
                rv = "" + hscore.runs;
            }
        }
        return rv;
    }

    /**
     * Only the constants are used to choose slot labels; the stored name is not read in the code
     * shown.
     */
    private enum MATCH_TYPE
    {
        T20("T20"),
        ODI("ODI"),
        TEST("TEST"),
        UNKNOWN("UNKNOWN");

        String mMatchTypeName;

        MATCH_TYPE(String matchType)
        {
            mMatchTypeName = matchType;
        }
    }

    private void parseMatchType(String type)
    {
        // Empty input leaves the type unchanged; a name matching no check also keeps the previous
        // value, UNKNOWN at first.
        if (!TextUtils.isEmpty(type))
        {
            String lt = type.toLowerCase(Locale.US);
            // The checks run in order, so "T20 International" becomes T20 and "One Day
            // International" becomes ODI; any name containing "20" counts as T20 even if it also
            // contains "test".
            if (lt.contains("20") || lt.contains("twenty"))
            {
                this.type = MATCH_TYPE.T20;
            }
            else if (lt.contains("odi") || lt.contains("one"))
            {
                this.type = MATCH_TYPE.ODI;
            }
            else if (lt.contains("test"))
            {
                this.type = MATCH_TYPE.TEST;
            }
        }
    }
}

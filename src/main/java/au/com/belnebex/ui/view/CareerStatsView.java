/*
 * Shows a player's career statistics with one tab per match format: always Test, ODI and T20, in
 * that order. setData takes the entries from a PlayerStatsController, renames the first entry
 * recognised for each format to its short name, and adds a placeholder with matchTypeId -1 for any
 * format that is missing. updateTabs builds the tab titles and wires up the tab group. updateStats
 * runs then and again on every tab change; it picks a usable tab, disables placeholder tabs and
 * binds the batting, bowling and fielding rows, showing "-" for zero or missing values.
 * setDefaultMatchType only takes effect on the next updateStats, which uses it up.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import au.com.belnebex.api.controller.match.PlayerStatsController;
import au.com.belnebex.api.model.MatchTypeStats;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CareerStatsView extends LinearLayout
{
    private OvalTabView matchTypeChooser;
    private ViewBuilder viewBinder;
    private PlayerStatsController controller;
    /**
     * After setData this always holds three entries, at the same positions as the tabs.
     */
    private List<MatchTypeStats> matchTypeStats;
    /**
     * Cleared once it has been applied, so later tab changes keep the user's choice.
     */
    private String defaultMatchType;
    /**
     * Position in both matchTypeStats and the tab group; shared between the tab listener and
     * updateStats.
     */
    private int selectedIndex = 0;

    public CareerStatsView(Context context)
    {
        super(context);
        initView();
    }

    public CareerStatsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public CareerStatsView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    protected void initView()
    {
        LayoutInflater lf = LayoutInflater.from(getContext());
        // Inflates with this view as the parent, so the layout's children become children of this
        // view and the ViewBuilder can find them.
        lf.inflate(R.layout.view_career_stats, this,true);
        viewBinder = new ViewBuilder(this);
    }

    /**
     * Must be called before setData to affect the first tab shown. The name is compared
     * case-insensitively against Test, ODI and T20.
     */
    public void setDefaultMatchType(String matchType)
    {
        defaultMatchType = matchType;
    }

    public void setData(PlayerStatsController controller)
    {
        this.controller = controller;
        // Makes the whole view visible again in case an earlier updateStats hid it for lack of
        // data.
        viewBinder.gone(false);
        matchTypeStats = new ArrayList<>();
        MatchTypeStats testStats = null;
        MatchTypeStats t20Stats = null;
        MatchTypeStats odiStats = null;
        // Classifies by substring in a fixed order. A name containing "test" is Test even if it
        // also contains "20"; otherwise "20" or "twenty" means T20; otherwise "odi" or "one" means
        // ODI. Only the first match for each format is kept, e.g. "Twenty20 International" becomes
        // T20 and "One Day International" becomes ODI. Entries matching none of these, and later
        // duplicates, are dropped.
        for (MatchTypeStats st : this.controller.getCareerStats())
        {
            if(testStats == null && st.matchTypeName.toLowerCase(Locale.US).contains("test"))
            {
                // Renames the entry in place, so the controller's objects carry the short name
                // afterwards and updateStats can match the default type against it.
                st.matchTypeName = "Test";
                testStats = st;
            }
            else if(t20Stats == null && (st.matchTypeName.toLowerCase(Locale.US).contains("20") ||
                st.matchTypeName.toLowerCase(Locale.US).contains("twenty")))
            {
                st.matchTypeName = "T20";
                t20Stats = st;
            }
            else if(odiStats == null && (st.matchTypeName.toLowerCase(Locale.US).contains("odi") ||
                st.matchTypeName.toLowerCase(Locale.US).contains("one")))
            {
                st.matchTypeName = "ODI";
                odiStats = st;
            }
        }
        if(testStats != null)
        {
            matchTypeStats.add(testStats);
        }
        else
        {
            // The -1 id marks a format with no data; updateStats disables its tab and moves the
            // selection past it.
            MatchTypeStats blankStats = new MatchTypeStats();
            blankStats.matchTypeName = "Test";
            blankStats.matchTypeId = -1;
            matchTypeStats.add(blankStats);
        }
        if(odiStats != null)
        {
            matchTypeStats.add(odiStats);
        }
        else
        {
            MatchTypeStats blankStats = new MatchTypeStats();
            blankStats.matchTypeName = "ODI";
            blankStats.matchTypeId = -1;
            matchTypeStats.add(blankStats);
        }
        if(t20Stats != null)
        {
            matchTypeStats.add(t20Stats);
        }
        else
        {
            MatchTypeStats blankStats = new MatchTypeStats();
            blankStats.matchTypeName = "T20";
            blankStats.matchTypeId = -1;
            matchTypeStats.add(blankStats);
        }
        updateTabs();
    }

    private void updateTabs()
    {
        //oval tab view
        matchTypeChooser = viewBinder.child(R.id.tab_match_type_chooser).findView(OvalTabView.class);
        List<String> statsTitle = new ArrayList<>();
        for (MatchTypeStats stats : matchTypeStats)
        {
            statsTitle.add(stats.matchTypeName);
        }
        if (statsTitle.size() == 0)
        {
            viewBinder.child(R.id.tab_match_type_chooser).gone(true);
        }
        else
        {
            viewBinder.child(R.id.tab_match_type_chooser).gone(false);
            // Clears the existing tabs so repeated setData calls do not add a second set.
            matchTypeChooser.removeAllViews();
            matchTypeChooser.setTabs(statsTitle);
            matchTypeChooser.setOnCheckedChangeListener(this::onMatchTypeChecked);
            updateStats();
        }
        // The section headers are set on every call, whether or not tabs exist.
        viewBinder.child(R.id.batting_title).findView(SettingsHeaderView.class).setData(getResources().getString(R.string.title_stats_batting));
        viewBinder.child(R.id.bowling_title).findView(SettingsHeaderView.class).setData(getResources().getString(R.string.title_stats_bowling));
        viewBinder.child(R.id.fielding_title).findView(SettingsHeaderView.class).setData(getResources().getString(R.string.title_stats_fielding));
    }

    private void onMatchTypeChecked(RadioGroup radioGroup, int checkedId)
    {
        //use index as id
        selectedIndex = checkedId;
        updateStats();

    }

    private void updateStats()
    {
        //1. find mat type selected
        if(!TextUtils.isEmpty(defaultMatchType))
        {
            int index = 0;
            for(MatchTypeStats stats : matchTypeStats)
            {
                if(stats.matchTypeName.equalsIgnoreCase(defaultMatchType))
                {
                    selectedIndex = index;
                    break;
                }
                ++index;
            }
            defaultMatchType = "";
        }
        // A selection that lands on a placeholder falls back to the first tab before the skip
        // below; e.g. a default of T20 with no T20 data starts again from Test.
        if(matchTypeStats.get(selectedIndex).matchTypeId == -1)
        {

            selectedIndex = 0;
        }
        //disable empty tabs
        //move past the selected tab if it is empty
        int index = 0;
        // Walks the tabs in order and pushes a selection that sits on a placeholder to the next
        // tab, so it can step over several. With Test and ODI missing, the index becomes 1 at
        // index 0 and then 2 at index 1, landing on T20. Placeholder tabs are disabled and drawn
        // at half alpha.
        for(MatchTypeStats stats : matchTypeStats)
        {
            if(stats.matchTypeId == -1)
            {
                matchTypeChooser.getChildAt(index).setEnabled(false);
                matchTypeChooser.getChildAt(index).setAlpha(0.5f);
                if(selectedIndex == index)
                {
                    ++selectedIndex;
                }
            }
            ++index;
        }
        MatchTypeStats currentStat;
        // If every format is a placeholder, the index ends at 3, past the end of the list; then no
        // tab is checked and the whole view is hidden.
        if (selectedIndex < matchTypeStats.size())
        {
            currentStat = matchTypeStats.get(selectedIndex);
            matchTypeChooser.setCheckedChild(selectedIndex);
        }
        else
        {
            currentStat = null;
            selectedIndex = 0;
        }
        if (currentStat != null)
        {
            viewBinder.gone(false);
            // A count of zero is shown as "-", the same as missing data, and the rows below follow
            // the same rule.
            viewBinder.child(R.id.item_matches).findView(BioRowView.class)
                    .bind(getResources().getString(R.string.stats_matches),
                            currentStat.numberOfMatches == 0 ? "-": "" + currentStat.numberOfMatches, null, true, null);
            String debutValue = "-";
            //format debut date
            if(!TextUtils.isEmpty(currentStat.debutDate))
            {
                debutValue = CommonUtils.getUtcToLocalFormatted(currentStat.debutDate, "dd-MM-yyyy");
            }
            viewBinder.child(R.id.item_debut).findView(BioRowView.class)
                    .bind(getResources().getString(R.string.stats_debut),
                            debutValue, null, true, null);
            viewBinder.child(R.id.item_high_score).findView(BioRowView.class)
                    .bind(getResources().getString(R.string.stats_highest_score),
                            getHighestScoreText(currentStat), null, true, null);
            // The best bowling row uses the same text as the best innings row in the bowling
            // section.
            viewBinder.child(R.id.item_best_bowling).findView(BioRowView.class)
                    .bind(getResources().getString(R.string.stats_best_bowling),
                            getBestInningsText(currentStat), null, true, null);
            //batting
            if(currentStat.battingStats!=null)
            {
                viewBinder.child(R.id.container_batting_stats).gone(false);
                viewBinder.child(R.id.item_runs).findView(BioRowView.class)
                        .bind(getResources().getString(R.string.stats_runs),
                                currentStat.battingStats.runs == 0 ? "-" : "" + currentStat.battingStats.runs, null, true, null);
                viewBinder.child(R.id.item_innings).findView(BioRowView.class)
                        .bind(getResources().getString(R.string.stats_innings),
                                currentStat.battingStats.innings == 0 ? "-" : "" + currentStat.battingStats.innings, null, true, null);
                viewBinder.child(R.id.item_average).findView(BioRowView.class)
                        .bind(getResources().getString(R.string.stats_average),
                                currentStat.battingStats.average == 0 ? "-" : "" + currentStat.battingStats.average, null, true, null);
                viewBinder.child(R.id.item_strike_rate).findView(BioRowView.class)
                        .bind(getResources().getString(R.string.stats_strike_rate),
                                currentStat.battingStats.scoringRate == 0 ? "-" : "" + currentStat.battingStats.scoringRate, null, true, null);
                viewBinder.child(R.id.item_hundreds).findView(BioRowView.class)
                        .bind(getResources().getString(R.string.stats_centuries),
                                currentStat.battingStats.centuries == 0 ? "-" : "" + currentStat.battingStats.centuries, null, true, null);
                viewBinder.child(R.id.item_fifties).findView(BioRowView.class)
                        .bind(getResources().getString(R.string.stats_fifties),
                                currentStat.battingStats.fifties == 0 ? "-" : "" + currentStat.battingStats.fifties, null, true, null);
                viewBinder.child(R.id.item_ducks).findView(BioRowView.class)
                        .bind(getResources().getString(R.string.stats_ducks),
                                currentStat.battingStats.ducks == 0 ? "-" : "" + currentStat.battingStats.ducks, null, true, null);
            }
            else
            {
                viewBinder.child(R.id.container_batting_stats).gone(true);
            }
            //bowling
            if(currentStat.bowlingStats != null)
            {
                viewBinder.child(R.id.container_bowling_stats).gone(false);
                viewBinder.child(R.id.item_overs).findView(BioRowView.class)
                        .bind(getResources().getString(R.string.stats_overs),
                                currentStat.bowlingStats.overs == 0 ? "-" : "" + currentStat.bowlingStats.overs, null, true, null);
                viewBinder.child(R.id.item_maidens).findView(BioRowView.class)
                        .bind(getResources().getString(R.string.stats_maidens),
                                currentStat.bowlingStats.maidens == 0 ? "-" : "" + currentStat.bowlingStats.maidens, null, true, null);
                // Runs conceded reuse the same runs label as batting.
                viewBinder.child(R.id.item_runs_given).findView(BioRowView.class)
                        .bind(getResources().getString(R.string.stats_runs),
                                currentStat.bowlingStats.runs == 0 ? "-" : "" + currentStat.bowlingStats.runs, null, true, null);
                viewBinder.child(R.id.item_wickets).findView(BioRowView.class)
                        .bind(getResources().getString(R.string.stats_wickets),
                                currentStat.bowlingStats.wickets == 0 ? "-" : "" + currentStat.bowlingStats.wickets, null, true, null);
                viewBinder.child(R.id.item_best_innings).findView(BioRowView.class)
                        .bind(getResources().getString(R.string.stats_best_innings),
                                getBestInningsText(currentStat), null, true, null);
                // Best match is a preformatted string shown as it is, with "-" for null or empty.
                viewBinder.child(R.id.item_best_match).findView(BioRowView.class)
                        .bind(getResources().getString(R.string.stats_best_match),
                                TextUtils.isEmpty(currentStat.bowlingStats.bestMatch) ? "-" : currentStat.bowlingStats.bestMatch, null, true, null);
                viewBinder.child(R.id.item_bowling_average).findView(BioRowView.class)
                        .bind(getResources().getString(R.string.stats_average),
                                currentStat.bowlingStats.average == 0 ? "-" : "" + currentStat.bowlingStats.average, null, true, null);
                viewBinder.child(R.id.item_economy_rate).findView(BioRowView.class)
                        .bind(getResources().getString(R.string.stats_economy_rate),
                                currentStat.bowlingStats.economyRate == 0 ? "-" : "" + currentStat.bowlingStats.economyRate, null, true, null);
            }
            else
            {
                viewBinder.child(R.id.container_bowling_stats).gone(true);
            }
            //fielding
            if(currentStat.fieldingStats != null)
            {
                viewBinder.child(R.id.container_fielding_stats).gone(false);
                viewBinder.child(R.id.item_run_outs).findView(BioRowView.class)
                            .bind(getResources().getString(R.string.stats_run_outs),
                                    currentStat.fieldingStats.runOuts == 0 ? "-" : ""+ currentStat.fieldingStats.runOuts, null, true, null);
                viewBinder.child(R.id.item_catches).findView(BioRowView.class)
                            .bind(getResources().getString(R.string.stats_catches),
                                    currentStat.fieldingStats.catches == 0 ? "-" : "" + currentStat.fieldingStats.catches, null, true, null);
                viewBinder.child(R.id.item_stumpings).findView(BioRowView.class)
                            .bind(getResources().getString(R.string.stats_stumpings),
                                    currentStat.fieldingStats.stumpings == 0 ? "-" : "" + currentStat.fieldingStats.stumpings, null, true, null);
            }
            else
            {
                viewBinder.child(R.id.container_fielding_stats).gone(true);
            }
        }
        else
        {
            viewBinder.gone(true);
        }

    }

    /**
     * Returns the highest score with a star when not out: 120 not out gives "120*" and 87 out
     * gives "87". Missing batting data, no highest score, or zero runs give "-".
     */
    private String getHighestScoreText(MatchTypeStats matchTypeStat)
    {
        return matchTypeStat.battingStats != null
                && matchTypeStat.battingStats.highestScore != null
                && matchTypeStat.battingStats.highestScore.runs > 0 ?
                (matchTypeStat.battingStats.highestScore.isNotOut ?
                        matchTypeStat.battingStats.highestScore.runs + "*"
                        : "" + matchTypeStat.battingStats.highestScore.runs
                )
                : "-";
    }

    /**
     * Returns the preformatted best innings figure, or "-" when the bowling data is null or the
     * figure is null or empty.
     */
    private String getBestInningsText(MatchTypeStats matchTypeStat)
    {
        return matchTypeStat.bowlingStats != null
                && matchTypeStat.bowlingStats != null
                && !TextUtils.isEmpty(matchTypeStat.bowlingStats.bestInning) ?
                    matchTypeStat.bowlingStats.bestInning : "-";
    }
}

/*
 * Builds a row of equally weighted radio-button tabs, one per innings of a scorecard. An odd count
 * is padded with one extra tab that repeats the last innings' team. populateTabs inflates each
 * button from a left, middle or right layout, sizes it by weight, labels it through buildTabLabel
 * and adds it. setCheckedChild later selects a tab by child position.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.ScorecardController;
import au.com.belnebex.api.model.Scorecards;
import au.com.belnebex.util.ViewUtils;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OrientationUtils;

import java.util.ArrayList;

public class ScorecardTabsView extends RadioGroup {

    /**
     * Kept from the constructor and used as the inflater context in populateTabs.
     */
    private Context context;

    public ScorecardTabsView(Context context) {
        super(context);
        this.context = context;
    }

    public ScorecardTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void populateTabs(ScorecardController controller) {
        RadioButton radioButton;
        boolean isPortrait = OrientationUtils.isPortrait(this.getContext());
        ArrayList<Scorecards.Innings> innings = controller.getInnings();



        // A null or empty innings list adds no tabs.
        if (innings != null && !innings.isEmpty()) {
            int tabCount = innings.size();

            // An odd count rounds up to even. For example, 3 innings give 4 tabs and a weight sum
            // of 4, with each tab at weight 1.
            if (innings.size() % 2 == 1) {
                tabCount += 1;
            }

            setWeightSum(tabCount);

            for (int i = 0; i < tabCount; i++) {
                int layoutId = R.layout.view_scorecard_radio;

                // The first tab uses the left layout and the last tab the right one. A single tab
                // cannot occur, because one innings rounds up to two tabs.
                if (i == 0) {
                    layoutId = R.layout.view_scorecard_radio_left;
                }
                if (i == tabCount - 1) {
                    layoutId = R.layout.view_scorecard_radio_right;
                }

                // The button is inflated without a parent, so the RadioGroup params set below are
                // the only layout params it carries.
                radioButton = (RadioButton) LayoutInflater.from(this.context).inflate(layoutId, null, false);
                radioButton.setTextColor(CricketApp.getDataManager().getTabTextColors());

                RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(
                        0, LayoutParams.MATCH_PARENT);

                // Each tab after the first is shifted left by 1dp, so neighbouring buttons overlap
                // by that much. The first tab is reset to zero margins.
                radioParams.setMargins(-CommonUtils.dpToPx(getContext(), 1f),0,0,0);

                radioParams.weight = 1.0f;

                if (i == 0) {
                    radioParams.setMargins(0,0,0,0);
                }

                radioButton.setLayoutParams(radioParams);

                String name = "";
                // Only the padding tab reaches this branch, at i equal to the innings count. It
                // reuses the last innings' team. With exactly three innings and that innings' id
                // below 5, the label is "2nd " followed by the controller's name for that team.
                if (i >= innings.size()) {
                    Scorecards.Innings inning = innings.get(i - 1);
                    if( innings.size() == 3) {
                        if( inning.id < 5) {
                            name = "2nd ";
                        }
                    }
                    name += controller.getTeamNameFor(inning.team.shortName);
                } else {
                    // Real tabs include team scores only in landscape.
                    name = buildTabLabel(tabCount, innings.get(i), !isPortrait);
                }

                radioButton.setText(name);
                // Each button's id is its loop index.
                radioButton.setId(i);
                addView(radioButton);
            }
        }
    }

    /**
     * With fewer than 4 tabs, the label is the team short name alone. From 4 tabs, ids 1–2 give
     * "1st", ids 3–4 give "2nd" and ids above 4 give "SO", followed by the short name. With scores
     * on, wickets "7", runs "245" and declared give "1st X 7d/245". Wickets "10" show runs only,
     * e.g. "2nd X 245d".
     */
    public String buildTabLabel(int tabCount, Scorecards.Innings inning, boolean showTeamScore) {
        StringBuilder builder = new StringBuilder();

        if (tabCount < 4) {
            builder.append(inning.team.shortName);
        } else {
            String ordinal = null;
            if (inning.id == 1 || inning.id == 2) {
                ordinal = "1st";
            } else if (inning.id >= 3) {
                ordinal = "2nd";
            }

            builder.append(inning.id > 4 ? "SO" : ordinal);
            builder.append(" ");
            builder.append(inning.team.shortName);

            if (showTeamScore) {
                builder.append(" ");
                if (!inning.wicket.equalsIgnoreCase("10")) {
                    builder.append(inning.wicket);
                    if( inning.isDeclared ){
                        builder.append("d");
                    }
                    builder.append("/");
                    builder.append(inning.run);
                } else {
                    builder.append(inning.run);
                    if( inning.isDeclared ){
                        builder.append("d");
                    }
                }
            }
        }

        return builder.toString();
    }

    /**
     * The position is a child index, so it matches the button ids only while the group holds just
     * the tabs from a single populateTabs call.
     */
    public void setCheckedChild(int position) {
        ((RadioButton) getChildAt(position)).setChecked(true);
    }

}

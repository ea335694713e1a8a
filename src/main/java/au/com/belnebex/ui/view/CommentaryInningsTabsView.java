/*
 * Builds one radio-button tab per innings from the scorecard controller, inside this RadioGroup.
 * setupTabs inflates a button per innings, gives each an equal share of the width and labels it
 * with the team's short name, plus an innings ordinal in compact layouts. Each button's id is its
 * list index, so setCheckedChild(index) selects the same innings that index refers to. tabCount
 * records how many tabs the last setupTabs call added.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.Locale;

public class CommentaryInningsTabsView extends RadioGroup {

    private Context context;

    public CommentaryInningsTabsView(Context context) {
        super(context);
        this.context = context;
    }

    public CommentaryInningsTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private int tabCount = 0;

    /**
     * Existing children are not removed here, so only tabCount restarts from zero. A null or empty
     * innings list adds no tabs and leaves tabCount at 0.
     */
    public void setupTabs(ScorecardController scorecardController, boolean isCompactLayout) {
        tabCount = 0;
        ArrayList<Scorecards.Innings> innings = scorecardController.getInnings();
        if (innings != null && !innings.isEmpty()) {
            int count = innings.size();
            // The weight sum equals the tab count, and each button gets weight 1 with zero width,
            // so the tabs split the width equally. For example, 4 innings give each tab a quarter.
            setWeightSum(count);

            for (int i = 0; i < count; i++) {
                int layoutId = R.layout.view_scorecard_radio;

                // The first tab uses the left-edge layout and the last uses the right-edge layout.
                // Because the last-tab check runs second, a single innings gets the right-edge
                // layout.
                if (i == 0)
                    layoutId = R.layout.view_scorecard_radio_left;
                if (i == (count - 1)) {
                    layoutId = R.layout.view_scorecard_radio_right;
                }

                RadioButton radioButton = (RadioButton) LayoutInflater.from(context)
                        .inflate(layoutId, null, false);

                radioButton.setTextColor(CricketApp.getAppTheme().getTabTextColors());

                LayoutParams layoutParams = new LayoutParams(
                        0, LayoutParams.MATCH_PARENT, 1);
                // Every tab after the first is shifted 1dp left so that neighbouring borders
                // overlap instead of doubling.
                if (i != 0) {
                    layoutParams.setMargins(-CommonUtils.dpToPx(getContext(), 1), 0, 0, 0);
                }
                radioButton.setLayoutParams(layoutParams);

                Scorecards.Innings inning = innings.get(i);

                String tabLabel = "";

                String inningsName = "";
                if (isCompactLayout) {

                    // The ordinal is found by a case-insensitive substring match, tried in order
                    // from "1st" to "6th". For example, a name of "2nd Innings" with shortName
                    // "ABC" gives the label "2nd ABC". "5th" and "6th" both map to "SO ". A name
                    // with none of these ordinals, or an empty name, gives just the short name.
                    if (!TextUtils.isEmpty(inning.name)) {

                        if (inning.name.toLowerCase(Locale.US).contains("1st")) {
                            inningsName = "1st ";
                        } else if (inning.name.toLowerCase(Locale.US).contains("2nd")) {
                            inningsName = "2nd ";
                        } else if (inning.name.toLowerCase(Locale.US).contains("3rd")) {
                            inningsName = "3rd ";
                        } else if (inning.name.toLowerCase(Locale.US).contains("4th")) {
                            inningsName = "4th ";
                        } else if (inning.name.toLowerCase(Locale.US).contains("5th")) {
                            inningsName = "SO ";
                        } else if (inning.name.toLowerCase(Locale.US).contains("6th")) {
                            inningsName = "SO ";
                        }
                    }
                    tabLabel = inningsName + inning.team.shortName;
                } else {
                    tabLabel = inning.team.shortName;
                }


                if (radioButton != null) {
                    radioButton.setText(tabLabel);
                    // The index is used as the view id, which lets callers map a checked id back
                    // to the innings at that position.
                    radioButton.setId(i);
                }
                addView(radioButton);
                tabCount++;
            }
        }
    }

    /**
     * The child count check rejects indexes that are too high. For a negative index, getChildAt
     * returns null, so nothing is checked.
     */
    public void setCheckedChild(int index) {
        if (getChildCount() > index && getChildAt(index) != null) {
            RadioButton radioButton = (RadioButton) getChildAt(index);
            radioButton.setChecked(true);
        }
    }

    public int getTabCount() {
        return tabCount;
    }
}

/*
 * A RadioGroup that builds one equal-width RadioButton per innings tab. The first and last tabs
 * use left and right end layouts. Each button's id is its innings number, and tabs whose isBatting
 * is false are disabled and greyed. setCheckedChild checks a tab by its child position.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.panel.ScorecardTabsController;
import au.com.belnebex.util.ViewUtils;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

import java.util.List;

/**
 * Innings tabs component for score card
 */
public class InningsTabsView extends RadioGroup {
    private Context context;

    public InningsTabsView(Context context) {
        super(context);
        this.context = context;
    }

    public InningsTabsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    /**
     * A null or empty list returns without changes. Existing children are not removed, so each
     * call appends its buttons.
     */
    public void setTabs(List<ScorecardTabsController.InningsTab> tabs){
        if(tabs == null || tabs.isEmpty())
        {
            return;
        }

        int tabsCount = tabs.size();
        setWeightSum(tabsCount);

        ScorecardTabsController.InningsTab inningsTab;
        RadioButton radioButton;
        for (int index = 0; index < tabsCount; index++) {
            inningsTab = tabs.get(index);
            // The second assignment wins, so a single tab (index 0 and also the last index) gets
            // the right-end layout.
            int resourceId = (index == 0) ? R.layout.view_scorecard_radio_left : R.layout.view_scorecard_radio;
            resourceId = (index == tabsCount - 1) ? R.layout.view_scorecard_radio_right : resourceId;
            radioButton = (RadioButton) LayoutInflater.from(context).inflate(resourceId, null, false);
            radioButton.setTextColor(CricketApp.getDataManager().getTabTextColors());

            // Width 0 with weight 1 against a weight sum equal to the tab count gives every tab
            // the same width.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1);
            // A negative 1 dp left margin makes each tab after the first overlap its neighbour by
            // one dp.
            if(index != 0)
                layoutParams.setMargins(-1 * CommonUtils.dpToPx(getContext(), 1), 0, 0, 0);
            radioButton.setLayoutParams(layoutParams);

            radioButton.setText(inningsTab.label);
            // The innings number becomes the view id, which is what the RadioGroup reports as the
            // checked id.
            radioButton.setId(inningsTab.inningsNumber);
            radioButton.setEnabled(inningsTab.isBatting);

            if(!inningsTab.isBatting)
            {
                // Replaces the tab text colours set above for tabs that are not batting.
                radioButton.setTextColor(ViewUtils.getColor(getContext(), R.color.grey));
            }

            addView(radioButton);
        }
    }

    /**
     * The index is the child position in the group, not the innings id used for the button.
     */
    public void setCheckedChild(int index){
        RadioButton radioButton = (RadioButton) getChildAt(index);
        radioButton.setChecked(true);
    }
}

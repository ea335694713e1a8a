/*
 * A RadioGroup that builds one equally weighted RadioButton per title. The first title uses a
 * left-end layout, the last uses a right-end layout, and the others use a middle layout. Each
 * button's id is its index. setCheckedChild selects by child position, which matches those ids
 * only when setTabs runs once on an empty group.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import au.com.belnebex.CricketApp;
import au.com.belnebex.util.ViewUtils;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

import java.util.List;

public class OvalTabView extends RadioGroup {

    private Context context;

    public OvalTabView(Context context) {
        super(context);
        this.context = context;
    }

    public OvalTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setTabs(List<String> titles) {
        // Null or empty input adds no buttons.
        if (titles == null || titles.isEmpty()) return;
        int size = titles.size();
        // The weight sum equals the count and each button has weight 1, so 3 titles give each
        // button a third of the width.
        setWeightSum(size);

        for(int i=0;i< size;i++) {


            int layoutId = R.layout.view_scorecard_radio;

            if(i==0) {
                layoutId = R.layout.view_scorecard_radio_left;
            }

            // With a single title both checks pass, and the right-end layout wins because it is
            // assigned last.
            if(i==size-1) {
                layoutId = R.layout.view_scorecard_radio_right;
            }

            RadioButton radioButton = (RadioButton)  LayoutInflater.from(context).inflate(layoutId, null, false);
            radioButton.setTextColor(CricketApp.getDataManager().getTabTextColors()); // Text Color


            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);

            //each button after the first overlaps the previous one by 1dp
            if(i !=0) {
                params.setMargins(-CommonUtils.dpToPx(getContext(), 1f), 0,0,0);
            }
           radioButton.setLayoutParams(params);

            if(radioButton !=null) {
                radioButton.setText(titles.get(i));
                // The id is the position, so the third title gets id 2.
                radioButton.setId(i);
            }

            addView(radioButton);


        }
    }

    public void setCheckedChild(int index) {
        // index must lie between 0 and the child count minus one; outside that range getChildAt
        // returns null.
        RadioButton button = (RadioButton)getChildAt(index);
        button.setChecked(true);
    }
}

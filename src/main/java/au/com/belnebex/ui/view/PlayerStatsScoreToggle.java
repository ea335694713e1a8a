/*
 * A tappable tile that filters one run value, from 1 to 6, on the batting wheel. init finds the
 * Data entry whose view id matches this view's id, and from it sets the tag key, the "Ns" label
 * and the score colour. Each tap flips the on state through setOn. setOn reports the tag key and
 * the new state to the listener and sets the highlight overlay. The parent control reads the tag
 * keys as integers.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

public class PlayerStatsScoreToggle extends RelativeLayout implements View.OnClickListener {

    /**
     * Changed only through setOn, by taps and by the parent's setToggleFlags.
     */
    private boolean on;
    private OnToggleListener listener;

    private ViewBuilder viewFinder;

    public PlayerStatsScoreToggle(Context context) {
        super(context);
        init();
    }

    public PlayerStatsScoreToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerStatsScoreToggle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setOn(!on);
    }

    public interface OnToggleListener {
        public void onToggle(String key, boolean toggle);
    }

    public boolean isOn() {
        return on;
    }

    /**
     * Calls the listener on every setOn, even when the state does not change, so setting the same
     * flags again repeats the callbacks. It reads getTag(), so the view's id must match a Data
     * entry whenever a listener is set.
     */
    public void setOn(boolean on) {
        this.on = on;
        if(listener != null) {
            listener.onToggle(getTag().toString(), on);
        }
        // The overlay is drawn only when the id matches a Data entry: semitransparent white when
        // on, transparent when off.
        for (Data data : Data.values()) {
            if (data.getId() == getId()) {
                if( isOn() ) {
                    viewFinder.child(R.id.view_click)
                            .backgroundColor(ViewUtils.getColor(getContext(), R.color.semitransparent_white));
                } else {
                    viewFinder.child(R.id.view_click)
                            .backgroundColor(ViewUtils.getColor(getContext(), R.color.transparent));
                }
            }
        }
    }

    public void setValue(String val) {
        viewFinder.child(R.id.text_score_value)
                .text(val);
    }

    /**
     * getId() is read inside the constructor. Only the constructors that take an AttributeSet can
     * have an id from the layout XML at that point, so a view built with the Context-only
     * constructor matches no Data entry and gets no tag, label or colour.
     */
    private void init() {
        LayoutInflater inflater =
                LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_player_score_toogle, this);
        viewFinder = new  ViewBuilder(this);
        for (Data data : Data.values()) {
            if (data.getId() == getId()) {
                setTag(data.getKey());
                // Key "4" gives the label "4s".
                viewFinder.child(R.id.text_score_lbl)
                        .text(data.getKey() + "s");
                viewFinder.child(R.id.score_bg)
                        .backgroundColor(ViewUtils.getColor(getContext(), data.mScoreColor));
                break;
            }
        }
        // Runs before any listener can be set, so this first reset only draws the overlay and
        // notifies nobody.
        setOn(false);
        viewFinder.child(R.id.view_click)
                .onClick(this);
    }

    /**
     * Links each filter button id to its key, which is used as the view tag and as the wheel
     * filter key, and to its score colour.
     */
    private enum Data {
        ONE(R.id.btn_filter1, "1", R.color.battingwheel_1),
        TWO(R.id.btn_filter2, "2", R.color.battingwheel_2),
        THREE(R.id.btn_filter3, "3", R.color.battingwheel_3),
        FOUR(R.id.btn_filter4, "4", R.color.battingwheel_4),
        FIVE(R.id.btn_filter5, "5", R.color.battingwheel_5),
        SIX(R.id.btn_filter6, "6", R.color.battingwheel_6);


        private int mId;
        private String mKey;
        private int mScoreColor;

        private Data(int id, String key, int colorRes) {
            mId = id;
            mKey = key;
            mScoreColor = colorRes;
        }

        public int getId() {
            return mId;
        }

        public String getKey() {
            return mKey;
        }
    }
}

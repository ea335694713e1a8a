/*
 * A text label that acts as one run-key filter button. Each click flips its on state, swaps its
 * background and text colour, and reports the flip to a listener along with the run key. The
 * button's view id selects its row in the Data table, which supplies the key stored as the tag and
 * the two background drawables. A view whose id matches no row gets no tag and no background from
 * the table. init sets the starting state, click handling, tag, typeface and text size.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.bralevik.common.ui.widget.OMTextView;

/**
 * Custom toggle button which allows changing state & toggle switching.
 */
public class BattingWheelToggle extends OMTextView implements View.OnClickListener {
    private boolean on;
    private OnToggleListener toggleListener;

    public BattingWheelToggle(Context context) {
        super(context);
        init();
    }

    public BattingWheelToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BattingWheelToggle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnToggleListener(OnToggleListener listener) {
        toggleListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Every click goes through setOn, so the listener hears each flip.
        setOn(!on);
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean isOn) {
        on = isOn;

        // The first Data row whose id matches this view picks the background and text colour; with
        // no match, both stay as they were.
        for (Data data : Data.values()) {
            if (data.getId() != getId()) {
                continue;
            }

            setBackgroundResource(on ? data.getDrawableNormal() : data.getDrawableSelected());
            setTextColor(on ? getResources().getColor(R.color.worm_toggle_off_run_count_txt) : getResources().getColor(R.color.worm_gray));
            break;
        }

        if (toggleListener != null) {
            // The key is read from the tag, so a listener must only be set on a view whose tag is
            // non-null.
            toggleListener.onToggle(getTag().toString(), isOn);
        }
    }

    public void setValue(String value) {
        setText(value);
    }

    private void init() {
        toggleListener = null;
        // setOn runs before the tag is set, but the listener was just cleared, so the still-empty
        // tag is never read.
        setOn(false);
        setOnClickListener(this);

        // For example, a view with id btn_filter3 gets the tag "3". A view created in code has no
        // id yet at this point, so it matches no row.
        for (Data data : Data.values()) {
            if (data.getId() == getId()) {
                setTag(data.getKey());
                break;
            }
        }

        // Large screens get a font loaded from assets at 23sp; other screens keep the default
        // typeface at 15sp.
        if (CommonUtils.isLargeScreen(getContext())) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/BrowalliaNew.ttf"));
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

        // on is always false here, so this applies the gray colour, including to views whose id
        // matched no row and were not coloured by setOn.
        if (isOn()) {
            setTextColor(getResources().getColor(R.color.worm_toggle_off_run_count_txt));
        } else {
            setTextColor(getResources().getColor(R.color.worm_gray));
        }
        setGravity(Gravity.CENTER);
    }

    public interface OnToggleListener {
        void onToggle(String key, boolean isOn);
    }

    /**
     * Data holder for toggle keys.
     */
    private enum Data {
        ONE(R.id.btn_filter1, "1", R.drawable.bg_wheel_key_1r_default, R.drawable.bg_wheel_key_1r),
        TWO(R.id.btn_filter2, "2", R.drawable.bg_wheel_key_2r_default, R.drawable.bg_wheel_key_2r),
        THREE(R.id.btn_filter3, "3", R.drawable.bg_wheel_key_3r_default, R.drawable.bg_wheel_key_3r),
        FOUR(R.id.btn_filter4, "4", R.drawable.bg_wheel_key_4r_default, R.drawable.bg_wheel_key_4r),
        FIVE(R.id.btn_filter5, "5", R.drawable.bg_wheel_key_5r_default, R.drawable.bg_wheel_key_5r),
        SIX(R.id.btn_filter6, "6", R.drawable.bg_wheel_key_6r_default, R.drawable.bg_wheel_key_6r);

        private int mId;
        private String mKey;
        private int mDrawableNormal;
        private int mDrawableSelected;

        Data(int id, String key, int drawableNormal, int drawableSelected) {
            mId = id;
            mKey = key;
            mDrawableNormal = drawableNormal;
            mDrawableSelected = drawableSelected;
        }

        public int getId() {
            return mId;
        }

        public String getKey() {
            return mKey;
        }

        public int getDrawableNormal() {
            return mDrawableNormal;
        }

        public int getDrawableSelected() {
            return mDrawableSelected;
        }
    }
}

/*
 * A reusable list row with an optional left icon, a left text, a right text and a bottom divider,
 * inflated from a layout into itself. setItem fills every part in one call, and the setters hide a
 * child when its text is empty or its image id is not positive. Taps on the row reach onClick,
 * which passes the row itself to the listener given to setItem, so a row with no listener ignores
 * taps.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class SocialItemView extends RelativeLayout implements View.OnClickListener {
    private ViewBuilder binder;
    /**
     * Set by setItem and null until then, so onClick drops any tap that comes before setItem is
     * called.
     */
    private OnClickListener clickListener;

    public SocialItemView(Context context) {
        super(context);
        init();
    }

    public SocialItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SocialItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this. Inflating with attach set to true puts the layout's
     * children straight into this RelativeLayout, and binder must exist before any setter runs
     * because every setter goes through it.
     */
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_social_item, this, true);
        setBackgroundResource(R.drawable.tab_bg_usel);
        binder = new ViewBuilder(this);
        binder.onClick(this);

    }

    /**
     * Set item
     */
    public void setItem(int leftImageResId, int leftImageTintColor, String leftText, String rightText, boolean showBottomDivider, OnClickListener clickListener) {
        // A null listener detaches the click handler and replaces the init background with white.
        // A non-null listener reattaches it and restores the init background.
        this.clickListener = clickListener;
        if (clickListener == null) {
            binder.onClick(null);
            setBackgroundColor(getResources().getColor(com.brightcove.ima.R.color.white));
        } else {
            binder.onClick(this);
            setBackgroundResource(R.drawable.tab_bg_usel);
        }
        setLeftText(leftText);
        setRightText(rightText);
        setLeftImage(leftImageResId, leftImageTintColor);
        // The divider is hidden when showBottomDivider is false, and gone(false) on the binder
        // itself makes the whole row visible again if a caller had hidden it.
        binder.child(R.id.divider_bottom).gone(!showBottomDivider);
        binder.gone(false);

    }

    public void setLeftText(String leftText) {

        // TextUtils.isEmpty treats null and "" alike, so either one hides the text view instead of
        // leaving a blank gap.
        if (TextUtils.isEmpty(leftText)) {
            binder.child(R.id.text_left).gone(true);
        } else {
            binder.child(R.id.text_left).gone(false);
            binder.child(R.id.text_left).text(leftText);

        }
    }

    public void setRightText(String rightText) {
        if (TextUtils.isEmpty(rightText)) {
            binder.child(R.id.text_right).gone(true);
        } else {
            binder.child(R.id.text_right).gone(false);
            binder.child(R.id.text_right).text(rightText);
        }

    }

    private void setLeftImage(int resId, int color) {
        // Zero or any negative id hides the icon. The color goes onto the image view's background,
        // not onto the image itself.
        if (resId > 0) {
            binder.child(R.id.left_img).gone(false);
            binder.child(R.id.left_img).imageResource(resId);
            binder.child(R.id.left_img).getView().setBackgroundColor(color);

        } else {
            binder.child(R.id.left_img).gone(true);
        }

    }


    public void setRightTextColor(int color) {
        binder.child(R.id.text_right).textColor(color);
    }
    @Override
    public void onClick(View v) {
        // Passes this row to the listener rather than the child view v that was tapped.
        if (clickListener == null) return;
        clickListener.onClick(this);
    }
}

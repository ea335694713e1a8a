/*
 * A settings row with optional left and right text, a right image and a bottom divider. The row
 * itself is the click target and forwards taps to the listener given in bind. setSelected repaints
 * the background and both texts: the theme colour with white text when selected, and white with
 * charcoal and grey text when not.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

import java.util.Locale;

public class SettingsItemView extends RelativeLayout implements View.OnClickListener{

    private ViewBuilder binder;
    private OnClickListener clickListener;

    public SettingsItemView(Context context) {
        super(context);
        initView();
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SettingsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_settings_item, this, true);
        setBackgroundResource(R.drawable.tab_bg_usel);

        binder = new ViewBuilder(this);
        // The row registers itself as its own click handler at construction, so onClick runs for
        // taps on the row until bind removes it.
        binder.onClick(this);
    }

    public void bind(String leftText, String rightText, boolean hideDividerBottom, OnClickListener listener) {

        this.clickListener = listener;

        // A null listener removes the click handler and swaps the selectable drawable background
        // for plain white.
        if(listener == null){
            binder.onClick((OnClickListener) null);
            setBackgroundColor(getResources().getColor(R.color.white));
        }

        setLeftText(leftText);
        setRightText(rightText);

        // The bottom divider is shown when hideDividerBottom is true and hidden when it is false.
        binder.child(R.id.divider_bottom).gone(!hideDividerBottom);
        binder.gone(false);
    }

    public void setLeftText(String leftText) {
        // Null or empty text hides the label instead of showing it blank.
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

    public void setRightImage(int resourceId){
        // Only positive resource ids are shown; zero or a negative id hides the image.
        if(resourceId > 0){
            binder.child(R.id.right_img).gone(false);
            binder.child(R.id.right_img).imageResource(resourceId);
        }else{
            binder.child(R.id.right_img).gone(true);
        }
    }

    public void setRightTextColor(int color){
        binder.child(R.id.text_right).textColor( color );
    }

    @Override
    public void onClick(View v) {
        if(clickListener == null) {
            return;
        }
        // The listener receives this row, not the clicked child view.
        clickListener.onClick(this);
    }

    @Override
    public void setSelected(boolean selected) {
        // The data manager's theme colour becomes the background of a selected row.
        int color = CricketApp.getDataManager().getThemeColor();

        setBackgroundColor(!selected ?  getResources().getColor(R.color.white) : color);

        binder.child(R.id.text_left).textColor(getResources().getColor(selected ? R.color.white : R.color.color_charcoal_black));
        binder.child(R.id.text_right).textColor(getResources().getColor(selected ? R.color.white : R.color.tab_pid_text_grey));

        TextView textView = binder.child(R.id.text_right).findView(TextView.class);

        // Right text containing one particular word, checked after lower-casing with Locale.US,
        // overrides the grey set above. It turns sky blue when unselected and white when selected.
        if( textView != null && textView.getText() != null && textView.getText().toString().toLowerCase(Locale.US)
        .contains("optus") ){
            binder.child(R.id.text_right).textColor(getResources().getColor(!selected ? R.color.sky_blue : R.color.white));
        }
    }
}

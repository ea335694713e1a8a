/*
 * Shows one label/value row from the match_info_row_item layout with optional top and bottom
 * dividers; setRow fills both texts, sets the visibility of each divider and makes the row
 * visible.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class MatchInfoRowView extends RelativeLayout {

    protected ViewBuilder viewHelper;

    public MatchInfoRowView(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.match_info_row_item,
            this, true);
        this.setBackgroundResource(R.drawable.tab_bg_usel);
        viewHelper = new ViewBuilder(this);
    }

    public void setRow(String leftLabel, CharSequence value, boolean hideBottomDivider) {

        // Keeps the top divider visible by passing false for hideTopDivider.
        this.setRow(leftLabel, value, false, hideBottomDivider);
    }

    public void setRow(String leftLabel, CharSequence value, boolean hideTopDivider, boolean hideBottomDivider) {
        setLeftText(leftLabel);
        setRightText(value);
        viewHelper.child(R.id.divider_bottom).gone(hideBottomDivider);
        viewHelper.child(R.id.divider_top).gone(hideTopDivider);
        // Unhides the row itself, so a row hidden earlier reappears when it is filled again.
        viewHelper.gone(false);
    }

    public void setLeftText(String label) {
        // Empty and non-empty labels pass opposite flags to gone(); only a non-empty label
        // replaces the text.
        if (TextUtils.isEmpty(label)) {
            viewHelper.child(R.id.text_left).gone(true);
        } else {
            viewHelper.child(R.id.text_left).gone(false);
            viewHelper.child(R.id.text_left).text(label);
        }
    }

    public void setRightText(CharSequence value) {
        // An empty or null value leaves the earlier text in place, whereas an empty left label
        // hides its view.
        if (!TextUtils.isEmpty(value)) {
            viewHelper.child(R.id.text_right).text(value);
        }
    }

}

/*
 * Inflates view_bio_row into this LinearLayout from every constructor, so the row's children exist
 * before use. bind fills the label, the value with an optional left icon, the divider and the tap
 * handling, and can be called again to rebind the same row.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cricketnetwork.R;

/**
 * One label/value row of a player's bio or career stats, with a divider below it.
 */
public class BioRowView extends LinearLayout {

    public BioRowView(Context context) {
        super(context);
        initView();
    }

    public BioRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BioRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * With attachToRoot true, the children join this view directly, so findViewById in bind and
     * setDividerVisible finds them.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_bio_row, this, true);
    }

    /**
     * @param icon     drawn left of the value, or null
     * @param listener row tap, or null
     */
    public void bind(String label, String value, Drawable icon, boolean dividerVisible, View.OnClickListener listener) {
        ((TextView) findViewById(R.id.txt_bio_label)).setText(label);
        TextView valueView = (TextView) findViewById(R.id.txt_bio_value);
        valueView.setText(value);
        // A null icon clears any left icon left over from an earlier bind.
        valueView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        setDividerVisible(dividerVisible);
        setOnClickListener(listener);
        // setOnClickListener makes the row clickable even with a null listener, so clickability is
        // reset here.
        setClickable(listener != null);
    }

    public void setDividerVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space.
        findViewById(R.id.bio_divider).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

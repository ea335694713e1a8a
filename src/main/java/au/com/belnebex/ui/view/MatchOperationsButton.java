/*
 * Lays out vertically and inflates view_match_operations_button into itself, then sets its icon
 * and label from resource ids. setIcon and setLabel return this, so a button can be configured in
 * one chain; setLabelColor and setButtonEnabled return nothing and so end a chain.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cricketnetwork.R;

/**
 * An icon over a label, one of the match card's action buttons (watch live, tickets, notify...).
 */
public class MatchOperationsButton extends LinearLayout {

    public MatchOperationsButton(Context context) {
        super(context);
        initView();
    }

    public MatchOperationsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchOperationsButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Vertical orientation is what stacks the icon over the label.
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_match_operations_button, this, true);
    }

    /**
     * Takes a drawable resource id, not a Drawable or a URL.
     */
    public MatchOperationsButton setIcon(int drawableRes) {
        ((ImageView) findViewById(R.id.img_icon)).setImageResource(drawableRes);
        return this;
    }

    public MatchOperationsButton setLabel(int stringRes) {
        ((TextView) findViewById(R.id.txt_label)).setText(stringRes);
        return this;
    }

    public void setLabelColor(int color) {
        ((TextView) findViewById(R.id.txt_label)).setTextColor(color);
    }

    public void setButtonEnabled(boolean enabled) {
        // Changes only this layout's enabled state; nothing here passes it on to the icon or the
        // label.
        setEnabled(enabled);
    }
}

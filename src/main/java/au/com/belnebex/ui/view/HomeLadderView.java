/*
 * Container view that inflates the standings layout and starts hidden.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class HomeLadderView extends LinearLayout {
    private ViewBuilder controls;

    public HomeLadderView(Context context) {
        super(context);
        initView();
    }

    public HomeLadderView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeLadderView(Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    protected void initView() {
        LayoutInflater li = LayoutInflater.from(getContext());
        li.inflate(R.layout.home_ladder_view, this, true);
        controls = new ViewBuilder(this);
        // The whole view starts hidden. No method here shows it again, so the code that uses it
        // must do so.
        controls.gone(true);
    }

}

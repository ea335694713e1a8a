/*
 * A horizontal layout that, at construction, inflates its own child views from a layout resource,
 * wraps itself in a ViewBuilder on which gone(true) is called, and passes on any click it receives
 * to a stored listener when one is present.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class ActionBarSwitchClubTeam extends LinearLayout implements View.OnClickListener {

    private View.OnClickListener clickListener;

    private ViewBuilder viewFinder;

    public ActionBarSwitchClubTeam(Context context) {
        super(context);
        initView();
    }

    public ActionBarSwitchClubTeam(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ActionBarSwitchClubTeam(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors end here, so the inflated children and viewFinder exist before any
     * caller can touch the view; gone(true) is applied through a ViewBuilder wrapping this layout
     * itself rather than one of its children.
     */
    private void initView() {
        LayoutInflater inflate = LayoutInflater.from(getContext());
        inflate.inflate(R.layout.view_actionbar_switch_club_team, this);
        viewFinder = new ViewBuilder(this);
        viewFinder.gone(true);
    }

    @Override
    public void onClick(View v) {
        // While no listener is stored, the click is simply dropped.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

}

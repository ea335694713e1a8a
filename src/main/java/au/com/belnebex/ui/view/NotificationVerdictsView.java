/*
 * Inflates the verdict notification layout into this RelativeLayout and creates a ViewBuilder over
 * it. Unlike the other notification views, it writes no text of its own during construction.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class NotificationVerdictsView extends RelativeLayout {

    private ViewBuilder viewFinder;


    public NotificationVerdictsView(Context context) {
        super(context);
        inflateLayout();
        // Created after inflation, matching the order the sibling notification views use.
        viewFinder = new ViewBuilder(this);
    }

    public NotificationVerdictsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        viewFinder = new ViewBuilder(this);
    }

    public NotificationVerdictsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        viewFinder = new ViewBuilder(this);
    }

    protected void inflateLayout() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaches the inflated layout directly to this view as its parent.
        inflater.inflate(R.layout.view_verdict_notification, this, true);
    }

}

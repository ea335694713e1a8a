/*
 * A tablet card for the previous bowler. It reuses the current-bowler tablet card but inflates a
 * different layout, starts hidden, and keeps whatever title that layout has.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class PreviousBowlersViewTablet extends CurrentBowlersViewTablet {

    public PreviousBowlersViewTablet(Context context) {
        super(context);
    }

    public PreviousBowlersViewTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviousBowlersViewTablet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the inherited init and assigns the inherited viewHelper itself; the whole card is
     * GONE until something shows it.
     */
    @Override
    protected void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_profile_previous_bowler, this, true);

        viewHelper = new ViewBuilder(this);
        viewHelper.gone(true);
    }

    /**
     * Left empty on purpose, so the title stays as the previous-bowler layout defines it.
     */
    @Override
    protected void bindTitle() {
    }
}

/*
 * Inflates view_match_day_grid_item into a RelativeLayout and toggles its overlay container. The
 * overlay is hidden when a Video is given and shown when it is null. onClick forwards a click to
 * clickListener when one is set.
 */
package au.com.belnebex.components.matchday.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.api.model.Video;
import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class MatchDayGridItemView extends RelativeLayout implements View.OnClickListener {

    private OnClickListener clickListener;
    private ViewBuilder viewFinder;

    public MatchDayGridItemView(Context context) {
        super(context);
        initView();
    }

    public MatchDayGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchDayGridItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_match_day_grid_item, this, true);
        viewFinder = new ViewBuilder(this);
    }

    /**
     * Makes the overlay visible first, then hides it again when the model is non-null. A null
     * video therefore leaves the overlay showing.
     */
    public void setupOverLay(Video model) {
        viewFinder.child(R.id.overlay_container)
                .gone(false);
        if (model != null) viewFinder.child(R.id.overlay_container)
                .gone(true);
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) clickListener.onClick(view);
    }
}

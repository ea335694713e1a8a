/*
 * Renders one fall-of-wicket row. The constructor inflates the row layout into this view and wraps
 * it in a ViewBuilder. bindFallOfWicket then writes the batsman's name, the over of the dismissal
 * and the dismissal detail, and returns the same view so it can be added straight to a table.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.api.model.Scorecards;
import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class FallOfWicketView extends RelativeLayout {

    private ViewBuilder binder;


    public FallOfWicketView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_fall_of_wicket, this, true);
        this.binder = new ViewBuilder(this);
    }

    public View bindFallOfWicket(Scorecards.Batsman batsman) {
        // Example: name "Smith" with fallOfWicketOver "12.3" shows "Smith (12.3 ov)".
        binder.child(R.id.txt_player_over).text(batsman.name + " (" + batsman.fallOfWicketOver + " ov)");
        binder.child(R.id.wicket_info).text(batsman.fallOfWicket);
        return this;

    }
}

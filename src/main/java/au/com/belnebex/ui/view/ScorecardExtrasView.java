/*
 * Builds the innings summary row under the batting list. bindInnings looks up one innings by index
 * from the controller. It fills the total overs, the wide, no-ball, bye and leg-bye breakdown, the
 * wickets-runs total and the extras value. Any empty field is replaced with "0" before formatting,
 * so the string resources always receive text.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import au.com.belnebex.api.controller.match.ScorecardController;
import au.com.belnebex.api.model.Scorecards;
import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class ScorecardExtrasView extends LinearLayout {

    private ViewBuilder binder;

    public ScorecardExtrasView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_scorecard_batsmen_extras, this, true);
        this.binder = new ViewBuilder(this);
    }

    public View bindInnings(final ScorecardController scorecardController, final int inningsIndex){
        // inningsIndex must be within the controller's innings list.
        Scorecards.Innings innings = scorecardController.getInnings().get(inningsIndex);
        binder.child(R.id.total_overs_text)
                .text(getContext().getString(R.string.scorecard_batsmen_total_overs,
                        TextUtils.isEmpty(innings.over) ? "0" : innings.over));

        // The four values fill the extras format string in the order wide, no-ball, bye, leg-bye.
        // That order must match the placeholders in scorecard_batsmen_extras.
        binder.child(R.id.extra_text).text(getContext().getString(R.string.scorecard_batsmen_extras,
                TextUtils.isEmpty(innings.wide) ? "0": innings.wide,
                TextUtils.isEmpty(innings.noBall) ? "0": innings.noBall,
                TextUtils.isEmpty(innings.bye) ? "0": innings.bye,
                TextUtils.isEmpty(innings.legBye) ? "0": innings.legBye));

        String wicketScore = TextUtils.isEmpty(innings.wicket) ? "0" : innings.wicket;
        String runScore = TextUtils.isEmpty(innings.run) ? "0" : innings.run;

        // Example: wicket "4" and run "180" show "4 - 180". Both empty show "0 - 0".
        binder.child(R.id.total_value).text(wicketScore + " - " + runScore);
        String extraScore = TextUtils.isEmpty(innings.extra) ? "0" : innings.extra;

        binder.child(R.id.extra_value).text(extraScore);

        return this;

    }


}

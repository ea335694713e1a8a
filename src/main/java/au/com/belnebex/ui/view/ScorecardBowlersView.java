/*
 * Builds one bowler row of a scorecard table. The constructor inflates the layout and creates the
 * ViewBuilder. bindBowler fills the name, overs, runs conceded, wickets and the optional maidens
 * and economy columns, then loads the player image. The name takes the supplied colour only when
 * it matches the supplied name, and the image area forwards the bowler id to a position listener.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.Scorecards;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.PositionClickListener;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

/**
 * Displays player information for easy representation in a scorecard table.
 * Solution using a custom view. Allows for easy layout changes and binding
 * only has to be changed in one place.
 */
public class ScorecardBowlersView extends RelativeLayout {

    private ViewBuilder binder;

    /**
     * Inflates the bowler row layout.
     *
     * @param context Context of the view
     */
    public ScorecardBowlersView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_scorecard_bowlers, this, true);
        this.binder = new ViewBuilder(this);
    }

    public View bindBowler(Scorecards.Bowlers bowler, int color, String name, PositionClickListener positionListener) {

        // A colour of 0 means none was given, so a highlighted name falls back to black.
        int colorTitle = color == 0 ? getResources().getColor(R.color.black) :color;


        binder.child(R.id.txt_player_name).text(bowler.name);
        binder.child(R.id.txt_overs).text(valueOrBlank(bowler.overs));

        // Maidens and economy are null-checked so that a layout lacking those columns still binds.
        if (binder.child(R.id.txt_maidens).getView() != null) {
            binder.child(R.id.txt_maidens).text(valueOrBlank(bowler.maidens));
        }

        binder.child(R.id.txt_runs).text(valueOrBlank(bowler.runsConceded));

        binder.child(R.id.txt_wickets).text(valueOrBlank(bowler.wickets));

        if (binder.child(R.id.txt_economy).getView() != null) {
            binder.child(R.id.txt_economy).text(valueOrBlank(bowler.economy));
        }

        FadeInNetworkImageView playerImage = binder.child(R.id.player_img).findView
                (FadeInNetworkImageView.class);
        // With no image URL, the drawable is cleared and the generic player background is shown
        // instead.
        if (!TextUtils.isEmpty(bowler.imageURL)) {
            playerImage.setImageUrl(bowler.imageURL, CricketApp.getImageLoader());
            playerImage.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
        } else {
            playerImage.setImageDrawable(null);
            playerImage.setBackgroundResource(R.drawable.player_generic);
        }

        // bowler.name must be non-null here, because equalsIgnoreCase is called on it.
        if(bowler.name.equalsIgnoreCase(name)){
           // Example: bowler name "J Smith" with name "j smith" matches, ignoring case, and is
           // drawn in colorTitle; any other bowler stays black.
           binder.child(R.id.txt_player_name).textColor(colorTitle);
        }else{
            binder.child(R.id.txt_player_name).textColor(getResources().getColor(R.color.black));
        }

        // A null listener makes the click a no-op in onPlayerClick.
        binder.child(R.id.imgLayout).onClick(v-> onPlayerClick(positionListener, bowler,v));

        return this;
    }

    private static void onPlayerClick(final PositionClickListener listener, final Scorecards.Bowlers bowler, View view) {
        if(listener != null){
            listener.onPositionClick(bowler.id,view);
        }

    }


    /**
     * Uses the same blanking rule as the batsman row: null, empty or "-" shows as an empty cell,
     * and "0" is kept.
     */
    private String valueOrBlank(String value) {
        return (TextUtils.isEmpty(value) || value.contentEquals("-")) ? "" : value;
    }
}

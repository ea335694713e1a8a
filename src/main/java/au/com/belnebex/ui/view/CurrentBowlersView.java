/*
 * Fills a summary card with the current bowler's name, economy, overs, wickets and runs, and
 * photo. bind hides the card for null data; otherwise it stores the controller and the bowler,
 * runs the setup steps, and only then shows the card. The name and photo views take this view as
 * their click listener and carry the bowler id as a tag, so a tap is passed to the controller's
 * card click listener together with the bowler.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.MatchSummaryController;
import au.com.belnebex.api.model.CardData;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

/**
 * Card for the current bowler: name, economy, overs, wickets-runs and photo. Taps on the name or
 * photo go to the controller's adapter.
 */
public class CurrentBowlersView extends RelativeLayout implements View.OnClickListener, CardBindable {
    private ViewBuilder binder;
    private LiveMatchResponse.Bowler bowler;
    private MatchSummaryController controller;

    public CurrentBowlersView(Context context) {
        super(context);
        init();
    }

    public CurrentBowlersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurrentBowlersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_current_bowler, this, true);
        binder = new ViewBuilder(this);
        // Starts hidden, so nothing shows before the first bind with data.
        binder.gone(true);
    }

    @Override
    public void bind(MatchSummaryController controller, CardData cardData) {
        if (cardData == null) {
            binder.gone(true);
        } else {
            this.controller = controller;
            // The card data is cast straight to Bowler, so any other CardData type throws a
            // ClassCastException. The fields must be set before the setup steps, because they all
            // read bowler.
            this.bowler = (LiveMatchResponse.Bowler) cardData;
            setupTitle();
            setupName();
            setupEconomy();
            setupOver();
            setupWicketRuns();
            setupUnused();
            setupReplay();
            setupIcon();

            // The card is shown only after every field has been filled.
            binder.gone(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Does nothing until bind has supplied a controller with an adapter. The bowler passed is
        // the one from the last non-null bind.
        if (controller != null && controller.getCardClickListener() != null) {
            controller.getCardClickListener().onCardClick(bowler, view);
        }
    }

    private void setupUnused() {

    }

    private void setupTitle() {
        binder.child(R.id.card_title_bowler).text("Bowling");
    }

    private void setupName() {
        if (bowler != null && !TextUtils.isEmpty(bowler.name)) {
            binder.child(R.id.player_name).gone(false);
            binder.child(R.id.player_name).text(bowler.name);
        } else {
            // INVISIBLE keeps the space for the name, so the rest of the layout does not move.
            binder.child(R.id.player_name).getView().setVisibility(INVISIBLE);
        }

        binder.child(R.id.player_name).onClick(this);
        // The bowler id, turned into a string, is stored as the view tag.
        binder.child(R.id.player_name).getView().setTag(bowler.id + "");
    }

    private void setupEconomy() {
        if (bowler != null && !TextUtils.isEmpty(bowler.economy)) {
            binder.child(R.id.status_info).gone(false);
            binder.child(R.id.status_info).text("ECON " + bowler.economy);
        } else {
            binder.child(R.id.status_info).getView().setVisibility(INVISIBLE);
        }
    }

    private void setupOver() {

        if (bowler != null && !TextUtils.isEmpty(bowler.bowlerOver)) {
            binder.child(R.id.over_info).gone(false);
            binder.child(R.id.over_info_lbl).gone(false);
            binder.child(R.id.over_info).text(bowler.bowlerOver);
        } else {
            binder.child(R.id.over_info).gone(true);
            binder.child(R.id.over_info_lbl).gone(true);
        }
    }

    private void setupWicketRuns() {

        StringBuilder sb = new StringBuilder();

        // Example: wickets "2" and runs "31" give "2-31". If wickets is empty the text is just
        // "31", and if both are empty the text is empty but the labels are still shown.
        if (bowler != null) {
            if (!TextUtils.isEmpty(bowler.wickets)) {
                sb.append(bowler.wickets);
                sb.append("-");
            }

            if (!TextUtils.isEmpty(bowler.runsAgainst)) {
                sb.append(bowler.runsAgainst);
            }

            binder.child(R.id.wr_info).gone(false);
            binder.child(R.id.wr_info_lbl).gone(false);
            binder.child(R.id.wr_info).text(sb.toString());
        } else {
            binder.child(R.id.wr_info).gone(true);
            binder.child(R.id.wr_info_lbl).gone(true);
        }
    }

    private void setupReplay() {
        // The replay control is always hidden on this card.
        binder.child(R.id.replay).gone(true);
    }

    private void setupIcon() {
        FadeInNetworkImageView imageView = binder.child(R.id.player_icon).findView(FadeInNetworkImageView.class);
        if (!TextUtils.isEmpty(bowler.imageURL)) {
            imageView.setImageUrl(bowler.imageURL, CricketApp.getImageLoader());
            imageView.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
        } else {
            // A null URL clears any image a previous bind loaded before the generic drawable is
            // shown.
            imageView.setImageUrl(null, CricketApp.getImageLoader());
            imageView.setBackgroundResource(R.drawable.player_generic);
        }

        binder.child(R.id.player_icon).onClick(this);
        binder.child(R.id.player_icon).getView().setTag(bowler.id + "");
    }
}

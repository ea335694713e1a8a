/*
 * Shows one player-of-the-match card: a fixed title, the player's name, runs and wickets, a player
 * photo and a team logo. The constructors inflate the layout, and bind then fills it from the card
 * data. bind stores the controller and the card, then runs each bind step in turn through a
 * ViewBuilder wrapped around this view. Taps on the name or the photo go to onClick, which passes
 * the stored card to the controller's card click listener.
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
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

/**
 * Card for a player-of-the-match entry. bind casts its data to
 * MatchSummaryController.PlayerOfMatchCard, so any other CardData type throws ClassCastException.
 */
public class PlayerOfTheMatchView extends RelativeLayout
    implements View.OnClickListener, CardBindable {
    /**
     * Created anew on each bind, before any bind step runs; every bind step reads it, so none of
     * them may be called before bind.
     */
    private ViewBuilder viewFinder;
    /**
     * Kept only so onClick can reach the card click listener; it stays null until bind runs.
     */
    private MatchSummaryController matchController;
    /**
     * The card that onClick hands to the listener, so a tap always reports the card from the
     * latest bind.
     */
    private MatchSummaryController.PlayerOfMatchCard cardData;
    public PlayerOfTheMatchView(Context context) {
        super(context);
        inflateLayout();
    }

    public PlayerOfTheMatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public PlayerOfTheMatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * Inflates with attachToRoot true, so the layout's children become children of this view and
     * can be found through ViewBuilder(this).
     */
    protected void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_profile_player_of_the_match, this, true);
    }

    @Override
    public void bind(MatchSummaryController controller, CardData data) {
        matchController = controller;
        cardData = (MatchSummaryController.PlayerOfMatchCard)data;
        viewFinder = new ViewBuilder(this);
        bindTitle();
        bindPlayerName();
        bindRuns();
        bindWickets();
        bindPlayerIcon();
        bindTeamLogo();
    }

    @Override
    public void onClick(View v) {
        // If bind has not run yet, or the controller has no listener, the tap is dropped silently.
        if (matchController != null && matchController.getCardClickListener() != null) {
            matchController.getCardClickListener().onCardClick(cardData, v);
        }
    }

    private void bindTitle() {
        viewFinder.child(R.id.card_title)
            .text("Player of the Match").gone(false);
    }

    private void bindPlayerName() {
        // A null card or an empty name makes the name INVISIBLE instead of GONE, so it still takes
        // up its space and the rest of the layout keeps its position.
        if (cardData != null && !TextUtils.isEmpty(cardData.playerName)) {
            viewFinder.child(R.id.player_name)
                .gone(false);
            viewFinder.child(R.id.player_name)
                .text(cardData.playerName);
            viewFinder.child(R.id.player_name)
                .onClick(this);
            // The tag is the card id as a string, so an mId of 42 becomes "42".
            viewFinder.child(R.id.player_name)
                .getView().setTag("" + cardData.mId);
        }
        else {
            viewFinder.child(R.id.player_name)
                .getView().setVisibility(INVISIBLE);
        }
    }

    /**
     * Unlike bindPlayerName, this step does not check cardData for null, so it needs bind to have
     * been given a non-null card.
     */
    private void bindRuns() {
        viewFinder.child(R.id.stats1_container)
            .gone(false);
        viewFinder.child(R.id.stats1)
            .text(cardData.runs)
            .gone(false);
        viewFinder.child(R.id.status_lbl1)
            .text("Runs")
            .gone(false);
    }

    private void bindWickets() {
        viewFinder.child(R.id.stats2_container)
            .gone(false);
        viewFinder.child(R.id.stats2)
            .text(cardData.wickets)
            .gone(false);
        viewFinder.child(R.id.status_lbl2)
            .text("Wickets")
            .gone(false);
    }

    private void bindPlayerIcon() {
        FadeInNetworkImageView playerIcon = viewFinder.child(R.id.player_icon)
            .findView(FadeInNetworkImageView.class);
        // With no image URL, null is passed as the URL so the old URL is not kept, and the generic
        // player drawable fills the background.
        if (!TextUtils.isEmpty(cardData.image)) {
            playerIcon.setImageUrl(cardData.image,
                CricketApp.getImageLoader());
            playerIcon.setBackgroundColor(getResources()
                .getColor(R.color.tab_pid_text_bg));
        }
        else {
            playerIcon.setImageUrl(null, CricketApp.getImageLoader());
            playerIcon.setBackgroundResource(
                R.drawable.player_generic);
        }
        // The photo gets the same click handler and the same id tag as the name, so both behave
        // alike when tapped.
        viewFinder.child(R.id.player_icon)
            .onClick(this);
        viewFinder.child(R.id.player_icon)
            .getView().setTag("" + cardData.mId);
    }

    private void bindTeamLogo() {
        String logoImgUri = cardData.teamLogo;
        // With no logo URL the logo view is set GONE, which removes its space from the layout.
        if (!TextUtils.isEmpty(logoImgUri)) {
            viewFinder.child(R.id.team_logo)
                .gone(false);
            viewFinder.child(R.id.team_logo).findView(FadeInNetworkImageView.class)
                .setImageUrl(logoImgUri, CricketApp.getImageLoader());
        }
        else {
            viewFinder.child(R.id.team_logo)
                .gone(true);
        }
    }
}

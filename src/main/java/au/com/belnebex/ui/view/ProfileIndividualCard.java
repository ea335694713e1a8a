/*
 * bind stores the controller and the MatchSummaryController.PlayerCard, then fills the title,
 * photo, replay control, name, status line and team flag. The status step chooses between a
 * batting set and a bowling set for the three stat slots. Each slot gets a value and a short
 * label, or gone(true) on both when the value is empty. The ViewBuilder and the replay click
 * listener are created once in initViews. The name, photo and replay pass clicks, with the card
 * data, to the controller's listener.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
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
 * Card for a single player's figures, filled from a MatchSummaryController.PlayerCard; the same
 * instance can be bound again with new data.
 */
public class ProfileIndividualCard extends RelativeLayout
        implements View.OnClickListener, CardBindable {

    private ViewBuilder viewFinder;
    private MatchSummaryController.PlayerCard cardData;
    private MatchSummaryController matchController;

    public ProfileIndividualCard(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_individual, this, true);
        // Built once here, unlike in NextBatterCard, so every bind reuses the same finder.
        viewFinder = new ViewBuilder(this);
        viewFinder.child(R.id.replay).onClick(this);
    }

    @Override
    public void bind(MatchSummaryController matchController, CardData cardData) {
        this.matchController = matchController;
        // Unchecked cast: other CardData types throw ClassCastException. bind reads videoReplayId
        // and teamLogoUrl, and the title and icon steps read other fields, all without a null
        // check, so cardData must not be null.
        this.cardData = (MatchSummaryController.PlayerCard) cardData;

        setupCardTitle();
        setupPlayerIcon();
        setupReplay(this.cardData.videoReplayId);
        setupPlayerName();
        setupStatus();
        setupTeamFlag(this.cardData.teamLogoUrl);
    }

    @Override
    public void onClick(View view) {
        if (matchController != null && matchController.getCardClickListener() != null) {
            matchController.getCardClickListener().onCardClick(cardData, view);
        }
    }


    private void setupCardTitle() {
        viewFinder.child(R.id.card_title)
                .text(cardData.mTitle)
                .gone(true);
    }

    private void setupPlayerName() {
        // Throughout this class, gone(false) goes with a filled value and gone(true) or
        // INVISIBLE goes with an empty one; keep that pairing when adding fields.
        if (cardData != null && !TextUtils.isEmpty(cardData.name)) {
            viewFinder.child(R.id.player_name).gone(false);
            viewFinder.child(R.id.player_name).text(cardData.name);
            viewFinder.child(R.id.player_name).onClick(this);
            // The tag and listener are set only when a name exists, so with an empty name the view
            // keeps any tag and listener from an earlier bind.
            viewFinder.child(R.id.player_name).getView().setTag("" + cardData.playerId);
        } else {
            viewFinder.child(R.id.player_name).getView().setVisibility(View.INVISIBLE);
        }
    }

    private void setupStatus() {
        // Reset to INVISIBLE first so that a null cardData leaves the status hidden. In that case
        // the stat slots are not touched and keep whatever an earlier bind set.
        viewFinder.child(R.id.status_info).getView().setVisibility(View.INVISIBLE);
        if (cardData == null) {
            return;
        }
        viewFinder.child(R.id.status_info).gone(false);
        viewFinder.child(R.id.status_info).text(cardData.style);

        // isBatting picks the labels for the same three fields. Batting shows primaryStat as RUNS,
        // secondaryStat as BALLS and rate as SR, while bowling shows them as W, RUNS and ECON.
        // Example: a bowler with "3", "24" and "4.80" shows 3 W, 24 RUNS and 4.80 ECON.
        if (cardData.isBatting) {
            setupRunsScored(cardData.primaryStat);
            setupBallsFaced(cardData.secondaryStat);
            setupStrikeRate(cardData.rate);
        } else {
            setupWicketTaken(cardData.primaryStat);
            setupRunsGiven(cardData.secondaryStat);
            setupBowlersEcon(cardData.rate);
        }
    }

    private void setupPlayerIcon() {

        FadeInNetworkImageView icon =
                viewFinder.child(R.id.player_icon).findView(FadeInNetworkImageView.class);
        // An empty URL gives only the generic background drawable. The tag is the player id as a
        // string.
        if (!TextUtils.isEmpty(cardData.imageUrl)) {
            icon.setImageUrl(cardData.imageUrl, CricketApp.getImageLoader());
            icon.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
        } else {
            icon.setBackgroundResource(R.drawable.player_generic);
        }

        viewFinder.child(R.id.player_icon).onClick(this);
        viewFinder.child(R.id.player_icon).getView().setTag("" + cardData.playerId);
    }

    private void setupReplay(String videoId) {
        viewFinder.child(R.id.replay).gone(true);
    }

    private void setupWicketTaken(String wicket) {
        // Value and label are switched together, so the label never shows without its number. The
        // five other stat setters follow the same pattern for their own slot.
        if (!TextUtils.isEmpty(wicket)) {
            viewFinder.child(R.id.stats1).gone(false);
            viewFinder.child(R.id.status_lbl1).gone(false);
            viewFinder.child(R.id.stats1).text(wicket);
            viewFinder.child(R.id.status_lbl1).text("W");
        } else {
            viewFinder.child(R.id.stats1).gone(true);
            viewFinder.child(R.id.status_lbl1).gone(true);
        }
    }

    private void setupRunsGiven(String runs) {
        if (!TextUtils.isEmpty(runs)) {
            viewFinder.child(R.id.stats2).gone(false);
            viewFinder.child(R.id.status_lbl2).gone(false);
            viewFinder.child(R.id.stats2).text(runs);
            viewFinder.child(R.id.status_lbl2).text("RUNS");
        } else {
            viewFinder.child(R.id.stats2).gone(true);
            viewFinder.child(R.id.status_lbl2).gone(true);
        }
    }

    private void setupBowlersEcon(String econ) {
        if (!TextUtils.isEmpty(econ)) {
            viewFinder.child(R.id.stats3).gone(false);
            viewFinder.child(R.id.status_lbl3).gone(false);
            viewFinder.child(R.id.stats3).text(econ);
            viewFinder.child(R.id.status_lbl3).text("ECON");
        } else {
            viewFinder.child(R.id.stats3).gone(true);
            viewFinder.child(R.id.status_lbl3).gone(true);
        }
    }

    private void setupRunsScored(String runs) {
        if (!TextUtils.isEmpty(runs)) {
            viewFinder.child(R.id.stats1).gone(false);
            viewFinder.child(R.id.status_lbl1).gone(false);
            viewFinder.child(R.id.stats1).text(runs);
            viewFinder.child(R.id.status_lbl1).text("RUNS");
        } else {
            viewFinder.child(R.id.stats1).gone(true);
            viewFinder.child(R.id.status_lbl1).gone(true);
        }
    }

    private void setupBallsFaced(String balls) {
        if (!TextUtils.isEmpty(balls)) {
            viewFinder.child(R.id.stats2).gone(false);
            viewFinder.child(R.id.status_lbl2).gone(false);
            viewFinder.child(R.id.stats2).text(balls);
            viewFinder.child(R.id.status_lbl2).text("BALLS");
        } else {
            viewFinder.child(R.id.stats2).gone(true);
            viewFinder.child(R.id.status_lbl2).gone(true);
        }
    }

    private void setupStrikeRate(String strikeRate) {
        if (!TextUtils.isEmpty(strikeRate)) {
            viewFinder.child(R.id.stats3).gone(false);
            viewFinder.child(R.id.status_lbl3).gone(false);
            viewFinder.child(R.id.stats3).text(strikeRate);
            viewFinder.child(R.id.status_lbl3).text("SR");
        } else {
            viewFinder.child(R.id.stats3).gone(true);
            viewFinder.child(R.id.status_lbl3).gone(true);
        }
    }

    private void setupTeamFlag(String teamFlagUrl) {
        // The flag is switched on before its URL is set. An empty URL gives gone(true) and makes
        // no image request.
        if (!TextUtils.isEmpty(teamFlagUrl)) {
            viewFinder.child(R.id.team_logo).gone(false);
            viewFinder.child(R.id.team_logo).findView(FadeInNetworkImageView.class)
                    .setImageUrl(teamFlagUrl, CricketApp.getImageLoader());
        } else {
            viewFinder.child(R.id.team_logo).gone(true);
        }
    }
}

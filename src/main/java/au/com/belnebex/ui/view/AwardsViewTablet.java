/*
 * Shows one player's award card: a title, the name, a photo, a team logo, a replay button and four
 * stat slots. The labels and values in those slots depend on whether the card is a batting or a
 * bowling award. bind stores the controller and the card, then fills each part in turn. The name,
 * photo and replay views all route their clicks through onClick, which hands the card and the
 * clicked view to the controller's card click listener. Before that, the player id, or the replay
 * id, is set as each of those views' tag. The first stat slot and the player style line are hidden
 * on every bind.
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

import java.util.Locale;

/**
 * Player award card. bind must receive a MatchSummaryController.PlayerCard and a non-null
 * controller, since the card is cast and setupReplay calls the controller directly.
 */
public class AwardsViewTablet extends RelativeLayout implements View.OnClickListener, CardBindable {

    private ViewBuilder viewFinder;
    private MatchSummaryController matchController;
    private MatchSummaryController.PlayerCard card;

    public AwardsViewTablet(Context context) {
        super(context);
        initView();
    }

    public AwardsViewTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AwardsViewTablet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        LayoutInflater inflate = LayoutInflater.from(getContext());
        inflate.inflate(R.layout.view_profile_award, this, true);
        viewFinder = new ViewBuilder(this);
        // The replay click is wired here and again on each bind in setupReplay.
        viewFinder.child(R.id.replay).onClick(this);
    }

    @Override
    public void bind(MatchSummaryController controller, CardData card) {
        matchController = controller;
        this.card = (MatchSummaryController.PlayerCard) card;
        // The setup steps run only after both fields are assigned, because setupReplay calls
        // matchController and the other steps read this.card.
        setupTitle();
        setupPlayerName();
        setupReplay(this.card.videoReplayId);
        setupPlayerIcon();
        setupTeamFlag(this.card.teamLogoUrl);
        setupStats();
        setupStyle();
    }

    private void setupStats() {
        if (card != null) {
            // isBatting picks the overload set: the batsman slots show Runs, Balls and SR, and the
            // bowler slots show Wickets, Runs and Econ. Slot 1 is hidden in both cases.
            if (card.isBatting) {
                setupStat1(card.batsman);
                setupStat2(card.batsman);
                setupStat3(card.batsman);
                setupStat4(card.batsman);
            } else {
                setupStat1(card.bowler);
                setupStat2(card.bowler);
                setupStat3(card.bowler);
                setupStat4(card.bowler);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The controller or its listener may be absent, in which case the click does nothing.
        if (matchController != null && matchController.getCardClickListener() != null) {
            matchController.getCardClickListener().onCardClick(card, v);
        }
    }

    private void setupTitle() {
        viewFinder.child(R.id.card_title).text(card.mTitle);
    }

    protected void setupPlayerName() {
        // A missing name makes the view INVISIBLE rather than gone, so it still holds its space in
        // the layout.
        if (card == null || TextUtils.isEmpty(card.name)) {
            viewFinder.child(R.id.player_name).getView().setVisibility(INVISIBLE);
        } else {
            viewFinder.child(R.id.player_name).gone(false);
            viewFinder.child(R.id.player_name).text(card.name);
        }
        viewFinder.child(R.id.player_name).onClick(this);
        // Concatenating with an empty string stores the id as a String tag whatever its field
        // type.
        viewFinder.child(R.id.player_name).getView().setTag("" + card.playerId);
    }

    protected void setupStyle() {
        viewFinder.child(R.id.player_style).gone(true);
    }

    /**
     * The button is first reset to hidden with an empty tag, so binding a card without a replay
     * never keeps an earlier card's replay id. It is shown, tagged with videoReplayId, only when
     * the controller reports video replays and the id is non-empty.
     */
    private void setupReplay(String videoReplayId) {
        viewFinder.child(R.id.replay).text("Replay Highlights");
        viewFinder.child(R.id.replay).gone(true);
        viewFinder.child(R.id.replay).onClick(this);
        viewFinder.child(R.id.replay).getView().setTag("");
        if (matchController.hasVideoReplays() && !TextUtils.isEmpty(videoReplayId)) {
            viewFinder.child(R.id.replay).gone(false);
            viewFinder.child(R.id.replay).getView().setTag(videoReplayId);
        }
    }

    private void setupPlayerIcon() {
        FadeInNetworkImageView imageView = viewFinder.child(R.id.player_icon).findView(FadeInNetworkImageView.class);

        // With a URL, the photo loads over a solid colour background; without one, the generic
        // player drawable is set as the background instead.
        if (!TextUtils.isEmpty(card.imageUrl)) {
            imageView.setImageUrl(card.imageUrl, CricketApp.getImageLoader());
            imageView.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
        } else {
            imageView.setBackgroundResource(R.drawable.player_generic);
        }
        viewFinder.child(R.id.player_icon).onClick(this);
        viewFinder.child(R.id.player_icon).getView().setTag("" + card.playerId);
    }

    private void setupTeamFlag(String url) {
        // An empty or null logo URL hides the logo view.
        if (!TextUtils.isEmpty(url)) {
            viewFinder.child(R.id.team_logo).gone(false);
            FadeInNetworkImageView imageView = viewFinder.child(R.id.team_logo).findView(FadeInNetworkImageView.class);
            imageView.setImageUrl(url, CricketApp.getImageLoader());
        } else {
            viewFinder.child(R.id.team_logo).gone(true);
        }
    }

    protected void setupStat1(LiveMatchResponse.Batsman batsman) {
        viewFinder.child(R.id.stats1).gone(true);
    }

    protected void setupStat2(LiveMatchResponse.Batsman batsman) {
        // A missing batsman, or a blank value, falls back to "0".
        String runs = batsman != null && !TextUtils.isEmpty(batsman.runs) ? batsman.runs : "0";
        viewFinder.child(R.id.stats2).findView(ProfileStatsItem.class).setStats("Runs", runs, true);
    }

    protected void setupStat3(LiveMatchResponse.Batsman batsman) {
        String balls = batsman != null && !TextUtils.isEmpty(batsman.ballsFaced) ? batsman.ballsFaced : "0";
        viewFinder.child(R.id.stats3).findView(ProfileStatsItem.class).setStats("Balls", balls, true);
    }

    protected void setupStat4(LiveMatchResponse.Batsman batsman) {
        // The strike rate is parsed and rounded to two decimals in the device locale. For example,
        // "133.333" shows as "133.33", or as "133,33" where the locale uses a decimal comma. Text
        // that does not parse as a number makes parseDouble throw NumberFormatException.
        String strikeRate = batsman != null && !TextUtils.isEmpty(batsman.strikeRate) ?
                String.format(Locale.getDefault(), "%.2f", Double.parseDouble(batsman.strikeRate)) :
                "0.00";
        viewFinder.child(R.id.stats4).findView(ProfileStatsItem.class).setStats("SR", strikeRate, true);
    }

    protected void setupStat1(LiveMatchResponse.Bowler bowler) {
        viewFinder.child(R.id.stats1).gone(true);
    }

    protected void setupStat2(LiveMatchResponse.Bowler bowler) {
        String wickets = bowler != null && !TextUtils.isEmpty(bowler.wickets) ? bowler.wickets : "0";
        viewFinder.child(R.id.stats2).findView(ProfileStatsItem.class).setStats("Wickets", wickets, true);
    }

    protected void setupStat3(LiveMatchResponse.Bowler bowler) {
        String runsAgainst = bowler != null && !TextUtils.isEmpty(bowler.runsAgainst) ? bowler.runsAgainst : "0";
        // runsAgainst, the runs conceded, is shown under the same "Runs" label the batting card
        // uses.
        viewFinder.child(R.id.stats3).findView(ProfileStatsItem.class).setStats("Runs", runsAgainst, true);
    }

    protected void setupStat4(LiveMatchResponse.Bowler bowler) {
        // Economy keeps one decimal, e.g. "6.5714" shows as "6.6"; a missing value shows "-"
        // rather than the "0" used by the other slots.
        String economy = bowler != null && !TextUtils.isEmpty(bowler.economy) ?
                String.format(Locale.getDefault(), "%.1f", Double.parseDouble(bowler.economy)) :
                "-";
        viewFinder.child(R.id.stats4).findView(ProfileStatsItem.class).setStats("Econ", economy, true);
    }

}

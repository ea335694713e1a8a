/*
 * Shows an upcoming batsman on the view_profile_next_batsman layout: name, batting style, photo
 * and three stat items for matches, average and best score. Each stat item shows "-" when its
 * value is empty. The ViewBuilder and the replay listener are set up once in initViews. bind then
 * runs every setup step against the stored LiveMatchResponse.UpcomingBatsman, and the protected
 * steps can be overridden one by one. Clicks on the name, photo or replay pass the batsman and the
 * clicked view to the controller's card click listener.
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
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

public class UpcomingBatsmanCard extends RelativeLayout
        implements View.OnClickListener, CardBindable {

    private ViewBuilder viewFinder;
    private LiveMatchResponse.UpcomingBatsman upcomingBatsman;
    private MatchSummaryController matchController;

    public UpcomingBatsmanCard(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_next_batsman, this, true);
        viewFinder = new ViewBuilder(this);
        viewFinder.child(R.id.replay).onClick(this);
    }

    @Override
    public void bind(MatchSummaryController matchController, CardData cardData) {
        this.matchController = matchController;
        // Only an UpcomingBatsman replaces the stored model. Any other CardData, or null, leaves
        // the previous batsman in place (null on the first bind), and every step below renders
        // that one.
        if (cardData instanceof LiveMatchResponse.UpcomingBatsman) {
            this.upcomingBatsman = (LiveMatchResponse.UpcomingBatsman) cardData;
        }

        setupCardTitle();
        setupPlayerName();
        setupReplay();
        setupPlayerIcon();

        setupStyle();
        setupMatches();
        setupAverage();
        setupBest();
        setupStats4();
    }

    @Override
    public void onClick(View view) {
        if (matchController != null && matchController.getCardClickListener() != null) {
            matchController.getCardClickListener().onCardClick(upcomingBatsman, view);
        }
    }

    private void setupCardTitle() {
        viewFinder.child(R.id.card_title).text("UPCOMING");
    }

    protected void setupPlayerName() {
        StringBuilder stringBuilder = new StringBuilder();
        // The tag defaults to an empty string rather than null when no batsman is bound.
        String id = "";

        if (upcomingBatsman != null) {
            if (!TextUtils.isEmpty(upcomingBatsman.firstName)) {
                // Same name rule as NextBatterCard: a first name alone keeps a trailing space.
                stringBuilder.append(upcomingBatsman.firstName).append(" ");
            }
            if (!TextUtils.isEmpty(upcomingBatsman.lastName)) {
                stringBuilder.append(upcomingBatsman.lastName);
            }
            id = "" + upcomingBatsman.id;
        }

        if (stringBuilder.length() == 0) {
            viewFinder.child(R.id.player_name).getView().setVisibility(View.INVISIBLE);
        } else {
            viewFinder.child(R.id.player_name).gone(false);
            viewFinder.child(R.id.player_name).text(stringBuilder.toString());
        }

        viewFinder.child(R.id.player_name).onClick(this);
        viewFinder.child(R.id.player_name).getView().setTag(id);
    }

    protected void setupMatches() {
        // "-" fills the stat when the batsman or the value is missing, so all three stat items
        // always show something. numberofMatches is passed on as the raw string.
        String value = "-";
        if (upcomingBatsman != null && !TextUtils.isEmpty(upcomingBatsman.numberofMatches)) {
            value = upcomingBatsman.numberofMatches;
        }
        // stats1 to stats3 are ProfileStatsItem views. findView returns the typed view, and
        // setStats receives the label, the value and true.
        viewFinder.child(R.id.stats1)
                .findView(ProfileStatsItem.class)
                .setStats("Matches", value, true);
    }

    protected void setupAverage() {
        String value = "-";
        if (upcomingBatsman != null && !TextUtils.isEmpty(upcomingBatsman.battingAverage)) {
            value = upcomingBatsman.battingAverage;
        }
        viewFinder.child(R.id.stats2)
                .findView(ProfileStatsItem.class)
                .setStats("Average", value, true);
    }

    protected void setupBest() {
        String value = "-";
        if (upcomingBatsman != null && !TextUtils.isEmpty(upcomingBatsman.bestScore)) {
            value = upcomingBatsman.bestScore;
        }
        viewFinder.child(R.id.stats3)
                .findView(ProfileStatsItem.class)
                .setStats("Best", value, true);
    }

    protected void setupStats4() {
        // The fourth stat slot is not filled on this card and always gets gone(true).
        viewFinder.child(R.id.stats4).gone(true);
    }

    protected void setupStyle() {
        // With no batsman, neither gone call runs. The style view then keeps its visibility from
        // an earlier bind while its text is cleared to "".
        String value = "";
        if (upcomingBatsman != null) {
            if (!TextUtils.isEmpty(upcomingBatsman.battingStyle)) {
                value = upcomingBatsman.battingStyle;
                viewFinder.child(R.id.player_style).gone(false);
            } else {
                viewFinder.child(R.id.player_style).gone(true);
            }
        }
        viewFinder.child(R.id.player_style).text(value);
    }

    protected void setupReplay() {
        viewFinder.child(R.id.replay).gone(true);
    }

    private void setupPlayerIcon() {
        FadeInNetworkImageView icon =
                viewFinder.child(R.id.player_icon).findView(FadeInNetworkImageView.class);

        String id = "";
        if (upcomingBatsman != null) {

            id = "" + upcomingBatsman.id;
            if (!TextUtils.isEmpty(this.upcomingBatsman.imageURL)) {
                icon.setImageUrl(this.upcomingBatsman.imageURL, CricketApp.getImageLoader());
                icon.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
            } else {
                // With a batsman but no URL, setImageUrl is still called, with null, before the
                // generic background is set. Without a batsman, setImageUrl is not called at all.
                icon.setImageUrl(null, CricketApp.getImageLoader());
                icon.setBackgroundResource(R.drawable.player_generic);
            }
        } else {
            icon.setBackgroundResource(R.drawable.player_generic);
        }

        viewFinder.child(R.id.player_icon).onClick(this);
        viewFinder.child(R.id.player_icon).getView().setTag(id);
    }
}

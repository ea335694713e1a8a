/*
 * Renders a LiveMatchResponse.UpcomingBatsman as a name-and-style card on the same
 * view_profile_individual layout that ProfileIndividualCard uses. bind stores the controller and
 * the model, builds a ViewBuilder over the inflated views and then runs each setup step, which
 * fills or switches off one part of the layout. The stats slots, the title and the replay control
 * always get gone(true). Clicks on the name and the icon come back to onClick, which passes the
 * bound model and the clicked view to the controller's card click listener when one is set.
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

public class NextBatterCard extends RelativeLayout
        implements View.OnClickListener, CardBindable {

    /**
     * Created in bind rather than in initViews, so every setup step depends on bind having run
     * first.
     */
    private ViewBuilder viewFinder;
    private LiveMatchResponse.UpcomingBatsman upcomingBatsman;
    private MatchSummaryController matchController;

    public NextBatterCard(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_individual, this, true);
    }

    @Override
    public void bind(MatchSummaryController matchController, CardData cardData) {
        this.matchController = matchController;
        // Unchecked cast: any other CardData type throws ClassCastException here. A null cardData
        // gets through the cast and is handled by the null checks in each step.
        this.upcomingBatsman = (LiveMatchResponse.UpcomingBatsman) cardData;
        this.viewFinder = new ViewBuilder(this);
        setupCardTitle();
        setupPlayerName();
        setupStatus();
        setupStats1();
        setupStats2();
        setupStats3();
        setupPlayerIcon();
        setupReplay();
    }

    @Override
    public void onClick(View view) {
        // Either the controller or its listener may be missing, for example before the first bind,
        // and then the click is dropped.
        if (matchController != null && matchController.getCardClickListener() != null) {
            matchController.getCardClickListener().onCardClick(upcomingBatsman, view);
        }
    }


    private void setupCardTitle() {
        viewFinder.child(R.id.card_title)
                .text("Next Batter")
                .gone(true);
    }

    private void setupPlayerName() {
        // Builds "First Last". With only a first name the result keeps a trailing space ("Ann "),
        // with only a last name it is just that name, and with neither it stays empty.
        StringBuilder stringBuilder = new StringBuilder();
        if (upcomingBatsman != null) {
            if (!TextUtils.isEmpty(upcomingBatsman.firstName)) {
                stringBuilder.append(upcomingBatsman.firstName).append(" ");
            }
            if (!TextUtils.isEmpty(upcomingBatsman.lastName)) {
                stringBuilder.append(upcomingBatsman.lastName);
            }
        }
        if (stringBuilder.length() == 0) {
            // INVISIBLE rather than removal keeps the name's space in the layout.
            viewFinder.child(R.id.player_name).getView().setVisibility(View.INVISIBLE);
        } else {
            viewFinder.child(R.id.player_name).gone(false);
            viewFinder.child(R.id.player_name).text(stringBuilder.toString());
        }

        // The listener and tag are set even when the name is empty. The tag is the batsman id as a
        // string, or null when no batsman is bound.
        viewFinder.child(R.id.player_name).onClick(this);
        viewFinder.child(R.id.player_name).getView().setTag(
                upcomingBatsman != null ? "" + upcomingBatsman.id : null);
    }

    private void setupStatus() {
        // Batting style is the only status text this card shows, and an empty style hides the view
        // while keeping its space.
        if (upcomingBatsman == null || TextUtils.isEmpty(upcomingBatsman.battingStyle)) {
            viewFinder.child(R.id.status_info).getView().setVisibility(View.INVISIBLE);
        } else {
            viewFinder.child(R.id.status_info).gone(false);
            viewFinder.child(R.id.status_info).text(upcomingBatsman.battingStyle);
        }
    }

    private void setupStats1() {
        // Slot 1 is handled through its container, and slots 2 and 3 through value and label
        // separately, all with the gone(true) call the cards use for empty stats.
        viewFinder.child(R.id.stats1_container)
                .gone(true);
    }

    private void setupStats2() {
        viewFinder.child(R.id.stats2)
                .gone(true);
        viewFinder.child(R.id.status_lbl2)
                .gone(true);
    }

    private void setupStats3() {
        viewFinder.child(R.id.stats3)
                .gone(true);
        viewFinder.child(R.id.status_lbl3)
                .gone(true);
    }

    private void setupPlayerIcon() {
        FadeInNetworkImageView icon =
                viewFinder.child(R.id.player_icon).findView(FadeInNetworkImageView.class);
        // With no batsman or an empty URL, only the generic drawable is set as the background, and
        // no image URL is passed to the icon.
        if (this.upcomingBatsman != null && !TextUtils.isEmpty(this.upcomingBatsman.imageURL)) {
            icon.setImageUrl(this.upcomingBatsman.imageURL, CricketApp.getImageLoader());
            icon.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
        } else {
            icon.setBackgroundResource(R.drawable.player_generic);
        }

        viewFinder.child(R.id.player_icon).onClick(this);
        viewFinder.child(R.id.player_icon).getView().setTag(
                this.upcomingBatsman != null ? "" + this.upcomingBatsman.id : null);
    }

    private void setupReplay() {
        viewFinder.child(R.id.replay).gone(true);
    }
}

/*
 * A match-summary card for a dismissed batter. bind stores the controller, casts the card data to
 * a fall-of-wicket record, and then each show method fills one part of the inflated layout from
 * that record. Taps on the replay button, the name or the icon are all sent to the controller's
 * card click listener along with the record. The tapped view's tag carries the player id or the
 * replay id. Clicks do nothing until bind has supplied a controller, because onClick returns early
 * while it is null.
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
import au.com.belnebex.api.model.LiveMatchResponse.FallOfWicket;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

public class DismissedWicketView extends RelativeLayout implements View.OnClickListener, CardBindable {

    private MatchSummaryController matchController;
    private FallOfWicket fallOfWicket;
    private ViewBuilder views;

    public DismissedWicketView(Context context) {
        super(context);
        initView();
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_fow, this, true);
        views = new ViewBuilder(this);
        // Replay clicks are wired when the layout is inflated, so the button is connected even
        // before bind runs.
        views.child(R.id.replay).onClick(this);
    }

    @Override
    public void bind(MatchSummaryController controller, CardData card) {
        matchController = controller;
        // Callers must pass a FallOfWicket. A null card passes the cast, and each show method then
        // uses its fallback: the name becomes invisible, the text reads "Out info missing", the
        // stats show zeros, the icon is generic and replay is hidden.
        fallOfWicket = (FallOfWicket) card;

        showDismissedTitle();
        showPlayerName();
        showReplay();
        showPlayerIcon();
        showPlayerStyle();
        showRuns();
        showBalls();
        showStrikeRate();
        hideSixes();
    }

    @Override
    public void onClick(View v) {
        // Does nothing until bind has supplied a controller that has a card click listener.
        if (matchController == null || matchController.getCardClickListener() == null) {
            return;
        }

        matchController.getCardClickListener().onCardClick(fallOfWicket, v);
    }


    private void showDismissedTitle() {
        views.child(R.id.card_title).text("DISMISSED");
    }

    protected void showPlayerName() {
        if (fallOfWicket != null && !TextUtils.isEmpty(fallOfWicket.name)) {

            views.child(R.id.player_name).gone(false);
            views.child(R.id.player_name).text(fallOfWicket.name);
        } else {
            // INVISIBLE rather than gone keeps the name's space in the layout, so the views around
            // it do not shift.
            views.child(R.id.player_name).getView().setVisibility(View.INVISIBLE);
        }

        views.child(R.id.player_name).onClick(this);
        // The tag is the player id as a string (an id of 42 becomes "42"). It is null when there
        // is no record, and it is set even when the name is hidden.
        views.child(R.id.player_name).getView().setTag(fallOfWicket != null ? "" + fallOfWicket.id : null);
    }

    protected void showPlayerStyle() {
        // This fallback text is shown when there is no record or the dismissal text is empty, so
        // the line is never hidden.
        String howOut = "Out info missing";
        if (fallOfWicket != null && !TextUtils.isEmpty(fallOfWicket.howOut)) {
            howOut = fallOfWicket.howOut;
        }

        views.child(R.id.player_style).gone(false);
        views.child(R.id.player_style).text(howOut);
    }

    private void showPlayerIcon() {
        FadeInNetworkImageView icon = views.child(R.id.player_icon).findView(FadeInNetworkImageView.class);
        if (fallOfWicket != null && !TextUtils.isEmpty(fallOfWicket.imageURL)) {
            icon.setImageUrl(fallOfWicket.imageURL, CricketApp.getImageLoader());
            icon.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
        } else {
            // A null URL replaces any URL from an earlier bind, and the generic player drawable is
            // used as the background.
            icon.setImageUrl(null, CricketApp.getImageLoader());
            icon.setBackgroundResource(R.drawable.player_generic);
        }
        views.child(R.id.player_icon).onClick(this);
        views.child(R.id.player_icon).getView().setTag(fallOfWicket != null ? "" + fallOfWicket.id : null);
    }

    protected void showRuns() {
        String runs = "0";
        if (fallOfWicket != null && !TextUtils.isEmpty(fallOfWicket.runs)) {
            runs = fallOfWicket.runs;
        }

        // Missing runs show as "0" instead of hiding the box. Balls and strike rate below follow
        // the same rule, and the strike rate text is shown as received, without rounding.
        views.child(R.id.stats1).findView(ProfileStatsItem.class).setStats("Runs", runs, true);
    }

    protected void showBalls() {
        String balls = "0";
        if (fallOfWicket != null && !TextUtils.isEmpty(fallOfWicket.ballsFaced)) {
            balls = fallOfWicket.ballsFaced;
        }

        views.child(R.id.stats2).findView(ProfileStatsItem.class).setStats("Balls", balls, true);
    }

    protected void showStrikeRate() {
        String strikeRate = "0";
        if (fallOfWicket != null && !TextUtils.isEmpty(fallOfWicket.strikeRate)) {
            strikeRate = fallOfWicket.strikeRate;
        }

        views.child(R.id.stats3).findView(ProfileStatsItem.class).setStats("SR", strikeRate, true);
    }

    protected void hideSixes() {
        // Gives the fourth box gone(true), the value these cards use for absent data.
        views.child(R.id.stats4).gone(true);
    }

    private void showReplay() {
        // Replay starts hidden. It becomes visible only when the record has a replay id and the
        // controller reports video replays; the tag then holds that id for the click listener. If
        // there is a replay id but replays are unavailable, the button gets its text and an empty
        // tag but stays hidden.
        views.child(R.id.replay).gone(true);
        if (fallOfWicket != null && !TextUtils.isEmpty(fallOfWicket.videoReplayId)) {
            views.child(R.id.replay).text("Replay Wicket");
            views.child(R.id.replay).onClick(this);
            views.child(R.id.replay).getView().setTag("");
            if (matchController != null && matchController.hasVideoReplays()) {
                if (TextUtils.isEmpty(fallOfWicket.videoReplayId)) {
                    views.child(R.id.replay).gone(true);
                } else {
                    views.child(R.id.replay).gone(false);
                    views.child(R.id.replay).getView().setTag(fallOfWicket.videoReplayId);
                }
            }
        }
    }
}

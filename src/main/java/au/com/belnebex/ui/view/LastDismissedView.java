/*
 * A match-summary card for the last dismissed batter, using a profile layout with five stat slots.
 * bind stores the controller and the fall-of-wicket record. It takes the batting team's colour for
 * the replay tint when the controller gives a non-zero colour, then fills the title, name,
 * dismissal text, stats, replay button and icon. Runs, balls and strike rate are hidden when they
 * are empty. Fours and sixes are shown whenever there is a record, and the strike rate is rounded
 * to one decimal place. Taps on the name, icon or replay go to the controller's card click
 * listener along with the record.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.MatchSummaryController;
import au.com.belnebex.api.model.CardData;
import au.com.belnebex.api.model.LiveMatchResponse.FallOfWicket;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

import java.util.Locale;

public class LastDismissedView extends RelativeLayout implements View.OnClickListener, CardBindable {

    private MatchSummaryController matchController;
    private FallOfWicket fallOfWicket;
    private ViewBuilder views;
    /**
     * A value of 0 means no tint, and showReplay skips tinting in that case.
     */
    private int tintColor = 0;

    public LastDismissedView(Context context) {
        super(context);
        initView();
    }


    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_individual, this, true);
        views = new ViewBuilder(this);
        views.child(R.id.replay).onClick(this);
    }

    @Override
    public void bind(MatchSummaryController controller, CardData card) {
        matchController = controller;
        fallOfWicket = (FallOfWicket) card;

        // A zero batting colour leaves tintColor unchanged instead of setting it to 0.
        if (matchController != null && matchController.getTeamBattingColor() != 0) {
            tintColor = matchController.getTeamBattingColor();
        }

        showLastDismissedTitle();
        showPlayerName();
        showHowOut();
        showRuns();
        showBalls();
        showFours();
        showSixes();
        showStrikeRate();
        showReplay();
        showPlayerIcon();
    }

    @Override
    public void onClick(View v) {
        if (matchController == null || matchController.getCardClickListener() == null) {
            return;
        }

        matchController.getCardClickListener().onCardClick(fallOfWicket, v);
    }


    private void showLastDismissedTitle() {
        // The title text is set, but the view is hidden, so this card shows no heading.
        views.child(R.id.card_title).text("Last Dismissed").gone(true);
    }

    private void showPlayerName() {
        if (fallOfWicket != null && !TextUtils.isEmpty(fallOfWicket.name)) {

            // Throughout these cards, gone(false) goes on the branch that has data and
            // gone(true) on the branch without it. Keep that pairing.
            views.child(R.id.player_name).gone(false);
            views.child(R.id.player_name).text(fallOfWicket.name);
            views.child(R.id.player_name).onClick(this);
            views.child(R.id.player_name).getView().setTag("" + fallOfWicket.id);
        } else {
            // The click handler and id tag are set only in the branch above. With no name, the
            // view stays invisible but keeps its layout space.
            views.child(R.id.player_name).getView().setVisibility(View.INVISIBLE);
        }
    }

    private void showHowOut() {
        if (fallOfWicket != null && !TextUtils.isEmpty(fallOfWicket.howOut)) {
            views.child(R.id.status_info).gone(false);
            views.child(R.id.status_info).text(fallOfWicket.howOut);
        } else {
            views.child(R.id.status_info).getView().setVisibility(View.INVISIBLE);
        }
    }

    private void showRuns() {
        // The value and its label are hidden first and then shown together, so neither appears
        // without the other.
        views.child(R.id.stats1).gone(true);
        views.child(R.id.status_lbl1).gone(true);
        if (fallOfWicket != null && !TextUtils.isEmpty(fallOfWicket.runs)) {
            views.child(R.id.stats1).gone(false);
            views.child(R.id.status_lbl1).gone(false);
            views.child(R.id.stats1).text(fallOfWicket.runs);
            views.child(R.id.status_lbl1).text("Runs");
        }
    }

    private void showBalls() {
        views.child(R.id.stats2).gone(true);
        views.child(R.id.status_lbl2).gone(true);
        if (fallOfWicket != null && !TextUtils.isEmpty(fallOfWicket.ballsFaced)) {
            views.child(R.id.stats2).gone(false);
            views.child(R.id.status_lbl2).gone(false);
            views.child(R.id.stats2).text(fallOfWicket.ballsFaced);
            views.child(R.id.status_lbl2).text("Balls");
        }
    }

    private void showFours() {
        views.child(R.id.stats3_container).gone(true);
        // Fours are shown whenever a record exists, even at zero. For example, 3 fours becomes the
        // text "3". Sixes below follow the same rule.
        if (fallOfWicket != null) {
            views.child(R.id.stats3_container).gone(false);
            views.child(R.id.stats3).text("" + fallOfWicket.fours);
            views.child(R.id.status_lbl3).text("4s");
        }
    }

    private void showSixes() {
        views.child(R.id.stats4_container).gone(true);
        if (fallOfWicket != null) {
            views.child(R.id.stats4_container).gone(false);
            views.child(R.id.stats4).text("" + fallOfWicket.sixers);
            views.child(R.id.status_lbl4).text("6s");
        }
    }

    private void showStrikeRate() {
        views.child(R.id.stats5_container).gone(true);
        if (fallOfWicket != null && !TextUtils.isEmpty(fallOfWicket.strikeRate)) {
            views.child(R.id.stats5_container).gone(false);
            // The strike rate must parse as a double. For example, "133.333" shows as "133.3", or
            // as "133,3" in a locale that uses a decimal comma.
            String strikerate = String.format(Locale.getDefault(), "%.1f", Double.parseDouble(fallOfWicket.strikeRate));
            views.child(R.id.stats5).text(strikerate);
            views.child(R.id.status_lbl5).text("SR");
        }
    }

    private void showPlayerIcon() {
        FadeInNetworkImageView icon = views.child(R.id.player_icon).findView(FadeInNetworkImageView.class);
        if (fallOfWicket != null && !TextUtils.isEmpty(fallOfWicket.imageURL)) {
            icon.setImageUrl(fallOfWicket.imageURL, CricketApp.getImageLoader());
            icon.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
        } else {
            icon.setBackgroundResource(R.drawable.player_generic);
        }
        // The icon is always clickable, and its tag is the player id, or null when there is no
        // record.
        views.child(R.id.player_icon).onClick(this);
        views.child(R.id.player_icon).getView().setTag(fallOfWicket != null ? "" + fallOfWicket.id : null);
    }

    private void showReplay() {
        // Replay shows only when there is a record, the controller reports video replays and the
        // record has a non-empty replay id. In every other case it is hidden.
        if (fallOfWicket != null && matchController != null && matchController.hasVideoReplays()) {
            if(tintColor != 0) {
                ImageView imageView = views.child(R.id.replay).findView(ImageView.class);
                imageView.clearColorFilter();
                // The single-argument setColorFilter applies SRC_ATOP, which paints the icon's
                // visible pixels in the team colour.
                imageView.setColorFilter(tintColor);
            }
            views.child(R.id.replay).gone(TextUtils.isEmpty(fallOfWicket.videoReplayId));
        } else {
            views.child(R.id.replay).gone(true);
        }
    }

}

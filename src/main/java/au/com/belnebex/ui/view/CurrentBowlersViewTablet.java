/*
 * Shows one bowler's current figures on a tablet card. The view is inflated hidden; bind casts the
 * card data to a bowler, stores it with the controller, then runs a fixed series of bind steps
 * that each read the stored bowler and write one or more children of the layout through
 * ViewBuilder. The card is shown only after every step has run, and null card data hides it again.
 * Taps on the name labels and the icon reach onClick, which passes the stored bowler and the
 * tapped view to the controller's card click listener.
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

public class CurrentBowlersViewTablet extends RelativeLayout implements View.OnClickListener, CardBindable {
    protected ViewBuilder viewHelper;
    /**
     * Assigned only in bind, before any bind step runs; every step reads this field, so the steps
     * must not run before it is set.
     */
    protected LiveMatchResponse.Bowler bowler;
    protected MatchSummaryController callbacks;

    public CurrentBowlersViewTablet(Context context) {
        super(context);
        init();
    }

    public CurrentBowlersViewTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurrentBowlersViewTablet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_current_bowler, this, true);
        viewHelper = new ViewBuilder(this);
        // The card stays hidden from inflation until bind receives non-null data.
        viewHelper.gone(true);
    }

    @Override
    public void bind(MatchSummaryController callbacks, CardData cardData) {
        // Returns before the fields change, so a later tap still reports the previously bound
        // bowler and controller.
        if (cardData == null) {
            viewHelper.gone(true);
            return;
        }
        this.callbacks = callbacks;
        // The cast throws ClassCastException if the card data is any other type. Because null data
        // returned above, bowler is non-null for every step below.
        this.bowler = (LiveMatchResponse.Bowler) cardData;

        bindTitle();
        bindPlayerName();
        placeholder();

        bindReplay();

        bindIcon();
        bindWicketsRuns();
        bindOver();
        bindMaiden();
        bindWide();
        bindNoBall();
        bindEconomy();

        // Shown last, so the card never appears half-filled.
        viewHelper.gone(false);
    }

    private void placeholder() {

    }

    @Override
    public void onClick(View v) {
        // Does nothing until bind has stored a controller that has an adapter.
        if (callbacks != null && callbacks.getCardClickListener() != null) {
            callbacks.getCardClickListener().onCardClick(bowler, v);
        }
    }

    protected void bindTitle() {
        viewHelper.child(R.id.card_title_bowler).text("BOWLING");
    }

    protected void bindPlayerName() {
        String firstName;
        String lastName;

        String bowlerName;

        if (bowler != null && !TextUtils.isEmpty(bowler.name)) {
            bowlerName = bowler.name;
            // Only indexes 0 and 1 of the split are read, so the result needs at least two
            // entries.
            String[] names = MatchSummaryController.splitName(bowlerName);
            firstName = names[0];
            lastName = names[1];

            viewHelper.child(R.id.player_fname).gone(false);
            viewHelper.child(R.id.player_fname).text(firstName);
            viewHelper.child(R.id.player_sname).gone(false);
            viewHelper.child(R.id.player_sname).text(lastName);

        } else {
            // INVISIBLE rather than gone keeps the labels' space, so the layout around them does
            // not shift.
            viewHelper.child(R.id.player_fname).getView().setVisibility(View.INVISIBLE);
            viewHelper.child(R.id.player_sname).getView().setVisibility(View.INVISIBLE);
        }

        viewHelper.child(R.id.player_fname).onClick(this);
        // The tag is the bowler id as a string, e.g. id 42 becomes "42"; the icon gets the same
        // tag.
        viewHelper.child(R.id.player_fname).getView().setTag("" + bowler.id);

        viewHelper.child(R.id.player_sname).onClick(this);
        viewHelper.child(R.id.player_sname).getView().setTag("" + bowler.id);
    }

    protected void bindEconomy() {
        // A missing economy shows "-", while maidens, wides and no balls fall back to "0".
        String eco = (bowler != null && !TextUtils.isEmpty(bowler.economy)) ? bowler.economy : "-";
        viewHelper.child(R.id.eco_info).text(eco);
        viewHelper.child(R.id.eco_lbl).text("Eco");
    }

    protected void bindMaiden() {
        String maiden = (bowler != null && !TextUtils.isEmpty(bowler.maiden)) ? bowler.maiden : "0";
        viewHelper.child(R.id.maiden_info).text(maiden);
        viewHelper.child(R.id.maiden_lbl).text("M");
    }

    protected void bindWide() {
        String wide = (bowler != null && !TextUtils.isEmpty(bowler.wide)) ? bowler.wide : "0";
        viewHelper.child(R.id.wide_info).text(wide);
        viewHelper.child(R.id.wide_lbl).text("Wd");
    }

    protected void bindNoBall() {
        String noBall = (bowler != null && !TextUtils.isEmpty(bowler.noBall)) ? bowler.noBall : "0";
        viewHelper.child(R.id.no_ball_info).text(noBall);
        viewHelper.child(R.id.no_ball_lbl).text("Nb");
    }

    /**
     * Builds wickets-runs text: wickets "2" and runs "35" give "2-35"; empty wickets gives "35";
     * empty runs gives "2-"; both empty give an empty string that is still shown.
     */
    protected void bindWicketsRuns() {

        StringBuilder sb = new StringBuilder();

        if (bowler != null) {

            if (!TextUtils.isEmpty(bowler.wickets)) {
                sb.append(bowler.wickets);
                sb.append("-");
            }

            if (!TextUtils.isEmpty(bowler.runsAgainst)) {
                sb.append(bowler.runsAgainst);
            }

            viewHelper.child(R.id.wr_info).gone(false);
            viewHelper.child(R.id.wr_info).text(sb.toString());

        } else {
            viewHelper.child(R.id.wr_info).gone(true);
        }
    }

    /**
     * Overs "4.2" become " (4.2)" with a leading space; with no overs the field is set to an empty
     * string.
     */
    protected void bindOver() {
        StringBuilder sb = new StringBuilder("");

        if (bowler != null && !TextUtils.isEmpty(bowler.bowlerOver)) {
            sb.append(" (");
            sb.append(bowler.bowlerOver);
            sb.append(")");
        }

        viewHelper.child(R.id.over_info).text(sb.toString());
    }

    protected void bindReplay() {
        // The replay control is hidden on every bind.
        viewHelper.child(R.id.replay).gone(true);
    }

    private void bindIcon() {
        FadeInNetworkImageView iv = viewHelper.child(R.id.player_icon).findView(FadeInNetworkImageView.class);
        if (!TextUtils.isEmpty(bowler.imageURL)) {
            iv.setImageUrl(bowler.imageURL, CricketApp.getImageLoader());
            // Colours the area behind the remote image.
            iv.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
        } else {
            // Clearing the drawable drops any image left from an earlier bind before the generic
            // player background is set.
            iv.setImageDrawable(null);
            iv.setBackgroundResource(R.drawable.player_generic);
        }

        viewHelper.child(R.id.player_icon).onClick(this);
        viewHelper.child(R.id.player_icon).getView().setTag("" + bowler.id);
    }
}

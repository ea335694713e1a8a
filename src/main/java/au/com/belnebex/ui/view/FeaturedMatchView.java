/*
 * A tablet banner for a featured match. bind first checks hasMatchWrap; if it passes, it shows the
 * view and fills the background image, up to three action buttons chosen by match state, the
 * title, the series line and an accessibility description; otherwise it hides the view. Every
 * button and the default click area route to onClick, which forwards the tapped view to the
 * listener given to bind. Buttons carry integer tags, 1 to 7, so that listener can tell the
 * actions apart.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.FadeInNetworkImageView;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

public class FeaturedMatchView extends RelativeLayout implements View.OnClickListener {
    /**
     * Replaced on every bind, even when the banner ends up hidden.
     */
    private OnClickListener clickListener;
    private ViewBuilder viewHelper;
    /**
     * Set by setupTitle and reused for the content description, so setupTitle must run before the
     * description is built.
     */
    private String title;

    public FeaturedMatchView(Context context) {
        super(context);
        init();
    }

    public FeaturedMatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeaturedMatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_tablet_featured_match, this, true);
        viewHelper = new ViewBuilder(this);
        viewHelper.child(R.id.feature_default_click).onClick(this);
        // Hidden until a bind finds a usable match wrap.
        setVisibility(View.GONE);
    }

    public void bind(final MatchController controller, final OnClickListener onClickListener) {
        clickListener = onClickListener;

        // The setup steps dereference getMatch().matchWrapArticle without checks; hasMatchWrap
        // guarantees the controller, match and article are all non-null.
        boolean validForDisplay = hasMatchWrap(controller);
        if (validForDisplay) {
            viewHelper.gone(false);

            setupBackground(controller);
            setupActionButtonLayout(controller);
            setupSponsoredBy(controller);
            setupTitle(controller);
            setupSeriesInfo(controller);

            // Share text "A" and title "B" give the description "A,B".
            viewHelper.child(R.id.feature_default_click).findView(View.class)
                    .setContentDescription(String.format("%s,%s", controller.buildShareText(), title));

        } else {
            viewHelper.gone(true);
        }
    }

    private void setupBackground(MatchController controller) {
        NewsArticle article = controller.getMatch().matchWrapArticle;
        FadeInNetworkImageView iv = viewHelper.child(R.id.featured_image).findView(FadeInNetworkImageView.class);
        viewHelper.child(R.id.featured_image).gone(false);
        // The image URL is non-empty because hasMatchWrap required it.
        iv.setImageUrl(article.image, CricketApp.getImageLoader());
    }

    private void setupActionButtonLayout(MatchController controller) {
        // Checks run in order, so a match that is live or in progress gets live buttons even if a
        // later state check would also hold. If none of the states hold, the buttons keep whatever
        // state they had before.
        if (controller.isLive() || controller.isInProgress()) {
            setupButtonsForLiveMatch(controller);

        } else if (controller.isCompleted()) {
            setupButtonsForCompletedMatch(controller);

        } else if (controller.isUpcoming()) {
            setupButtonsForUpcomingMatch(controller);
        }
    }

    /**
     * Public so callers can test a match without binding it. True only for a priority-1 fixture
     * whose match-wrap article is flagged as a wrap and has an image, e.g. priority 2 gives false.
     */
    public boolean hasMatchWrap(MatchController controller) {
        boolean validForDisplay = false;
        if (controller != null) {
            if (controller.getMatch() != null) {
                if (controller.getMatch().fixturePriority == 1) {
                    if (controller.getMatch().matchWrapArticle != null) {
                        NewsArticle article = controller.getMatch().matchWrapArticle;
                        if (article.isMatchWrap && !TextUtils.isEmpty(article.image)) {
                            validForDisplay = true;
                        }
                    }
                }
            }
        }
        return validForDisplay;
    }

    private void setupButtonsForLiveMatch(MatchController controller) {
        //------ BUTTON1
        if (CricketApp.getLiveStreamManager().hasLiveStreams(controller.getMatchIdString())) {
            viewHelper.child(R.id.feature_action1).gone(false);
            viewHelper.child(R.id.feature_action1).gone(false);
            viewHelper.child(R.id.feature_action1).onClick(this);
            viewHelper.child(R.id.feature_action1).getView().setTag(1);
            viewHelper.child(R.id.feature_action1).textResource(R.string.featured_watch_live);
            Drawable background = CricketApp.getDataManager().getTintedDrawable(R.drawable.bg_btn_featured_white, CricketApp.getDataManager().getThemeColor());

            viewHelper.child(R.id.feature_action1).getView().setBackground(background);
            TextView textButton = viewHelper.child(R.id.feature_action1).findView(TextView.class);
            textButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // The right padding p becomes the top, right and bottom padding, and the left becomes
            // 3p, e.g. p of 10 gives a left padding of 30, leaving room for the arrow.
            int px = textButton.getPaddingRight();
            textButton.setPadding(3 * px, px, px, px);
            textButton.setCompoundDrawablesWithIntrinsicBounds(
                    ViewUtils.getDrawable(getContext(), R.drawable.arrow_right),
                    null,
                    null,
                    null
            );
        } else {
            viewHelper.child(R.id.feature_action1).gone(true);
        }

        if (!CricketApp.getLiveStreamManager().hasRadioStreams(controller.getMatchIdString())) {
            viewHelper.child(R.id.feature_action2).gone(true);
        } else {
            viewHelper.child(R.id.feature_action2).gone(false);
            viewHelper.child(R.id.feature_action2).onClick(this);
            viewHelper.child(R.id.feature_action2).getView().setTag(2);
            viewHelper.child(R.id.feature_action2).textResource(R.string.featured_listen_live);
        }

        // The scorecard button appears only once the match has scores.
        if (controller.getMatch() != null && controller.getMatch().scores != null) {
            viewHelper.child(R.id.feature_action3).gone(false);
            viewHelper.child(R.id.feature_action3).onClick(this);
            viewHelper.child(R.id.feature_action3).getView().setTag(3);
            viewHelper.child(R.id.feature_action3).textResource(R.string.featured_scorecard);
        } else {
            viewHelper.child(R.id.feature_action3).gone(true);
        }

    }

    /**
     * All three buttons are shown, with tags 5 highlights, 6 match report and 3 scorecard. Only
     * visibility, listener, tag and text are set, so background, gravity, padding and arrow
     * drawable from the live setup stay as they were.
     */
    private void setupButtonsForCompletedMatch(MatchController controller) {
        viewHelper.child(R.id.feature_action1).gone(false);
        viewHelper.child(R.id.feature_action1).onClick(this);
        viewHelper.child(R.id.feature_action1).getView().setTag(5);
        viewHelper.child(R.id.feature_action1).textResource(R.string.featured_highlights);

        viewHelper.child(R.id.feature_action2).gone(false);
        viewHelper.child(R.id.feature_action2).onClick(this);
        viewHelper.child(R.id.feature_action2).getView().setTag(6);
        viewHelper.child(R.id.feature_action2).textResource(R.string.featured_match_report);

        viewHelper.child(R.id.feature_action3).gone(false);
        viewHelper.child(R.id.feature_action3).onClick(this);
        viewHelper.child(R.id.feature_action3).getView().setTag(3);
        viewHelper.child(R.id.feature_action3).textResource(R.string.featured_scorecard);
    }

    /**
     * Button 1 is hidden; tags are 4 preview and 7 teams.
     */
    private void setupButtonsForUpcomingMatch(MatchController controller) {
        viewHelper.child(R.id.feature_action1).gone(true);
        viewHelper.child(R.id.feature_action2).gone(false);
        viewHelper.child(R.id.feature_action2).onClick(this);
        viewHelper.child(R.id.feature_action2).getView().setTag(4);
        viewHelper.child(R.id.feature_action2).textResource(R.string.featured_preview);

        viewHelper.child(R.id.feature_action3).gone(false);
        viewHelper.child(R.id.feature_action3).onClick(this);
        viewHelper.child(R.id.feature_action3).getView().setTag(7);
        viewHelper.child(R.id.feature_action3).textResource(R.string.featured_teams);
    }

    private void setupSeriesInfo(MatchController controller) {

        // Series "S", name "N", start time "T" on an upcoming match and venue "V" give "S, N, T,
        // V". When the venue is empty, the trailing ", " remains.
        StringBuilder info = new StringBuilder("");
        if (!TextUtils.isEmpty(controller.getSeriesName())) {
            info.append(controller.getSeriesName())
                    .append(", ");
        }
        if (!TextUtils.isEmpty(controller.getMatch().name)) {
            info.append(controller.getMatch().name)
                    .append(", ");
        }

        // The start time is added only for upcoming or in-progress matches.
        if (controller.isUpcoming() || controller.isInProgress()) {
            if (!TextUtils.isEmpty(controller.getStartTime())) {
                info.append(controller.getStartTime())
                        .append(", ");
            }
        }

        if (!TextUtils.isEmpty(controller.getVenueShortName())) {
            info.append(controller.getVenueShortName());
        }
        viewHelper.child(R.id.series_info).text(info.toString());
    }

    private void setupTitle(MatchController controller) {
        // Completed matches replace the status summary with the article title.
        title = controller.getStatusSummary();
        if (controller.isCompleted()) {
            title = controller.getMatch().matchWrapArticle.title;
        }
        viewHelper.child(R.id.title_text).text(title);
    }

    private void setupSponsoredBy(MatchController controller) {
        // The sponsor area is hidden on every bind.
        viewHelper.child(R.id.sponsor_container).gone(true);
    }

    @Override
    public void onClick(View v) {
        // Null when bind was given a null listener, in which case taps do nothing.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}

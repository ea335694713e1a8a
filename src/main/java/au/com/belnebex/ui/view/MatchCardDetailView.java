/*
 * Shows a summary card for one match. setup makes the view visible and fills an embedded
 * HomeMatchCardView from the summary's MatchController. It then replaces that card's info line
 * with the match type, the current day and the venue, and shows or hides a run-rate line. initView
 * leaves the view gone, so nothing appears until setup runs. Within the embedded card, only the
 * series logo is wired for clicks, and it forwards to the controller's listener; the card's action
 * icon is hidden.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import au.com.belnebex.api.controller.match.MatchSummaryController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MatchCardClickListener;

import com.cricketnetwork.R;

public class MatchCardDetailView extends RelativeLayout {

    private static final String TAG = MatchCardDetailView.class.getSimpleName();
    private ViewBuilder viewFinder;
    public MatchCardDetailView(Context context) {
        super(context);
        initView();
    }

    public MatchCardDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchCardDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setup(MatchSummaryController controller){
        viewFinder.gone(false);
        setupScoreCard(controller);
        setupRunRateInfo(controller);
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.match_card_detail, this, true);
        setBackgroundResource(com.brightcove.ima.R.color.white);
        setVisibility(View.GONE);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        viewFinder = new ViewBuilder(this);
    }

    /**
     * Joins up to three parts. The match type comes first. The day text follows after ", ", only
     * for a multi-day match that is live or in progress. The venue follows after " • ". Parts that
     * are missing drop their separator: with no type, the day text has no leading comma, and with
     * only a venue the result is the venue alone.
     */
    private String buildInfoText(MatchSummaryController controller) {
        MatchController matchController = controller.getMatchController();
        StringBuilder text = new StringBuilder("");

        String matchType = matchController.getMatchTypeOrName();
        if (!TextUtils.isEmpty(matchType)) {
            text.append(matchType);
        }

        boolean isMultiDay = (matchController.getMatch().isMultiDay && (matchController.isLive() || matchController.isInProgress()));

        int day = isMultiDay ? controller.getCurrentDay() : 0;

        // Reassigned from the day itself, so a current day of 0 leaves out the day part even for a
        // live multi-day match.
        isMultiDay = day > 0;

        if (isMultiDay) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(getResources().getString(R.string.fixtures_match_day,day));
        }

        String ground = matchController.getVenueDisplayName();
        if (!TextUtils.isEmpty(ground)) {
            if (text.length() > 0) {
                text.append(" • ");
            }
            text.append(ground);
        }


        return text.toString();
    }

    private void setupScoreCard(MatchSummaryController controller) {
        final MatchController matchController = controller.getMatchController();

        HomeMatchCardView homeMatchCardView = viewFinder.child(R.id.match_card).findView(HomeMatchCardView.class);
        homeMatchCardView.setup(matchController);

        ViewBuilder vf = new ViewBuilder(homeMatchCardView);

        // The lambda captures the final matchController, so each series logo reports the match it
        // was set up with.
        vf.child(R.id.series_logo).onClick(v -> dispatchCardClick(matchController, v));

        viewFinder.child(R.id.match_card).child(R.id.text_match_info)
                .text( buildInfoText(controller));

        // Hidden on every setup of this summary view, whatever the embedded card's own setup
        // chose.
        viewFinder.child(R.id.match_card).child(R.id.action_icon).gone(true);
    }

    private static void dispatchCardClick(MatchController controller,View v) {
        MatchCardClickListener listener = controller.getListener();
        if (listener != null) {
            listener.onMatchCardClick(v, controller);
        }
    }

    /**
     * Builds text only while the match is live or in progress. Multi-day matches show the current
     * rate and then the overs. Other matches show the current rate, followed by the required rate
     * when there is one. For example, current 5.2 and required 7.1 give "Run Rate 5.2 Run Rate Req
     * 7.1 " with the trailing space kept. Empty text hides the line.
     */
    private void setupRunRateInfo(MatchSummaryController controller) {
        MatchController matchController = controller.getMatchController();
        StringBuilder text = new StringBuilder();

        if(matchController.isLive() || matchController.isInProgress()) {
            if (matchController.getMatch().isMultiDay) {
                if (controller.hasCurrentRunRate()) {
                    text.append("Run Rate ").append(controller.getCurrentRunRate()).append(" ");
                }

                if (controller.hasCurrentOver()) {
                    text.append("Overs ").append(controller.getCurrentOver());
                }
            } else {
                if (controller.hasRequiredRunRate()) {
                    if (controller.hasCurrentRunRate()) {
                        text.append("Run Rate ").append(controller.getCurrentRunRate()).append(" ");
                    }

                    text.append("Run Rate Req ").append(controller.getRequiredRunRate()).append(" ");
                } else {
                    if (controller.hasCurrentRunRate()) {
                        text.append("Run Rate ").append(controller.getCurrentRunRate()).append(" ");
                    }
                }
            }
        }
        if (TextUtils.isEmpty(text)) {
            viewFinder.child(R.id.text_runrate_info).gone(true);
        } else {
            viewFinder.child(R.id.text_runrate_info).gone(false);
            viewFinder.child(R.id.text_runrate_info).text(text.toString());
        }
    }
}

/*
 * Wraps one CommentedOver with the ids, colours, listener and innings context needed to build its
 * ball rows. Two items are equal when their unique over ids match, which lets the commentary
 * controllers use contains and indexOf to find overs already shown. getBallItems builds a new
 * BallViewModel for each ball on every call.
 */
package au.com.belnebex.api.controller.match;

import au.com.belnebex.api.model.CommentedBall;
import au.com.belnebex.api.model.CommentedOver;
import au.com.belnebex.ui.listener.TextActionListener;

import java.util.ArrayList;
import java.util.List;

public class OverItem {
    private MatchSummaryController liveMatchController;
    private int inningId;
    private String seriesId;
    private String matchId;
    private boolean live;
    private CommentedOver over;
    private boolean replayEnabled;
    private int battingTeamColor;
    private int bowlingTeamColor;
    private String label;
    private TextActionListener textActionListener;

    /**
     * This form leaves inningId at 0 and the match controller null, so ball rows get no innings
     * fallback.
     */
    public OverItem(String seriesId, String matchId, boolean live, boolean replayEnabled, CommentedOver over, String label, int battingTeamColor, int bowlingTeamColor, TextActionListener textActionListener) {
        this.seriesId = seriesId;
        this.matchId = matchId;
        this.live = live;
        this.over = over;
        this.replayEnabled = replayEnabled;
        this.battingTeamColor = battingTeamColor;
        this.bowlingTeamColor = bowlingTeamColor;
        this.label = label;
        this.textActionListener = textActionListener;
    }

    public OverItem(String seriesId, String matchId, boolean live, boolean replayEnabled, CommentedOver over, String label, int battingTeamColor, int bowlingTeamColor, int inningId, MatchSummaryController liveMatchController, TextActionListener textActionListener) {
        this.liveMatchController = liveMatchController;
        this.inningId = inningId;
        this.seriesId = seriesId;
        this.matchId = matchId;
        this.live = live;
        this.over = over;
        this.replayEnabled = replayEnabled;
        this.battingTeamColor = battingTeamColor;
        this.bowlingTeamColor = bowlingTeamColor;
        this.label = label;
        this.textActionListener = textActionListener;
        // Without an innings id, the controller's current innings is used
        if (this.inningId == 0 && this.liveMatchController != null) {
            this.inningId = this.liveMatchController.getCurrentInningsId();
        }
    }

    public String getOverLabel() {
        return this.label;
    }

    /**
     * Balls keep the over's order; over.balls must be non-null.
     */
    public List<BallViewModel> getBallItems() {
        ArrayList<BallViewModel> balls = new ArrayList<>();
        for (CommentedBall ball : this.over.balls) {
            balls.add(new BallViewModel(this.seriesId, this.matchId, this.live, this.replayEnabled, ball, this.battingTeamColor, this.bowlingTeamColor, this.inningId, this.liveMatchController, this.textActionListener));
        }

        return balls;
    }

    @Override
    public boolean equals(Object other) {
        // Only the unique over id is compared, so two items for the same over are equal even when
        // their ball data differs, which is why the controllers rebuild the newest row explicitly.
        if (other != null && other instanceof OverItem) {
            return ((OverItem) other).getUniqueOverId().equals(this.getUniqueOverId());
        }
        return false;
    }

    public CommentedOver getOver() {
        return this.over;
    }

    public int getOverNumber() {
        return this.over.number;
    }

    public int getOverId() {
        return this.over.id;
    }

    public String getUniqueOverId() {
        return this.over.uniqueOverId;
    }
}

/*
 * Loads one batting response for a series, match and innings, optionally narrowed to one player,
 * and exposes display values read from it. buildRequest picks the request variant; onLoaded casts
 * the reply and passes it to onBattingLoaded, which hands it to the base class and then fills a
 * zero current innings from the requested one. Each getter reads the stored response through
 * getResponse and checks every level for null, returning 0, "0", "0.0", "", -1 or null when data
 * is missing; getShot does no such checks. getBattingPlayers chooses the team from the current
 * innings, and the name lookups build on it.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.BattingPlayersPerMatch;
import au.com.belnebex.api.model.BattingResponse;
import au.com.belnebex.api.model.BattingShot;
import au.com.belnebex.api.model.Player;
import au.com.belnebex.api.model.RunStats;
import au.com.belnebex.api.request.RequestFactory;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class BattingController extends RequestController {
    private static final String TAG = "b";
    private String seriesId;
    private String matchId;
    private String inningId;
    private String playerId;

    /**
     * The ids stay as strings for the request builder, but inningId must parse as an integer
     * whenever a response arrives with a zero current innings, or onBattingLoaded throws
     * NumberFormatException.
     */
    public BattingController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, String seriesId, String matchId, String inningId, String playerId) {
        super(context, resultListener, errorListener);
        this.seriesId = seriesId;
        this.matchId = matchId;
        this.inningId = inningId;
        this.playerId = playerId;
    }

    @Override
    protected void onLoaded(Object response) {
        this.onBattingLoaded((BattingResponse) response);
    }

    @Override
    protected Request<?> buildRequest() {
        // TextUtils.isEmpty treats null and "" alike, so either one gives the innings-wide request
        // and any other value gives the single-player request.
        return TextUtils.isEmpty(this.playerId) ? RequestFactory.battingResponse(this, this, this.seriesId, this.matchId, this.inningId) : RequestFactory.battingResponse(this, this, this.seriesId, this.matchId, this.inningId, this.playerId);
    }

    protected void onBattingLoaded(BattingResponse response) {
        // The response is handed to the base class first; the innings fallback below then runs on
        // that same object.
        super.onLoaded(response);
        // Responses without a current innings fall back to the requested one
        if (response != null && response.meta != null && response.meta.currentInningId == 0) {
            // For example, a requested inningId of "3" makes currentInningId 3, which later makes
            // getBattingPlayers return the home team.
            response.meta.currentInningId = Integer.parseInt(this.inningId);
        }
    }

    /**
     * Returns 0 when the response, wheel or shot list is missing, so a caller can loop from 0 to
     * the count minus one with getShot.
     */
    public int getShotCount() {
        if (this.getResponse() != null && ((BattingResponse) this.getResponse()).battingWheel != null && ((BattingResponse) this.getResponse()).battingWheel.shots != null) {
            return ((BattingResponse) this.getResponse()).battingWheel.shots.size();
        } else {
            return 0;
        }
    }

    /**
     * Nothing here is null-checked: index must lie below getShotCount(), and each call wraps the
     * shot in a new ShotItem.
     */
    public ShotItem getShot(int index) {
        BattingShot shot = ((BattingResponse) this.getResponse()).battingWheel.shots.get(index);
        return new ShotItem(shot);
    }

    /**
     * A linear scan with exact, case-sensitive matching; with duplicate names the first player in
     * list order wins, and -1 means either no player list or no match.
     */
    public int getPlayerIdByName(String fullName) {
        List<Player> players = this.getBattingPlayers();
        if (players == null) {
            return -1;
        }
        for (Player player : players) {
            if (player.fullName.equals(fullName)) {
                return player.playerId;
            }
        }
        return -1;
    }

    /**
     * Returns null rather than an empty list when the batting side is unknown; names keep the
     * player list's order and any duplicates.
     */
    public List<String> getPlayerNames() {
        List<Player> players = this.getBattingPlayers();
        if (players == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (Player player : players) {
            names.add(player.fullName);
        }
        return names;
    }

    /**
     * Innings 1 and 3 map to the home team and 2 and 4 to the away team; any other value, such as
     * 0 or 5, or a missing chosen team, gives null.
     */
    private List<Player> getBattingPlayers() {
        if (this.getResponse() != null && ((BattingResponse) this.getResponse()).meta != null && ((BattingResponse) this.getResponse()).playerDetails != null) {
            BattingPlayersPerMatch playerDetails = ((BattingResponse) this.getResponse()).playerDetails;
            if (playerDetails.homeTeam != null && (((BattingResponse) this.getResponse()).meta.currentInningId == 1 || ((BattingResponse) this.getResponse()).meta.currentInningId == 3)) {
                return playerDetails.homeTeam.players;
            }
            if (playerDetails.awayTeam != null && (((BattingResponse) this.getResponse()).meta.currentInningId == 2 || ((BattingResponse) this.getResponse()).meta.currentInningId == 4)) {
                return playerDetails.awayTeam.players;
            }
        }
        return null;
    }

    /**
     * Maps a run value of 1 to 6 onto the matching RunStats field, so getRunCount(4) returns
     * runStats.four; 0, 7 or a negative value give 0, the same as missing stats.
     */
    public int getRunCount(int runs) {
        if (this.getResponse() != null && ((BattingResponse) this.getResponse()).meta != null && ((BattingResponse) this.getResponse()).meta.runStats != null) {
            RunStats runStats = ((BattingResponse) this.getResponse()).meta.runStats;
            switch (runs) {
                case 1:
                    return runStats.one;
                case 2:
                    return runStats.two;
                case 3:
                    return runStats.three;
                case 4:
                    return runStats.four;
                case 5:
                    return runStats.five;
                case 6:
                    return runStats.six;
                default:
                    return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * For example, run "45" and ball "30" give "45 runs | 30 balls", run alone gives "45 runs",
     * ball alone "30 balls", and neither gives "".
     */
    public String getScoreSummary() {
        boolean hasWheel = this.getResponse() != null && ((BattingResponse) this.getResponse()).battingWheel != null;
        boolean hasRuns = hasWheel && !TextUtils.isEmpty(((BattingResponse) this.getResponse()).battingWheel.run);
        boolean hasBalls = hasWheel && !TextUtils.isEmpty(((BattingResponse) this.getResponse()).battingWheel.ball);
        if (hasRuns && hasBalls) {
            return ((BattingResponse) this.getResponse()).battingWheel.run + " runs | " + ((BattingResponse) this.getResponse()).battingWheel.ball + " balls";
        } else if (hasRuns && !hasBalls) {
            return ((BattingResponse) this.getResponse()).battingWheel.run + " runs";
        } else {
            return !hasRuns && hasBalls ? ((BattingResponse) this.getResponse()).battingWheel.ball + " balls" : "";
        }
    }

    /**
     * Always returns two entries: index 0 is the match name and index 1 the series name, and each
     * stays "" when its value is missing or empty.
     */
    public String[] getMatchAndSeriesNames() {
        String[] names = new String[]{"", ""};
        if (this.getResponse() != null && ((BattingResponse) this.getResponse()).meta != null) {
            if (!TextUtils.isEmpty(((BattingResponse) this.getResponse()).meta.match)) {
                names[0] = ((BattingResponse) this.getResponse()).meta.match;
            }

            if (((BattingResponse) this.getResponse()).meta.series != null && !TextUtils.isEmpty(((BattingResponse) this.getResponse()).meta.series.name)) {
                names[1] = ((BattingResponse) this.getResponse()).meta.series.name;
            }
        }

        return names;
    }

    /**
     * A missing or empty run value shows as "0"; the ball and strike-rate getters below follow the
     * same rule, with "0.0" for strike rate.
     */
    public String getRunText() {
        return this.getResponse() != null && ((BattingResponse) this.getResponse()).battingWheel != null && !TextUtils.isEmpty(((BattingResponse) this.getResponse()).battingWheel.run) ? ((BattingResponse) this.getResponse()).battingWheel.run : "0";
    }

    public String getBallText() {
        return this.getResponse() != null && ((BattingResponse) this.getResponse()).battingWheel != null && !TextUtils.isEmpty(((BattingResponse) this.getResponse()).battingWheel.ball) ? ((BattingResponse) this.getResponse()).battingWheel.ball : "0";
    }

    public String getStrikeRateText() {
        return this.getResponse() != null && ((BattingResponse) this.getResponse()).battingWheel != null && !TextUtils.isEmpty(((BattingResponse) this.getResponse()).battingWheel.strikeRate) ? ((BattingResponse) this.getResponse()).battingWheel.strikeRate : "0.0";
    }

    /**
     * A fixed value that does not depend on the response.
     */
    public String getPlaceholder() {
        return "-";
    }
}

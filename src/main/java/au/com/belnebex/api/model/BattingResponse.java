package au.com.belnebex.api.model;

import java.util.List;

/**
 * A batsman's (or an innings') wagon wheel: shots, run counts and the players of both sides.
 */
public class BattingResponse {
    public Meta meta;
    public BattingWheel battingWheel;
    public BattingPlayersPerMatch playerDetails;

    public static class Meta {
        public int currentInningId;
        public RunStats runStats;
        public String match;
        public Series series;
    }

    public static class BattingWheel {
        public List<BattingShot> shots;
        public String run;
        public String ball;
        public String strikeRate;
    }
}

/*
 * Career figures for one match type, split into batting, bowling and fielding groups; counts are
 * ints, and rates and averages are doubles.
 */
package au.com.belnebex.api.model;

/**
 * A player's career figures in one match type (Test, ODI, T20...).
 */
public class MatchTypeStats {
    /**
     * matchTypeId and matchTypeName both name the match type these figures cover.
     */
    public int matchTypeId;
    public String matchTypeName;
    public int numberOfMatches;
    public String debutDate;
    public BattingStats battingStats;
    public BowlingStats bowlingStats;
    public FieldingStats fieldingStats;

    public static class BattingStats {
        public int innings;
        public int runs;
        /**
         * The highest score is an object, so its runs keep their not-out flag.
         */
        public HighestScore highestScore;
        public double scoringRate;
        public double average;
        public int fifties;
        public int centuries;
        public int ducks;
    }

    public static class BowlingStats {
        public int innings;
        public double overs;
        public int maidens;
        public int runs;
        public int wickets;
        /**
         * The best figures stay strings, unlike the numeric fields around them.
         */
        public String bestInning;
        public String bestMatch;
        public double average;
        public double economyRate;
        public double strikeRate;
        public int fiveWickets;
        public int tenWickets;
    }

    public static class FieldingStats {
        public int innings;
        public int catches;
        public int stumpings;
        public int runOuts;
    }
}

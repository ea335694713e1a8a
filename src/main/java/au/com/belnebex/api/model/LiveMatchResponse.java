/*
 * Nests the whole match-centre summary under liveMatch. Batsman, Bowler, UpcomingBatsman,
 * PartnerShip and PlayerOfMatch extend CardData, so each also carries a card section id and title.
 * Many figures, such as runs, strike rate and economy, are strings, while a few counts like fours,
 * sixers and order are ints, so callers must convert before doing arithmetic.
 */
package au.com.belnebex.api.model;

import au.com.belnebex.components.matchday.controller.UserDefinedAction;

import java.util.List;

/**
 * Match centre summary of one match: scorecard header, meta, current players, cards, awards and
 * the latest commentary.
 */
public class LiveMatchResponse {

    public LiveMatch liveMatch;

    public static class LiveMatch {
        public LiveMatchScorecard matchDetail;
        public LiveMatchMetaData meta;
        public List<PartnerShip> partnerships;
        public List<FallOfWicket> wickets;
        public UpcomingBatsman nextBatsman;
        public Bowler currentbowler;
        public List<Batsman> currentBatters;
        public Awards awards;
        public PlayerOfMatch playerOfMatch;
        /**
         * This commentary lists overs directly, without the innings grouping that
         * CommentaryResponse and MatchDetailResponse use.
         */
        public Commentary commentary;
        /**
         * Each scoreCard entry holds one innings' batting and bowling lines.
         */
        public List<Innings> scoreCard;
        public List<LiveTeamPlayers> teamPlayers;
        public Video playOftheDay;
        public List<Event> schedule;
        public List<MatchDayItem> matchDayListItems;
        public List<MatchDayItem> matchDayPromoCards;
    }

    /**
     * The match as the summary gives it, with the batting/bowling sides and the live details.
     */
    public static class LiveMatchScorecard extends Match {
        /**
         * teamBatting and teamBowling add to the fields inherited from Match.
         */
        public Team teamBatting;
        public Team teamBowling;
        public String currentStatus;
        public String localStartDate;
        public String localStartTime;
        public String currentOver;
        public String tossMessage;
        public Umpires umpire;
        public int resultId;
        public String score;
    }

    public static class LiveMatchMetaData {
        public String matchName;
        public Venue venue;
        public String venueName;
        public String gamedayStatus;
        public String whatToKnow;
        public boolean hasCompleted;
        public boolean isMatchLive;
        public boolean isInProgres;
        /**
         * currentInningsId is an int, the same type as the id of Innings and Commentary.
         */
        public int currentInningsId;
        public int currentDay;
        /**
         * Run rates are strings here, while GraphResponse.Over keeps requiredRunRate as a float.
         */
        public String currentRunRate;
        public String requiredRunRate;
        public Series series;
    }

    /**
     * The most-runs and most-wickets awards reuse Batsman and Bowler, so they carry those classes'
     * fields as well as CardData's.
     */
    public static class Awards {
        public Batsman mostRunsAward;
        public Bowler mostWicketsAward;
        /**
         * manOfTheMatchId is a String while Batsman.id and Bowler.id are ints, so matching them
         * needs a conversion.
         */
        public String manOfTheMatchId;
        public String manOfTheMatchImage;
        public List<Batsman> manOfMatchBattingResults;
        public List<Bowler> manOfMatchBowlngResults;
    }

    public static class Commentary {
        public int id;
        /**
         * Overs compare equal by uniqueOverId, so contains or a HashSet treats two overs with the
         * same id as one; an over with a null uniqueOverId never compares equal.
         */
        public List<CommentedOver> overs;
    }

    public static class Innings {
        public int id;
        public List<Batsman> batsMen;
        public List<Bowler> bowlers;
    }

    /**
     * Shared by currentBatters, scoreCard innings, mostRunsAward and manOfMatchBattingResults.
     */
    public static class Batsman extends CardData {
        public int id;
        public String name;
        public String imageURL;
        public String battingStyle;
        public String runs;
        public String ballsFaced;
        public String strikeRate;
        public String videoReplayId;
        public String teamId;
        public boolean isFacing;
        public String fallOfWicket;
        /**
         * fours, sixers and order are ints while runs and ballsFaced are strings.
         */
        public int fours;
        public int sixers;
        public String fowOver;
        public String howOut;
        public int order;
    }

    /**
     * Adds no fields, so a wickets entry carries the Batsman fields such as fallOfWicket, fowOver
     * and howOut.
     */
    public static class FallOfWicket extends Batsman {
    }

    /**
     * Shared by currentbowler, scoreCard bowlers, mostWicketsAward and manOfMatchBowlngResults.
     */
    public static class Bowler extends CardData {
        public int id;
        public String name;
        public String imageURL;
        public String bowlingStyle;
        public String wickets;
        public String runsAgainst;
        public String economy;
        public String maiden;
        public String wide;
        public String noBall;
        public String bowlerOver;
        public String teamId;
    }

    /**
     * The name comes split into firstName and lastName, unlike Batsman's single name.
     */
    public static class UpcomingBatsman extends CardData {
        public int id;
        public String firstName;
        public String lastName;
        public String imageURL;
        public String battingStyle;
        public String numberofMatches;
        public String battingAverage;
        public String bestScore;
    }

    /**
     * Both players sit flat as player1 and player2 fields, with their ids as strings.
     */
    public static class PartnerShip extends CardData {
        public String player1Id;
        public String player1Name;
        public String player1ImageURL;
        public String player1RunsScored;
        public String player1BallsFaced;
        public String player2Id;
        public String player2Name;
        public String player2ImageURL;
        public String player2RunsScored;
        public String player2BallsFaced;
        public String partnershipRuns;
        public String partnershipBalls;
        public String partnershipRunRate;
    }

    /**
     * playerId is a String, unlike the int ids of Batsman and Bowler.
     */
    public static class PlayerOfMatch extends CardData {
        public String playerId;
        public String playerName;
        public String playerType;
        public String runs;
        public String ballsFaced;
        public String fours;
        public String sixers;
        public String strikeRate;
        public String highestRuns;
        public String wickets;
        public String runsConceded;
        public String economyRate;
        public String oversBowled;
        public String maidensBowled;
        public String bestBowling;
        public String teamId;
    }

    public static class LiveTeamPlayers {
        public String teamName;
        public String teamShortName;
        public List<LivePlayer> players;
    }

    /**
     * LivePlayer ids are ints, the same type as Batsman.id and Bowler.id.
     */
    public static class LivePlayer {
        public int id;
        public String fullName;
    }

    public static class MatchDayItem {
        public String title;
        public String url;
        public String imageUrl;
        public UserDefinedAction userDefined;
    }
}

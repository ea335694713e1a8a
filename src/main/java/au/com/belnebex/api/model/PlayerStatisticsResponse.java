/*
 * Body type of both teamPlayerDetailResponse factories: meta holds the profile as plain strings,
 * and statistics holds the career rows.
 */
package au.com.belnebex.api.model;

import java.util.List;

/**
 * A player's profile and career statistics per match type.
 */
public class PlayerStatisticsResponse {
    public Meta meta;
    public Statistics statistics;

    public static class Meta {
        public String imageUrl;
        public String fullName;
        public String firstName;
        public String lastName;
        public String playerType;
        public String battingStyle;
        public String bowlingStyle;
        public String height;
        public String bio;
        public String dateOfBirth;
        public Series series;
    }

    public static class Statistics {
        /**
         * One MatchTypeStats entry for each match type the player has figures in.
         */
        public List<MatchTypeStats> careerStats;
    }
}

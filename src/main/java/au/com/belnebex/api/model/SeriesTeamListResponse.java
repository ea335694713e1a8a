/*
 * Body type of teamListResponse: the teams of one series, under seriesTeams.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class SeriesTeamListResponse {
    public SeriesTeams seriesTeams;

    public static class SeriesTeams {
        public List<Team> teams;
    }
}

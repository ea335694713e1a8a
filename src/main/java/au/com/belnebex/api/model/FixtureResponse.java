/*
 * Wraps the fixture list of Match objects under matchList.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class FixtureResponse {
    public MatchList matchList;

    public static class MatchList {
        public List<Match> matches;
    }
}

/*
 * Home and away scores and overs, all held as strings.
 */
package au.com.belnebex.api.model;

public class MatchScore {
    public String homeScore;
    public String awayScore;
    public String homeOvers;
    public String awayOvers;
}

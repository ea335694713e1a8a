/*
 * Holds one comment's text with its ball result, the batsman and bowler ids and names, and
 * optional wicket and video details.
 */
package au.com.belnebex.api.model;

/**
 * One comment on a ball.
 */
public class Comment {
    public String ballType;
    public String runs;
    public String text;
    /**
     * isFallOfWicket flags the wicket; wicketSummary holds its detail.
     */
    public boolean isFallOfWicket;
    public String videoReplayId;
    public String wickets;
    public String battingTeamScore;
    public int batsmanId;
    public int bowlerId;
    public String batsmanName;
    public String bowlerName;
    public String thumbnailURL;
    public String videoStillURL;
    public WicketSummary wicketSummary;
}

/*
 * Groups a Match summary, meta with the current innings id and series, and the commentary.
 */
package au.com.belnebex.api.model;

import java.util.List;

/**
 * A match's summary with its latest commentary.
 */
public class MatchDetailResponse {
    public MatchDetail matchDetail;
    public Meta meta;
    public Commentary commentary;

    public static class MatchDetail {
        public Match matchSummary;
    }

    public static class Meta {
        public String matchName;
        public int currentInningsId;
        public boolean hasCommentary;
        public Series series;
    }

    /**
     * Unlike LiveMatchResponse.Commentary, which lists overs directly, this groups overs by
     * innings through CommentedInning.
     */
    public static class Commentary {
        public List<CommentedInning> innings;
    }
}

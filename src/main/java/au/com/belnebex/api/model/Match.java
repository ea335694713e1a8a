/*
 * Carries one match as public fields: series, both teams, venue, scores, start and end times,
 * streams of several kinds, schedule, videos and articles, plus match-day list and promo items.
 * Times stay as strings, so any parsing into dates happens in callers. Both a list of live streams
 * and a single liveStream field are present, and they are independent fields.
 */
package au.com.belnebex.api.model;

import java.util.List;

/**
 * <p> Data model for Match</p>
 */
public class Match {

    public int id;
    public String cmsMatchType;
    public Series series;
    public Team homeTeam;
    public Team awayTeam;
    public String startDateTime;
    public String name;
    public String status;
    public String endDateTime;
    public String matchDayHomeImageUrl;
    public List<MatchBroadcastStream> liveStreams;
    public List<RadioStream> radioStreams;
    public List<TelevisionStream> televisionStreams;
    public List<Event> schedule;
    public Video playOftheDay;
    public Video highlightVideo;
    public List<RelatedVideo> relatedVideos;
    public NewsArticle matchWrapArticle;
    public MatchBroadcastStream liveStream;
    public String whatToKnow;
    public Venue venue;
    public MatchScore scores;
    public boolean isTvStreamActive;
    public boolean isRadioStreamActive;
    public int fixturePriority;
    public boolean isWomensMatch;
    public String currentMatchState;
    public boolean isGamedayEnabled;
    public String gamedayStatus;
    public boolean isFeatured;
    public boolean viewerVerdict;
    public boolean isVideoReplaysAvailable;
    public String cmsMatchVenueStartDateTime;
    public String cmsMatchVenueEndDateTime;

    //Match Summary Additions
    public int winningTeamId;
    public String matchSummaryText;
    public boolean isMatchDrawn;
    public int currentInningId;

    public String cmsMatchAssociatedType;

    public List<LiveMatchResponse.MatchDayItem> matchDayListItems;

    public List<LiveMatchResponse.MatchDayItem> matchDayPromoCards;

    public boolean isMultiDay;

    public String ticketUrl;

    public String fanSocialEventId;
    public String fanHashTag;
    public String twitterHandle;
}

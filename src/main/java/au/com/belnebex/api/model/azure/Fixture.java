/*
 * Fixture record, the unit listed in StreamViewResponse.Fixtures, that Gson fills by matching each
 * public field to the JSON key of the same name, so renaming a field stops it from being read. It
 * nests Team, Venue, Competition, Tour, Stream, Channel and EventSchedule records; absent keys
 * leave primitives at 0 or false and references null.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class Fixture{
    public int Id;
    public String Name;
    public int LegacyFixtureId;
    /**
     * The team id and the nested Team are read separately, each from its own key.
     */
    public int HomeTeamId;
    public Team HomeTeam;
    public int AwayTeamId;
    public Team AwayTeam;
    public boolean IsLive;
    public boolean Featured;
    public boolean IsCompleted;
    public String StartDateTime;
    public String EndDateTime;
    public String MoreInfoUrl;
    public int CompetitionId;
    public Venue Venue;
    public int GameTypeId;
    public List<Stream> Streams;
    public int ResultTypeId;
    public List<EventSchedule> EventSchedule;
    public String BackgroundImageUrl;
    public Tour Tour;
    public String ResultText;
    public String TicketUrl;
    public String TwitterHandle;
    public String FanHashTag;
    public String FanSocialEventId;
    public int WinningMargin;
    public String TossResult;
    public String TossDecision;
    public String WinType;
    public boolean TuneIn;
    public int NumberOfDays;
    public boolean IsDuckworthLewis;
    public Competition Competition;
    public String GameStatusId;
    public String GameType;
    public String ResultType;
    public boolean IsEnableGameday;
    public int WinTypeId;
    public int MatchDay;
    public String GamedayStatus;
    public String GameStatus;
    public int Order;
    public boolean IsVideoReplays;
    public List<Channel> Channels;
    public String OversRemaining;
    public boolean IsWomensMatch;
    public String SocialEventId;
}

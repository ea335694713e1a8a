/*
 * Stream record listed in Fixture.Streams and filled by Gson by field name; it nests Channel and
 * Country lists, and start and end times stay raw strings.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class Stream{

    public int Id;
    public String StreamId;
    public String StreamType;
    public String StreamName;
    public int FixtureId;
    public String IphoneStreamUrl;
    public String AndroidStreamUrl;
    public String BroadcasterName;
    public String BroadcasterUrl;
    public String ThumbnailUrl;
    public String BroadcasterLogoUrl;
    public List<Channel> Channels;
    /**
     * DayNumber and SessionNumber are 0 when their keys are absent.
     */
    public int DayNumber;
    public int CompetitionId;
    public String StartTime;
    public String EndTime;
    public List<Country> Countries;
    public boolean IsLive;
    public String CombinedStreamUrl;
    public int SessionNumber;
}

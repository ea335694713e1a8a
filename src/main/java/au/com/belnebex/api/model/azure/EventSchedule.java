/*
 * One entry of Fixture.EventSchedule; Gson fills it by field name, and times and coordinates stay
 * unparsed strings.
 */
package au.com.belnebex.api.model.azure;

public class EventSchedule{
    public int FixtureId;
    public int CompetitionId;
    public String Type;
    public String Title;
    public String Sponsor;
    public String Duration;
    public String Description;
    public String StartTime;
    public String EndTime;
    public String Longitude;
    public String Latitude;
}

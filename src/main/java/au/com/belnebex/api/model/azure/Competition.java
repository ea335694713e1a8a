/*
 * Competition record reached through Fixture.Competition and filled by Gson, which matches each
 * public field to the JSON key of the same name. Missing numeric or boolean keys leave 0 or false,
 * and missing objects and lists stay null.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class Competition{

    public int Id;
    public String StartDateTime;
    public String EndDateTime;
    public int GameType;
    public String Name;
    public String TwitterHandle;
    public String Url;
    public Tour Tour;
    public boolean IsWomensCompetition;
    public List<CompetitionFormat> Formats;
    /**
     * Teams are held as bare integers, not as nested Team objects.
     */
    public List<Integer> Teams;
    public String ThemeUrl;
    public String BannerImageUrl;
    public String ImageUrl;
    public String InteractId;
    public String StatisticsProvider;
    public int Order;
    public boolean ViewerVerdict;
    public String InteractSeasonId;
    public String InteractHostId;
    public int Priority;
    public String RelatedSeriesIds;
    public boolean DrinksNotificationEnabled;
    public int GameStatusId;
}

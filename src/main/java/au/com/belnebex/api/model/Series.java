package au.com.belnebex.api.model;

/**
 * A series (competition season). Dates are "MM/dd/yyyy".
 */
public class Series {
    public int id;
    public String name;
    public String shortName;
    public String shieldImageUrl;
    public String status;
    public String startDateTime;
    public String endDateTime;
    public String seriesUrl;
    public String themeUrl;
}

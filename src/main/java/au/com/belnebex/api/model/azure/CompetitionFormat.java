/*
 * One entry of Competition.Formats, filled by Gson from matching JSON keys.
 */
package au.com.belnebex.api.model.azure;

public class CompetitionFormat{
    public String SeriesFormatName;
    public String DisplayName;
    public String AssociatedMatchType;
}

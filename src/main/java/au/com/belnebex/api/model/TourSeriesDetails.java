/*
 * One series of a tour, with its id, match type and status as strings.
 */
package au.com.belnebex.api.model;

public class TourSeriesDetails {
    public String seriesId;
    public String matchType;
    public String seriesStatus;
}

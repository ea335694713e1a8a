/*
 * A tour: name, banner, logo, start and end dates, and its series.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class TourDetails {
    public String name;
    public String banner;
    public String logo;
    public String startDate;
    public String endDate;
    public List<TourSeriesDetails> series;
}

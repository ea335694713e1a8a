package au.com.belnebex.api.model;

import java.util.List;

/**
 * Every series, and the tours that group them.
 */
public class SeriesListResponse {
    public SeriesList seriesList;
    public TourList tourList;

    public static class SeriesList {
        public List<Series> series;
    }

    public static class TourList {
        public List<TourDetails> tours;
    }
}

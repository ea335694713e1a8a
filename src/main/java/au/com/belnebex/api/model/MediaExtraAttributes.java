package au.com.belnebex.api.model;

import java.util.List;

/**
 * What news articles and videos share: the series they belong to.
 */
public class MediaExtraAttributes {
    public List<Series> series;

    public static class Series {
        public String name;
    }
}

/*
 * Filter list item built from a Series: it copies the id, shield image URL, short name and full
 * name, and a null series leaves ListItem's defaults.
 */
package au.com.belnebex.filter;

import au.com.belnebex.api.model.Series;

public class SeriesItem extends ListItem {
    private Series series;

    public SeriesItem(Series series) {
        this.series = series;
        populateFromSeries();
    }

    private void populateFromSeries() {
        if( series != null ){
            id = series.id;
            imageUrl = series.shieldImageUrl;
            shortName = series.shortName;
            name = series.name;
        }
    }
}

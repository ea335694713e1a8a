// Stand-in for the Brightcove Player SDK's model.Video (not served here): properties ("id", "name",
// "duration" in milliseconds, ...) and its source collections by delivery type.
package com.brightcove.player.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Video {

    private final Map<String, Object> properties;
    private final Map<DeliveryType, SourceCollection> sourceCollections = new LinkedHashMap<>();

    public Video(Map<String, Object> properties, Set<SourceCollection> sourceCollections, List<CuePoint> cuePoints) {
        this.properties = properties;
        for (SourceCollection sourceCollection : sourceCollections) {
            this.sourceCollections.put(sourceCollection.getDeliveryType(), sourceCollection);
        }
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Map<DeliveryType, SourceCollection> getSourceCollections() {
        return sourceCollections;
    }

    public String getId() {
        Object id = properties.get("id");
        return id == null ? null : id.toString();
    }

    /** The duration in milliseconds; 0 when unknown. */
    public int getDuration() {
        Object duration = properties.get("duration");
        if (duration instanceof Number) {
            return ((Number) duration).intValue();
        }
        try {
            return duration == null ? 0 : Integer.parseInt(duration.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

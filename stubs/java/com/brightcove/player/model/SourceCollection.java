// Stand-in for the Brightcove Player SDK's model.SourceCollection (not served here): the sources of one delivery type.
package com.brightcove.player.model;

import java.util.LinkedHashSet;
import java.util.Set;

public class SourceCollection {

    private final Set<Source> sources = new LinkedHashSet<>();
    private final DeliveryType deliveryType;

    public SourceCollection(Source source, DeliveryType deliveryType) {
        sources.add(source);
        this.deliveryType = deliveryType;
    }

    public Set<Source> getSources() {
        return sources;
    }

    public DeliveryType getDeliveryType() {
        return deliveryType;
    }
}

// Stand-in for the Brightcove Player SDK's model.Source (not served here): a URL of one delivery type.
package com.brightcove.player.model;

public class Source {

    private final String url;

    public Source(String url, DeliveryType deliveryType) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

// Stand-in for the Brightcove Player SDK's model.DeliveryType (not served here).
package com.brightcove.player.model;

public enum DeliveryType {
    HLS, DASH, MP4, UNKNOWN
}

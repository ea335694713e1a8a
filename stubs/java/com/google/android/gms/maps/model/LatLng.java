// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.LatLng (the served
// play-services-maps is androidx-only): a latitude/longitude pair in degrees.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

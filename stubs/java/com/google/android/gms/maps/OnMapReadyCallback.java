// Stand-in for Google Play services Maps' com.google.android.gms.maps.OnMapReadyCallback (the served
// play-services-maps is androidx-only): told when a map is ready to use.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnMapReadyCallback (the served Maps SDK gives no map without Google
 * Play services): told the map once a MapView has it ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' LatLng (the served Maps SDK gives no map without Google Play
 * services): a point in degrees. android-maps-utils reads and makes it through this constructor
 * and these two fields.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Kept as given; Google Maps clamps latitude and wraps longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

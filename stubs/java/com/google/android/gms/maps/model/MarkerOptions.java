package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' MarkerOptions (the served Maps SDK gives no map without Google Play
 * services): where a marker goes, its title, image and the point of the image on its position.
 */
public final class MarkerOptions {
    LatLng position;
    String title;
    BitmapDescriptor icon;
    float anchorU = 0.5f, anchorV = 1f;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** The image's point, as shares of its width and height, that sits on the position. */
    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }
}

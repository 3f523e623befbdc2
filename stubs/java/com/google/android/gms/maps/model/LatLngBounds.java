package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' LatLngBounds (the served Maps SDK gives no map without Google Play
 * services): only its Builder, which grows to take in each point it is given.
 */
public final class LatLngBounds {
    private LatLngBounds() {
    }

    public static final class Builder {
        double south = Double.POSITIVE_INFINITY, north = Double.NEGATIVE_INFINITY;
        double west = Double.POSITIVE_INFINITY, east = Double.NEGATIVE_INFINITY;

        /**
         * Plain min and max; Google Maps' bounds can cross the antimeridian.
         */
        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }
    }
}

package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Maps' CameraUpdate (the served Maps SDK gives no map without Google Play
 * services): a new camera centre, a new zoom, or both.
 */
public final class CameraUpdate {
    /** null keeps the centre; NaN keeps the zoom. */
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

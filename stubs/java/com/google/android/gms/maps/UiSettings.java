package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings (the served Maps SDK gives no map without Google Play
 * services): the stand-in map draws no controls, so the setting is only kept.
 */
public final class UiSettings {
    boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}

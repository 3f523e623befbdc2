package com.google.android.gms.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' Polyline (the served Maps SDK gives no map without Google Play
 * services): a line on the stand-in GoogleMap, drawn in its MapView until it is removed.
 */
public final class Polyline {
    private final List<Polyline> map;
    private final View view;
    private final List<LatLng> points;
    private final float width;
    private final int color;

    public Polyline(PolylineOptions options, List<Polyline> map, View view) {
        this.map = map;
        this.view = view;
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        map.remove(this);
        view.invalidate();
    }
}

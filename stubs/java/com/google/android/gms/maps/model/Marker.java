package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

/**
 * Stand-in for Google Maps' Marker (the served Maps SDK gives no map without Google Play
 * services): a marker on the stand-in GoogleMap, drawn in its MapView until it is removed.
 */
public final class Marker {
    private final List<Marker> map;
    private final View view;
    private final String title;
    private final BitmapDescriptor icon;
    private final float anchorU, anchorV;
    private LatLng position;
    private boolean visible = true;

    public Marker(MarkerOptions options, List<Marker> map, View view) {
        this.map = map;
        this.view = view;
        position = options.position;
        title = options.title;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        view.invalidate();
    }

    public String getTitle() {
        return title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        view.invalidate();
    }

    /** The stand-in map opens no info windows, so there is none to hide. */
    public void hideInfoWindow() {
    }

    public void remove() {
        map.remove(this);
        view.invalidate();
    }

    /** Draws the image with its anchor on the point, or a red dot for a marker without one. */
    public void draw(Canvas canvas, PointF point) {
        if (!visible) return;
        Drawable drawable = icon != null ? icon.drawable(view.getContext()) : null;
        if (drawable == null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawCircle(point.x, point.y, 6 * view.getResources().getDisplayMetrics().density, paint);
            return;
        }
        int width = drawable.getIntrinsicWidth(), height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) width = height = (int) (32 * view.getResources().getDisplayMetrics().density);
        int left = Math.round(point.x - anchorU * width), top = Math.round(point.y - anchorV * height);
        drawable.setBounds(left, top, left + width, top + height);
        drawable.draw(canvas);
    }
}

/*
 * Each change marks the MapView for redraw, and draw lays all polylines first, then the markers
 * over them.
 */
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (the served Maps SDK gives no map without Google Play
 * services): keeps the camera, markers and polylines it is given and draws them in its MapView,
 * placed by the Web Mercator projection at the camera's zoom.
 */
public final class GoogleMap {
    /**
     * Nothing here takes or calls these listeners, so taps on markers reach no code, unlike Google
     * Maps, whose GoogleMap has setters for both.
     */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    private final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    GoogleMap(View view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        // The zoom is kept as given, unlike Google Maps, which holds it within the map's minimum
        // and maximum zoom.
        if (!Float.isNaN(update.zoom)) zoom = update.zoom;
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines, view);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    /** The camera's centre is the centre of the view less this padding. */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    void draw(Canvas canvas, int width, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline polyline : polylines) {
            Path path = new Path();
            List<LatLng> points = polyline.getPoints();
            for (int i = 0; i < points.size(); i++) {
                PointF point = toScreen(points.get(i), width, height);
                if (i == 0) path.moveTo(point.x, point.y);
                else path.lineTo(point.x, point.y);
            }
            paint.setColor(polyline.getColor());
            paint.setStrokeWidth(polyline.getWidth());
            canvas.drawPath(path, paint);
        }
        for (Marker marker : markers) {
            marker.draw(canvas, toScreen(marker.getPosition(), width, height));
        }
    }

    private PointF toScreen(LatLng latLng, int width, int height) {
        double world = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
        float x = paddingLeft + (width - paddingLeft - paddingRight) / 2f;
        float y = paddingTop + (height - paddingTop - paddingBottom) / 2f;
        return new PointF(x + (float) ((worldX(latLng) - worldX(target)) * world),
                y + (float) ((worldY(latLng) - worldY(target)) * world));
    }

    private static double worldX(LatLng latLng) {
        return (latLng.longitude + 180) / 360;
    }

    private static double worldY(LatLng latLng) {
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}

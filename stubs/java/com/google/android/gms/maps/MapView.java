package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Google Maps' MapView (the served Maps SDK gives no map without Google Play
 * services, and draws no tiles here): a plain View that draws its GoogleMap's polylines and
 * markers over a plain ground, around the map's camera.
 */
public class MapView extends View {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the map to the callback on the main thread, as soon as the queue gets to it. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    // The lifecycle calls the host forwards: the stand-in holds no tiles, location or threads.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xFFE8EEE4);
        map.draw(canvas, getWidth(), getHeight());
    }
}

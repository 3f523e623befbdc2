package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for Google Maps' BitmapDescriptor (the served Maps SDK gives no map without Google
 * Play services): a marker's image, a bitmap or a drawable resource.
 */
public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    Drawable drawable(Context context) {
        return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : context.getDrawable(resourceId);
    }
}

package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the Maps SDK's BitmapDescriptor (no registry serves the SDK; see README): a
 * marker's icon, from a drawable resource.
 */
public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public Bitmap decode(Resources resources) {
        return BitmapFactory.decodeResource(resources, resourceId);
    }
}

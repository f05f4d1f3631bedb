// Stand-in for the maps library's BitmapDescriptor: no renderer here, so it only records which
// image (a drawable resource id) or which default-pin hue a marker shows.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** The drawable resource id, or 0 for a default pin. */
    public int getResourceId() {
        return resourceId;
    }

    /** The default pin's hue, or NaN for a resource image. */
    public float getHue() {
        return hue;
    }
}

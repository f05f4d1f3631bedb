// Stand-in for the services library's LocationRequest: the update interval and distance handed on
// to LocationManager.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long interval = 60 * 60 * 1000;
    float smallestDisplacement;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** Every enabled provider feeds the updates here, whatever the priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** LocationManager has no separate fastest rate; the interval alone is handed on. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }
}

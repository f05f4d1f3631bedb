// Stand-in for the analytics library's Tracker: there is no analytics service here; it only names
// the tracking id it was made for.
package com.google.android.gms.analytics;

public final class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getTrackingId() {
        return trackingId;
    }
}

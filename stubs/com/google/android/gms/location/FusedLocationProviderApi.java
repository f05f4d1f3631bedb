// Stand-in for the services library's fused location API: no services host here, so it hands on to
// android.location.LocationManager (the newest last-known fix, updates from enabled providers).
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {
    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager = client.getLocationManager();
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /** Updates arrive on the calling thread's looper until the client disconnects. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                       final LocationListener listener) {
        LocationManager locationManager = client.getLocationManager();
        for (String provider : locationManager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue; // it only repeats the other providers' fixes
            }
            android.location.LocationListener forward = listener::onLocationChanged;
            locationManager.requestLocationUpdates(provider, request.interval, request.smallestDisplacement, forward);
            client.addLocationListener(forward);
        }
    }
}

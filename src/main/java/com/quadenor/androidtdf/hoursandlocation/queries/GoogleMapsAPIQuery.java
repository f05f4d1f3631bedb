/*
 * Builds a directions web-service request from the device's current location to a booth's
 * coordinates and puts it on the application-wide network queue. The constructor captures the
 * context, location and booth info. performQuery reads the query type from its first argument; a
 * coordinate query builds the URL and enqueues a Volley JSON request. Success goes to the caller's
 * listener and failure to this object's onErrorResponse.
 */
package com.quadenor.androidtdf.hoursandlocation.queries;

import android.content.Context;
import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.objects.TktsBoothInfo;
import com.quadenor.androidtdf.applicationwide.queries.Query;

import org.json.JSONObject;

public class GoogleMapsAPIQuery<T> implements Query<T>, Response.ErrorListener {

    public static final int COORDINATE_QUERY = 0;
    public static final int NAME_QUERY = 1;

    Location currentLocation;
    TktsBoothInfo info;
    Context mContext;

    public GoogleMapsAPIQuery(Context context, Location location, TktsBoothInfo info) {
        currentLocation = location;
        this.info = info;
        mContext = context;
    }

    @Override
    public void performQuery(Response.Listener<T> responseListener, int... args) {
        // args must hold at least one value; an empty call throws ArrayIndexOutOfBoundsException.
        int queryType = args[0];

        if (queryType == COORDINATE_QUERY) {
            // The cast is unchecked, so for a coordinate query the caller's listener has to accept
            // a JSONObject response.
            performCoordinateQuery((Response.Listener<JSONObject>) responseListener);
        }
    }

    private void performCoordinateQuery(Response.Listener<JSONObject> responseListener) {
        String url = "https://maps.googleapis.com/maps/api/directions/json?";

        // For example, a location of 40.75, -73.98 produces origin=40.75,-73.98.
        url += "origin=" + String.valueOf(currentLocation.getLatitude()) + "," + String.valueOf(currentLocation.getLongitude());
        url += "&destination=" + info.coordinates.latitude + "," + info.coordinates.longitude;
        url += "&key=YOUR_API_KEY";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, responseListener, this);
        TktsApplication.enqueueNetworkRequest(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}

/*
 * Fetches booth information from a tickets web API and delivers the JSON to a caller's Volley
 * listener through the application-wide request queue. performQuery picks the request from its
 * first argument. A value of -1 asks for all booths, which comes back as an array. Any other value
 * is a booth index: it is mapped to an id, looked up in the shared
 * TktsApplication.sTicketBoothsInfo map, and turned into a per-booth URL. The per-booth request
 * has its own error handler, which logs and passes an empty JSONObject to the listener so the
 * caller still hears back; the other requests send errors to this class's onErrorResponse.
 */
package com.quadenor.androidtdf.hoursandlocation.queries;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.objects.TktsBooth;
import com.quadenor.androidtdf.applicationwide.queries.Query;

import org.json.JSONArray;
import org.json.JSONObject;

public class TktsBoothInfoQuery<T> implements Query<T>, Response.ErrorListener {

    private static final String TAG = "TktsBoothInfoQuery";

    @Override
    public void performQuery(Response.Listener<T> responseListener, int... args) {
        // args must hold at least one value, or this throws ArrayIndexOutOfBoundsException.
        int boothIndex = args[0];
        // The listener's type must match the branch: JSONArray for -1, JSONObject for a booth
        // index, because both casts are unchecked.
        if (boothIndex != -1) {
            performBoothQuery((Response.Listener<JSONObject>) responseListener, boothIndex);
        } else {
            performAllBoothsInfoQuery((Response.Listener<JSONArray>) responseListener);
        }
    }

    public void performAllBoothsInfoQuery(Response.Listener<JSONArray> responseListener) {
        String url = "https://api.tickets.example/tkts/1.2/tktsboothinfo/";
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, responseListener, this);
        TktsApplication.enqueueNetworkRequest(request);
    }

    public void performBoothQuery(Response.Listener<JSONObject> responseListener, int boothIndex) {
        // The index is converted to a booth id first, and the lookup only succeeds once
        // sTicketBoothsInfo has been filled.
        final TktsBooth boothInfo = TktsApplication.sTicketBoothsInfo.get(TktsBooth.getBoothIdFromIndex(boothIndex));

        // Ticket booth is unknown
        if (boothInfo == null) {
            Log.d(TAG, "Error - unknown booth id! " + boothIndex);
            // For an unknown booth the listener is never called, so the caller receives no
            // response at all.
            return;
        }

        String url = "https://api.tickets.example/tkts/1.2/tktsboothinfo/";
        // The booth code becomes the last path segment, after the trailing slash of the base URL.
        url += boothInfo.getBoothCode();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, responseListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error getting ktsboothinfo/" + boothInfo.getBoothName());
                // On failure the listener gets an empty object with no keys, so it must treat that
                // as "no data" rather than as a valid booth.
                responseListener.onResponse(new JSONObject());
            }
        });
        TktsApplication.enqueueNetworkRequest(request);
    }

    /**
     * Fetches one booth by a code fixed in the URL, without the map lookup, and sends errors to
     * onErrorResponse.
     */
    private void performTisqInfoQuery(Response.Listener<JSONObject> responseListener) {
        String url = "https://api.tickets.example/tkts/1.2/tktsboothinfo/tisq";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, responseListener, this);
        TktsApplication.enqueueNetworkRequest(request);
    }


    private void performSsspInfoQuery(Response.Listener<JSONObject> responseListener) {
        String url = "https://api.tickets.example/tkts/1.2/tktsboothinfo/sssp";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, responseListener, this);
        TktsApplication.enqueueNetworkRequest(request);
    }


    private void performLincInfoQuery(Response.Listener<JSONObject> responseListener) {
        String url = "https://api.tickets.example/tkts/1.2/tktsboothinfo/linc";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, responseListener, this);
        TktsApplication.enqueueNetworkRequest(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {}
}

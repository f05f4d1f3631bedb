/*
 * Sends one GET for the fixed URL through the app's shared request queue. The JSON answer goes to
 * the caller's listener, and errors go to this object, which discards them, so the caller hears
 * only of success.
 */
package com.quadenor.androidtdf.shows.queries;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.queries.Query;

import org.json.JSONObject;

/**
 * Asks the distance matrix for the URL it was built with; the URL already holds both ends.
 */
public class DirectionsMatrixApiQuery implements Query<JSONObject>, Response.ErrorListener {
    private final String url;

    public DirectionsMatrixApiQuery(String url) {
        this.url = url;
    }

    @Override
    public void performQuery(Response.Listener<JSONObject> callback, int... args) {
        // The varargs are not used, and the null body makes the request a plain GET.
        TktsApplication.enqueueNetworkRequest(new JsonObjectRequest(Request.Method.GET,
                url,
                (JSONObject) null,
                callback,
                this));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        //do nothing
    }
}

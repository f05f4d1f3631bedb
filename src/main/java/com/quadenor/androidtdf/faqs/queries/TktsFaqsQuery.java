/*
 * Issues a GET for a JSON array through the application-wide request queue and hands the result to
 * one listener. That listener receives either the server's array or, after any network or parse
 * error, an empty array, so callers handle a single callback path.
 */
package com.quadenor.androidtdf.faqs.queries;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.queries.Query;

import org.json.JSONArray;

/**
 * Fetches the FAQ language list as a JSON array. On an error the caller's listener gets an empty
 * array.
 */
public class TktsFaqsQuery implements Query<JSONArray>, Response.ErrorListener {

    /**
     * Kept from the last performQuery call so the error callback can reach the same listener; a
     * later call replaces it.
     */
    private Response.Listener<JSONArray> listener;

    @Override
    public void performQuery(Response.Listener<JSONArray> listener, int... resultCount) {
        this.listener = listener;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, "https://api.booth-service.example/booth/1.2/faqlanguage", null, listener, this);
        TktsApplication.enqueueNetworkRequest(request);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        listener.onResponse(new JSONArray());
    }
}

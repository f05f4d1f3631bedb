/*
 * Builds and sends one GET per show id through the app's shared queue, with both listeners read at
 * the moment performQuery builds each request.
 */
package com.quadenor.androidtdf.shows.queries;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.queries.Query;

import org.json.JSONObject;

/**
 * Fetches a show's details. The listeners are set first, then performQuery sends one request per
 * show id.
 */
public class TktsShowQuery {
    private Response.Listener<JSONObject> successListener;
    private Response.ErrorListener errorListener;

    public static TktsShowQuery newQuery() {
        return new TktsShowQuery();
    }

    public TktsShowQuery setSuccessListener(Response.Listener<JSONObject> listener) {
        this.successListener = listener;
        return this;
    }

    public TktsShowQuery setErrorListener(Response.ErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    /**
     * No ids sends nothing, and a repeated id sends a repeated request.
     */
    public void performQuery(int... ids) {
        for (int id : ids) {
            // The URL is the base URL plus "show/" plus the id, e.g. id 42 ends in "show/42".
            TktsApplication.enqueueNetworkRequest(new JsonObjectRequest(Request.Method.GET,
                    Query.BASE_HTTPS_URL + "show/" + id,
                    (JSONObject) null,
                    successListener,
                    errorListener));
        }
    }
}

/*
 * Fetches one full article by id. The first int argument is appended to the article endpoint, and
 * a GET request for a JSON object is queued on the application's network queue, with the parsed
 * object passed to the given listener.
 */
package com.quadenor.androidtdf.magazine.queries;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.queries.Query;

import org.json.JSONObject;

public class TktsArticleQuery implements Query<JSONObject>, Response.ErrorListener {

    private static final String REQUEST_URL = "https://api.theatre-tickets.example/tkts/1.2/article/";

    @Override
    public void performQuery(Response.Listener<JSONObject> listener, int... data) {
        // A call with no int argument throws ArrayIndexOutOfBoundsException here.
        String requestUrl = REQUEST_URL + data[0];
        TktsApplication.enqueueNetworkRequest(new JsonObjectRequest(Request.Method.GET, requestUrl, null, listener, this));
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }


}

package com.quadenor.androidtdf.magazine.queries;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.queries.Query;

import org.json.JSONArray;

public class TktsArticleHeaderQuery implements Query<JSONArray>, Response.ErrorListener {

    /**
     * The number of headers wanted, data[0], is appended, so 20 requests ".../articleheader/20".
     * The response is a JSON array.
     */
    private static final String REQUEST_URL = "https://api.theatre-tickets.example/tkts/1.2/articleheader/";
    private Response.Listener<JSONArray> listener;

    @Override
    public void performQuery(Response.Listener<JSONArray> listener, int... data) {
        String requestUrl = REQUEST_URL + data[0];
        this.listener = listener;
        TktsApplication.enqueueNetworkRequest(new JsonArrayRequest(Request.Method.GET, requestUrl, null, listener, this));
    }

    /**
     * On a failure the listener gets an empty array, so callers always get one callback (a
     * refresh spinner stops) and see no articles.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onResponse(new JSONArray());
    }


}

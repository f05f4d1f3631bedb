/*
 * Sends a GET for the filtered show search JSON object through the application's network queue and
 * passes the result to the callback.
 */
package com.quadenor.androidtdf.live.queries;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.queries.Query;

import org.json.JSONObject;

public class TktsFilteredShowsQuery implements Query<JSONObject>, Response.ErrorListener {

    @Override
    public void performQuery(Response.Listener<JSONObject> callback, int... booth) {

        String url;
        url = "https://api.ticket-service.example/1.2/showsearch/venue/broadway";
        // The booth arguments are ignored; the cast on null chooses the JSONObject body
        // constructor.
        TktsApplication.enqueueNetworkRequest(new JsonObjectRequest(Request.Method.GET,
                url,
                (JSONObject) null,
                callback,
                this));
    }

    /**
     * Errors are dropped, leaving the callback uncalled on failure.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // do nothing
    }

}

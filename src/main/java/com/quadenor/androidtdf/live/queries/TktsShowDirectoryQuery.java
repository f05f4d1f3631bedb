/*
 * Sends a GET for the show directory JSON array through the application's network queue and passes
 * it to the callback.
 */
package com.quadenor.androidtdf.live.queries;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.queries.Query;

import org.json.JSONArray;

public class TktsShowDirectoryQuery implements Query<JSONArray>, Response.ErrorListener {

    @Override
    public void performQuery(Response.Listener<JSONArray> callback, int... Index) {
        String url;

        url = "https://api.ticket-service.example/1.2/showdirectory";
        // The index arguments are ignored; the cast on null selects the JSONArray body
        // constructor.
        TktsApplication.enqueueNetworkRequest(new JsonArrayRequest(Request.Method.GET,
                url,
                (JSONArray) null,
                callback,
                this));
    }

    /**
     * Errors are dropped, so the callback is not called when the request fails.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        //do nothing
    }
}

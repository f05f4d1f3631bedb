/*
 * Posts the ids of the shows saved in shared preferences as a JSON array and hands the JSON array
 * response to the callback. On a network error the same callback receives an empty array, so
 * callers handle failure through their normal response path.
 */
package com.quadenor.androidtdf.live.queries;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.TktsSharedPreferences;
import com.quadenor.androidtdf.applicationwide.queries.Query;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TktsMyListQuery implements Query<JSONArray> {

    private static final String TAG = "TktsMyListQuery";

    @Override
    public void performQuery(final Response.Listener<JSONArray> callback,
                             int... booth) {
        List<String> shows = TktsSharedPreferences.getShowIdList();
        // Joins the saved ids into JSON array text by hand, e.g. ids 12 and 40 give "[12,40]", and
        // no saved ids give "[]".
        StringBuilder showsPost = new StringBuilder();
        JSONArray postJson = new JSONArray();
        showsPost.append("[");
        for (int i=0; i<shows.size(); i++) {
            showsPost.append(shows.get(i));
            if (i < shows.size()-1) {
                showsPost.append(",");
            }
        }
        showsPost.append("]");

        String showsJsonStr = showsPost.toString();
        Log.d(TAG, "Want shows: " + showsJsonStr);

        // Parsing the built text yields the POST body; if a stored id is not valid JSON the parse
        // throws and the body stays the empty array created above.
        try {

            postJson = new JSONArray(showsJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "Getting shows: " + postJson.toString());

        TktsApplication.enqueueNetworkRequest(new JsonArrayRequest(Request.Method.POST,
                "https://api.ticket-service.example/1.2/mylist/",
                postJson,
                callback,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.d(TAG, "Error fetching mylist!");
                        // Replaces the failure with an empty array so the callback runs as if no
                        // shows came back.
                        callback.onResponse(new JSONArray());
                    }
                }));
    }
}

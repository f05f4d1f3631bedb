/*
 * Fetches the extras menu as a JSON array with a GET request queued through TktsApplication.
 * Success goes straight to the caller's listener. Because this object is the error listener, the
 * caller receives an empty array on failure.
 */
package com.quadenor.androidtdf.extras.queries;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.queries.Query;

import org.json.JSONArray;

public class TktsExtrasQuery implements Query<JSONArray>, Response.ErrorListener {

  private Response.Listener<JSONArray> listener;

  @Override
  public void performQuery(final Response.Listener<JSONArray> listener, final int... integers) {
    // Stored so that onErrorResponse can reach the same listener; the integers argument is not
    // used.
    this.listener = listener;
    // A null request body is passed because a GET sends none.
    TktsApplication.enqueueNetworkRequest(new JsonArrayRequest(Request.Method.GET,
        "https://api.example-org.example/tkts/1.2/extrasmenu",
        null,
        listener,
        this));
  }

  /**
   * On a failure the listener gets an empty array, so the extras screen shows only its fixed
   * support row.
   */
  @Override
  public void onErrorResponse(final VolleyError volleyError) {
    listener.onResponse(new JSONArray());
  }
}

package com.quadenor.androidtdf.extras.queries;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.queries.Query;

import org.json.JSONArray;

/**
 * GETs the extras menu as a JSON array. The integers argument is ignored.
 */
public class TktsExtrasQuery implements Query<JSONArray>, Response.ErrorListener {

  @Override
  public void performQuery(final Response.Listener<JSONArray> listener, final int... integers) {
    TktsApplication.enqueueNetworkRequest(new JsonArrayRequest(Request.Method.GET,
        "https://api.example-org.example/tkts/1.2/extrasmenu",
        null,
        listener,
        this));
  }

  /**
   * Errors are dropped and the listener is not called, so the extras screen adds no rows at all.
   */
  @Override
  public void onErrorResponse(final VolleyError volleyError) {
  }
}

/*
 * Contract for a request that delivers a T to a Volley listener, given zero or more integer ids,
 * plus shared base URL constants.
 */
package com.quadenor.androidtdf.applicationwide.queries;

import com.android.volley.Response;

public interface Query<T> {
    String BASE_HTTP_URL = "https://api.listings.example/booth/1.2/", BASE_HTTPS_URL = "https://api.listings.example/booth/1.2/",
            DebugUrl = "http://203.0.113.10/";


    void performQuery(Response.Listener<T> listener,  int... id);
}

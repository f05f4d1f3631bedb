/*
 * Fetches booth data: either the list of all booths as a JSON array, or one booth's JSON object
 * addressed by its code. performQuery chooses the path from its first argument and casts the
 * untyped callback to the listener type that path delivers, so the caller must pass a matching
 * listener. The request error listeners answer with an empty array or object, so the callback runs
 * on failure too.
 */
package com.quadenor.androidtdf.live.queries;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.objects.TktsBooth;
import com.quadenor.androidtdf.applicationwide.queries.Query;

import org.json.JSONArray;
import org.json.JSONObject;

public class TktsShowsListQuery<T> implements Query<T>, Response.ErrorListener {

    private static final String TAG = "TktsShowsListQuery";

    /**
     * At least one int must be passed, since boothId[0] is read. The casts are unchecked, so a
     * listener of the wrong type fails only when the response reaches it, not here.
     */
    @Override
    public void performQuery(Response.Listener<T> callback, int... boothId) {

        // -1 requests the list of all booths
        if (boothId[0] != -1)
            performBoothQuery((Response.Listener<JSONObject>) callback, boothId[0]);
        else
            performAllBoothsQuery((Response.Listener<JSONArray>) callback);
    }

    /**
     * Requests every booth; a failure hands an empty JSON array to the same callback.
     */
    private void performAllBoothsQuery(final Response.Listener<JSONArray> callback) {

        String url = "https://api.ticket-service.example/1.2/tktsbooth";
        TktsApplication.enqueueNetworkRequest(new JsonArrayRequest(Request.Method.GET,
                url,
                (JSONArray) null,
                callback,
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("CWG", "Error getting tktsbooth");
                        callback.onResponse(new JSONArray());
                    }
                }));
    }

    /**
     * The booth table must already hold boothId, because the URL is built from that booth's code;
     * an unknown id logs and returns without ever calling the callback.
     */
    private void performBoothQuery(
            final Response.Listener<JSONObject> callback, final int boothId) {
        final TktsBooth ticketBooth = TktsApplication.sTicketBoothsInfo.get(boothId);
        if (ticketBooth == null) {
            Log.d(TAG, "Error - unknown booth id! " + boothId);
            return;
        }
        // For example, a booth with code ABC gives the path tktsbooth/ABC.
        String url = "https://api.ticket-service.example/1.2/tktsbooth/"
                + ticketBooth.getBoothCode();

        TktsApplication.enqueueNetworkRequest(new JsonObjectRequest(Request.Method.GET,
                url,
                (JSONObject) null,
                callback,
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "Error getting ktsbooth/"
                                + ticketBooth.getBoothName());
                        // An empty object takes the place of the failed response so the listener
                        // still runs.
                        callback.onResponse(new JSONObject());
                    }
                }));

    }

    /**
     * Requests one fixed booth path directly, skipping the booth table lookup performBoothQuery
     * needs; an error delivers an empty object.
     */
    private void performTisqQuery(final Response.Listener<JSONObject> callback) {

        String url = "https://api.ticket-service.example/1.2/tktsbooth/tisq";
        TktsApplication.enqueueNetworkRequest(new JsonObjectRequest(Request.Method.GET,
                url,
                (JSONObject) null,
                callback,
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("CWG", "Error getting ktsbooth/tisq");
                        callback.onResponse(new JSONObject());
                    }
                }));
    }

    /**
     * Same pattern as the fixed-path request above, for its own booth path, with an empty object
     * on error.
     */
    private void performSsspQuery(final Response.Listener<JSONObject> callback) {

        String url = "https://api.ticket-service.example/1.2/tktsbooth/sssp";
        TktsApplication.enqueueNetworkRequest(new JsonObjectRequest(Request.Method.GET,
                url,
                (JSONObject) null,
                callback,
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("CWG", "Error getting tktsbooth/sssp");
                        callback.onResponse(new JSONObject());
                    }
                }));
    }

    /**
     * Same pattern again for a third fixed booth path, returning an empty object on error.
     */
    private void performLincQuery(final Response.Listener<JSONObject> callback) {

        String url = "https://api.ticket-service.example/1.2/tktsbooth/linc";
        TktsApplication.enqueueNetworkRequest(new JsonObjectRequest(Request.Method.GET,
                url,
                (JSONObject) null,
                callback,
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("CWG", "Error getting ktsbooth/linc");
                        callback.onResponse(new JSONObject());
                    }
                }));
    }

    /**
     * Left empty; each request built here supplies its own anonymous error listener instead of
     * this one.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }
}

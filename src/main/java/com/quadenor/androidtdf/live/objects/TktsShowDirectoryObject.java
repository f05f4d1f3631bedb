/*
 * Reads one show directory entry from JSON into public fields.
 */
package com.quadenor.androidtdf.live.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TktsShowDirectoryObject {

    public int showId = 0;
    public String title = "";
    public String showType = "";
    public String genre = "";

    public TktsShowDirectoryObject(JSONObject dataJson) {

        // Keys are read in order and the first missing or mistyped one stops the rest, leaving
        // those fields at 0 and empty strings.
        try {
            showId = dataJson.getInt("ShowID");
            title = dataJson.getString("ShowName");
            showType = dataJson.getString("ShowType");
            genre = dataJson.getString("Genre");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}

/*
 * Copies show id, title, availability, type and play flag from one JSON object of the saved-list
 * response.
 */
package com.quadenor.androidtdf.live.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TktsMyListDataStruct {

    public int showId = -1;
    public String showTitle = "";
    public String showAvailibility = "";
    public String showType = "";
    public boolean isPlay = false;

    public TktsMyListDataStruct(JSONObject dataJson) {

        // Each getX throws on a missing or mistyped key and the catch ends parsing there, so
        // fields before the failing key are set while later ones keep their defaults of -1, empty
        // and false.
        try {
            showId = dataJson.getInt("ShowID");
            showTitle = dataJson.getString("Name");
            showAvailibility = dataJson.getString("Availability");
            showType = dataJson.getString("ShowType");
            isPlay = dataJson.getBoolean("IsPlay");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

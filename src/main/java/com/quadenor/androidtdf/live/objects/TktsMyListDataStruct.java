package com.quadenor.androidtdf.live.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TktsMyListDataStruct {

    public int showId = -1;
    public String showTitle = "";
    public String showAvailibility = "";
    public String showType = "";
    public boolean isPlay = false;

    public TktsMyListDataStruct(JSONObject alertDataJson) {

        // Parsing stops at the first missing or mistyped key; fields read before it keep their
        // values, the rest keep defaults such as showId -1.
        try {
            showId = alertDataJson.getInt("ShowID");
            showTitle = alertDataJson.getString("Name");
            showAvailibility = alertDataJson.getString("Availability");
            showType = alertDataJson.getString("ShowType");
            isPlay = alertDataJson.getBoolean("IsPlay");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

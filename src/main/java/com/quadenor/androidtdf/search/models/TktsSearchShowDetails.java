/*
 * Wraps one show from a search response, either parsed from a JSON object with ShowName and ShowID
 * keys or built directly from its parts. Equality and hashCode both use only the show id, so sets
 * and maps treat results sharing an id as one entry. toString yields the name, and the icon and
 * favorite flag are read live from the saved list each time.
 */
package com.quadenor.androidtdf.search.models;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.TktsSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class TktsSearchShowDetails {

    private String showName;
    private int showId;

    public TktsSearchShowDetails(JSONObject searchResult) {
        // If a key is missing or has the wrong type, the exception is printed and any field not
        // yet read keeps its default. For example, a missing ShowID leaves showId at 0.
        try {
            showName = searchResult.getString("ShowName");
            showId = searchResult.getInt("ShowID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public TktsSearchShowDetails(int showId, String showName) {
        this.showId = showId;
        this.showName = showName;
    }

    public String getShowName() {
        return showName;
    }

    public int getShowId() {
        return showId;
    }

    @Override
    public boolean equals(Object obj) {
        return showId == ((TktsSearchShowDetails)obj).showId;
    }

    @Override
    public String toString() {
        // Returns the name, so anything that shows the object as text, such as an ArrayAdapter,
        // lists the show name.
        return showName;
    }

    @Override
    public int hashCode() {
        return showId;
    }

    public int getIcon() {
        return TktsSharedPreferences.hasShowInList(showId) ? R.drawable.icn_bell_pressed : R.drawable.icn_bell;
    }

    public boolean isFavorite() {
        return TktsSharedPreferences.hasShowInList(showId);
    }
}

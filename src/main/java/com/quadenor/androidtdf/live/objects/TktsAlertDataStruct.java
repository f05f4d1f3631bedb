/*
 * Parses one alert from JSON and turns its target booth code into a numeric booth id by scanning
 * the booth table held by the application. Equality and hashing use only the alert id and the
 * target code, so two alerts that differ only in text count as the same alert.
 */
package com.quadenor.androidtdf.live.objects;

import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.objects.TktsBooth;

import org.json.JSONObject;

public class TktsAlertDataStruct {
    public String alertText, targetBooth;
    int alertID;
    int boothId;

    public TktsAlertDataStruct(JSONObject alertDataJson) {
        alertID = alertDataJson.optInt("AlertID", 0);
        alertText = alertDataJson.optString("AlertText", "");
        targetBooth = alertDataJson.optString("TargetBooth", "");
        // -1 stays when no booth in the table has this code; missing JSON keys give id 0 and empty
        // strings.
        boothId = -1;
        for(TktsBooth booth : TktsApplication.sTicketBoothsInfo.values()) {
            // Codes compare ignoring case, so "ABC" matches "abc", and the first matching booth
            // wins.
            if(booth.getBoothCode().equalsIgnoreCase(targetBooth)) {
                boothId = booth.getBoothId();
                break;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if( !(o instanceof TktsAlertDataStruct) ) return false;
        TktsAlertDataStruct other = (TktsAlertDataStruct) o;

        return alertID == other.alertID && targetBooth.equals(other.targetBooth);

    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, keeping equal alerts at equal hashes.
        int hashVal = alertID;
        hashVal = 31*hashVal + targetBooth.hashCode();
        return hashVal;
    }
}

/*
 * Holds one accessibility entry, a key and its HTML-rendered text, built from a JSON object and
 * passed between Android components as a Parcelable. The JSON constructor fills both fields, and
 * the private Parcel constructor restores them in the order writeToParcel wrote them.
 */
package com.quadenor.androidtdf.shows.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowAccessibilityInfoDataStruct implements Parcelable {
    public String accessibilityKey = "";
    public Spanned accessibilityInfo = new SpannedString("");

    public static final Parcelable.Creator<ShowAccessibilityInfoDataStruct> CREATOR = new Parcelable.Creator<ShowAccessibilityInfoDataStruct>() {
        public ShowAccessibilityInfoDataStruct createFromParcel(Parcel source) {
            return new ShowAccessibilityInfoDataStruct(source);
        }

        public ShowAccessibilityInfoDataStruct[] newArray(int size) {
            return new ShowAccessibilityInfoDataStruct[size];
        }
    };


    public ShowAccessibilityInfoDataStruct(JSONObject jo) {
        try {
            // If either key is missing, the JSONException is caught and printed, so any field not
            // yet assigned keeps its empty default.
            accessibilityKey = jo.getString("AccessibilityKey");
            this.accessibilityInfo  = Html.fromHtml(jo.getString("AccessibilityInfo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accessibilityKey);
        TextUtils.writeToParcel(this.accessibilityInfo, dest, flags);
    }

    private ShowAccessibilityInfoDataStruct(Parcel in) {
        this.accessibilityKey = in.readString();
        // Reads the CharSequence that TextUtils.writeToParcel wrote after the key string; wrapping
        // it in SpannedString gives the field its Spanned type.
        this.accessibilityInfo = new SpannedString(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Holds one past search: the term entered, the show id it led to, and the moment it was made,
 * which is stamped at construction. Instances move between Android components as Parcelables.
 * compareTo sorts them oldest first by that timestamp, and two entries count as equal when their
 * terms match. The bell icon depends on whether the show is in the list kept by
 * TktsSharedPreferences.
 */
package com.quadenor.androidtdf.search.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.TktsSharedPreferences;

import java.util.Date;

public class SearchHistoryModel implements Parcelable, Comparable<SearchHistoryModel> {

    private String searchTerm;
    private Date timestamp;
    private int showId;

    public SearchHistoryModel(String searchTerm, int showId) {
        this.searchTerm = searchTerm;
        this.showId = showId;
        timestamp = new Date();
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: string, long millis, int.
     * Changing one order without the other misreads every field after the change.
     */
    protected SearchHistoryModel(Parcel in) {
        searchTerm = in.readString();
        timestamp = new Date(in.readLong());
        showId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(searchTerm);
        dest.writeLong(timestamp.getTime());
        dest.writeInt(showId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchHistoryModel> CREATOR = new Creator<SearchHistoryModel>() {
        @Override
        public SearchHistoryModel createFromParcel(Parcel in) {
            return new SearchHistoryModel(in);
        }

        @Override
        public SearchHistoryModel[] newArray(int size) {
            return new SearchHistoryModel[size];
        }
    };

    @Override
    public int compareTo(SearchHistoryModel o) {
        // Orders by timestamp, so sorting a list puts the oldest search first; reverse it to get
        // the most recent first.
        return timestamp.compareTo(o.timestamp);
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public int getShowId() {
        return showId;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only the search term, so two entries with the same term but different shows or
        // times are equal.
        return searchTerm.equals(((SearchHistoryModel) obj).searchTerm);
    }

    public int getIconId() {
        // Returns the pressed bell drawable when the show is in the saved list, otherwise the
        // plain bell.
        return TktsSharedPreferences.hasShowInList(showId) ? R.drawable.icn_bell_pressed : R.drawable.icn_bell;
    }
}

/*
 * Builds a booth from one JSON object, keeping scalar status fields plus the raw JSON of three
 * show listings: next-day matinee, today and recent. Each getter call parses a listing afresh,
 * Broadway entries first, then OffBroadway, into either TktsShow lists deduplicated by a
 * LinkedHashSet or unfiltered TktsSearchShowDetails lists. Booth info arrives separately through
 * the Volley onResponse callback and stays null until then. Static helpers map between positions
 * and ids in TktsApplication.sTicketBoothsId.
 */
package com.quadenor.androidtdf.applicationwide.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.android.volley.Response;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.search.models.TktsSearchShowDetails;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single TKTS booth with its opening status and show listings.
 */
public final class TktsBooth implements Booth, Response.Listener<JSONObject>, Parcelable {

    public static final int ALL_BOOTHS = -1;

    private int boothId = 0;
    private String name = "";
    private String fullName = "";
    private boolean isOpen = false;
    public TktsBoothInfo boothInfo;
    public String openTime = "";
    private String openStatus = "";
    private String postDateTime = "";

    private String waitTime = "";
    private String closedMessage = "";


    /**
     * Compared case-insensitively against openStatus.
     */
    public static final String DELAYED_OPEN = "DelayedOpen";

    /* Raw show listings, split into Broadway and OffBroadway arrays when parsed */
    private JSONObject todaysTicketData;
    private JSONObject recentShowtimesData;
    private JSONObject nextDayMatineeTicketData;

    /**
     * An empty object leaves every field at its default; keys are read in order and the first
     * missing or mistyped one throws, leaving it and all later fields at defaults, e.g. a missing
     * WaitTime leaves openTime through fullName unset.
     */
    public TktsBooth(JSONObject boothData) {
        if (boothData.length() != 0) {
            try {
                this.boothId = boothData.getInt("BoothID");
                this.name = boothData.getString("Name");
                this.isOpen = boothData.getBoolean("IsOpen");
                this.waitTime = boothData.getString("WaitTime");
                this.openTime = boothData.getString("OpenTime");
                this.openStatus = boothData.getString("OpenStatus");
                this.closedMessage = boothData.getString("ClosedMessage");
                this.postDateTime = boothData.getString("PostDateTime");
                // isNull is true for an absent key as well as JSON null, so a booth without a
                // listing stores null and its getters return empty lists.
                this.nextDayMatineeTicketData = boothData.isNull("NextDayMatinee") ? null
                                               : boothData.getJSONObject("NextDayMatinee");
                this.todaysTicketData = boothData.isNull("ShowsToday") ? null : boothData.getJSONObject("ShowsToday");
                this.recentShowtimesData = boothData.isNull("RecentShowtimes") ? null : boothData.getJSONObject("RecentShowtimes");
                this.fullName = boothData.getString("FullName");

            } catch (JSONException e) {
                Log.d("TktsStand", "Error with json");
                e.printStackTrace();
            }
        }
    }

    public int getBoothId() {
        return this.boothId;
    }

    /**
     * Falls back to the first id when index is out of range and to 1 when the list is empty; e.g.
     * with ids [3, 5], index 1 gives 5 and index 7 gives 3.
     */
    public static int getBoothIdFromIndex(int index) {
        int id = 1;
        if(index >= 0 && index < TktsApplication.sTicketBoothsId.size()) {
            id = TktsApplication.sTicketBoothsId.get(index);
        }else if(TktsApplication.sTicketBoothsId.size() > 0 ){
            id = TktsApplication.sTicketBoothsId.get(0);
        }
        return id;
    }
    /**
     * Linear search; an unknown id maps to index 0, the same as the first booth.
     */
    public static int getBoothIndexFromId(int id) {
        int index = 0;
        for(Integer i : TktsApplication.sTicketBoothsId){
            if( i == id) return index;
            index++;
        }
    return 0;
    }

    @Override
    public boolean isOpenToday() {
        // True both for booths already open and for booths whose status says a delayed opening is
        // coming.
        return this.isCurrentlyOpen() || this.openStatus.equalsIgnoreCase(DELAYED_OPEN);
    }

    @Override
    public boolean isCurrentlyOpen() {
        // Either the boolean flag or an "Open" status counts as open.
        return (this.isOpen || openStatus.equalsIgnoreCase("Open"));
    }

    @Override
    public boolean hasDelayedOpening() {
        // Delayed only while not yet open; once isOpen is true this turns false even if the status
        // still reads DelayedOpen.
        return !this.isOpen && this.openStatus.equalsIgnoreCase(DELAYED_OPEN);
    }

    @Override
    public String getBoothName() {
        return this.fullName;
    }

    public String getFullName() {
        return this.fullName;
    }
    public String getBoothCode() {
        // Lower-cased short name, unlike getBoothName, which returns the full name.
        return this.name.toLowerCase();
    }

    @Override
    public List<TktsShow> getNextDayMatineeShows() {
        // LinkedHashSet drops shows equal under TktsShow's equals and hashCode while keeping
        // listing order.
        Set<TktsShow> shows = new LinkedHashSet<TktsShow>();

        addShowsToSet(shows, nextDayMatineeTicketData, true);

        return new ArrayList<TktsShow>(shows);
    }

    @Override
    public List<TktsShow> getTodaysShows() {
        Set<TktsShow> shows = new LinkedHashSet<TktsShow>();

        addShowsToSet(shows, todaysTicketData, false);

        return new ArrayList<TktsShow>(shows);
    }

    @Override
    public List<TktsShow> getRecentShows() {
        Set<TktsShow> shows = new LinkedHashSet<TktsShow>();

        addShowsToSet(shows, recentShowtimesData, false);

        return new ArrayList<TktsShow>(shows);
    }
    /**
     * A null listing adds nothing. Broadway and OffBroadway are parsed in separate try blocks, so
     * a missing Broadway array still lets OffBroadway shows through, and a failure midway keeps
     * the shows added before it. The second TktsShow argument marks off-Broadway entries; the
     * third passes the matinee flag.
     */
    private void addShowsToSet(Set<TktsShow> shows, JSONObject ticketData, boolean hasMatinee) {
        if (ticketData != null) {
            JSONArray broadwayList;
            try {
                broadwayList = ticketData.getJSONArray("Broadway");
                for (int i = 0; i < broadwayList.length(); ++i) {
                    JSONObject broadwayShow = broadwayList.getJSONObject(i);
                    shows.add(new TktsShow(broadwayShow, false,  hasMatinee));
                }
            } catch (JSONException e) {
                Log.d("#getRecentShows", e.getMessage());
            }

            try {
                JSONArray offBroadwayList = ticketData.getJSONArray("OffBroadway");
                for (int i = 0; i < offBroadwayList.length(); ++i) {
                    JSONObject offBroadwayShow = offBroadwayList.getJSONObject(i);
                    shows.add(new TktsShow(offBroadwayShow,  true , hasMatinee));
                }
            } catch (JSONException e) {
                Log.d("#getRecentShows", e.getMessage());
            }
        }
    }

    @Override
    public List<TktsShow> getAllShows() {
        Set<TktsShow> allShows = new LinkedHashSet<TktsShow>();

        // Today's listing while the booth opens today, otherwise recent showtimes; next-day
        // matinees are never included here.
        if (isOpenToday()) {
            allShows.addAll(getTodaysShows());
        } else {
            allShows.addAll(getRecentShows());
        }

        return new ArrayList<TktsShow>(allShows);
    }

    /**
     * A null listing yields an empty list rather than null.
     */
    public List<TktsSearchShowDetails> getNextDayMatineeSearchShows() {
        List<TktsSearchShowDetails> nextDayMatineeShows = new ArrayList<>();

        if (nextDayMatineeTicketData != null) {
            addShowsToJSONList(nextDayMatineeShows, nextDayMatineeTicketData);
        }

        return nextDayMatineeShows;
    }

    public List<TktsSearchShowDetails> getTodaysSearchShows() {
        List<TktsSearchShowDetails> todaysTupleShows = new ArrayList<>();

        if (todaysTicketData != null) {
            addShowsToJSONList(todaysTupleShows, todaysTicketData);
        }

        return todaysTupleShows;
    }

    public List<TktsSearchShowDetails> getRecentSearchShows() {
        List<TktsSearchShowDetails> recentShows = new ArrayList<>();

        if (recentShowtimesData != null) {
            addShowsToJSONList(recentShows, recentShowtimesData);
        }

        return recentShows;
    }

    /**
     * Same Broadway-then-OffBroadway walk as addShowsToSet, but into a plain list, so duplicates
     * are kept.
     */
    private void addShowsToJSONList(List<TktsSearchShowDetails> allShows, JSONObject ticketData) {
        JSONArray broadwayList;
        try {
            broadwayList = ticketData.getJSONArray("Broadway");
            for (int i = 0; i < broadwayList.length(); ++i) {
                JSONObject broadwayShow = broadwayList.getJSONObject(i);
                allShows.add(new TktsSearchShowDetails(broadwayShow));
            }
        } catch (JSONException e) {
            Log.d("#addSearchShows", e.getMessage());
        }

        try {
            JSONArray offBroadwayList = ticketData.getJSONArray("OffBroadway");
            for (int i = 0; i < offBroadwayList.length(); ++i) {
                JSONObject offBroadwayShow = offBroadwayList.getJSONObject(i);
                allShows.add(new TktsSearchShowDetails(offBroadwayShow));
            }
        } catch (JSONException e) {
            Log.d("#addSearchShows", e.getMessage());
        }
    }

    /**
     * Concatenates matinee, today and recent in that order; a show listed in several periods
     * appears once per listing.
     */
    public List<TktsSearchShowDetails> getAllSearchShows() {
        List<TktsSearchShowDetails> allShows = new ArrayList<>();
        allShows.addAll(getNextDayMatineeSearchShows());
        allShows.addAll(getTodaysSearchShows());
        allShows.addAll(getRecentSearchShows());
        return allShows;
    }

    @Override
    public TktsBoothInfo getBoothInfo() {
        return this.boothInfo;
    }

    /**
     * Volley callback; replaces boothInfo with one parsed from the response, so getBoothInfo
     * returns null until a response arrives.
     */
    @Override
    public void onResponse(JSONObject jsonObject) {
        this.boothInfo = new TktsBoothInfo(jsonObject);
    }

    public static final Creator<TktsBooth> CREATOR = new Creator<TktsBooth>() {
        public TktsBooth createFromParcel(Parcel source) {
            return new TktsBooth(source);
        }

        public TktsBooth[] newArray(int size) {
            return new TktsBooth[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the private Parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.boothId);
        dest.writeString(this.name);
        dest.writeString(this.openTime);
        dest.writeString(this.openStatus);
        dest.writeString(this.closedMessage);
        dest.writeString(this.postDateTime);
        dest.writeParcelable(this.boothInfo, flags);

    }

    /**
     * Reads in the order writeToParcel writes; fields not written keep their initializer defaults
     * and the show listings stay null.
     */
    private TktsBooth(Parcel source) {
        this.boothId = source.readInt();
        this.name = source.readString();
        this.openTime = source.readString();
        this.openStatus = source.readString();
        this.closedMessage = source.readString();
        this.postDateTime = source.readString();
        this.boothInfo = source.readParcelable(TktsBoothInfo.class.getClassLoader());

    }

    public String getWaitTime() {
        return waitTime;
    }

    public String getOpenStatus() {
        return openStatus;
    }

    public String getClosedMessage() {
        return closedMessage;
    }
}

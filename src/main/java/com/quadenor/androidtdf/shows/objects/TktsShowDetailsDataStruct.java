/*
 * Builds the full detail record for one show from a JSON object: plain fields, an HTML
 * description, nested accessibility, media and show-time lists, and the theatre location. The JSON
 * constructor keeps the Context it is given so getTheaterLatLng can geocode later. The address and
 * sale-state helpers only read the parsed fields. The object is Parcelable, but only some fields
 * survive a Parcel round trip, and the Context does not. writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.quadenor.androidtdf.shows.objects;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.quadenor.androidtdf.applicationwide.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TktsShowDetailsDataStruct implements Parcelable {

    private static final String TAG = TktsShowDetailsDataStruct.class.getSimpleName();

    int showId = -1;
    public String showTitle = "";
    public String showType = "";
    public String showGenre = "";
    public String showWebsite = "";
    public String ETKTSBuyURL = "";
    public String TDFMemberBuyURL = "";
    public String TDFWebURL = "";
    public Spanned showDescription = new SpannedString("");
    public String showTheatreName = "";
    public String showTheatreStreet = "";
    public String showTheatreCrossStreet = "";
    public String showTheatreCity = "";
    public String showTheatreState = "";
    public String showTheatreZip = "";
    /**
     * Has no default, so it stays null if parsing stops before it. It is kept as a string and only
     * parsed to a number in getTheaterLatLng.
     */
    public String showTheatreLat;
    public String showTheatreLng;
    public int showTheatreID = -1;
    public String showFullPriceRange = "";
    public String showFullPriceSeller = "";
    public String showFullPricePhone = "";
    public String showFullPriceURL = "";
    public String showListedAtTKTS = "";
    public String showPreviewsStart = "";
    public String showOpeningDate = "";
    public String showClosingDate = "";
    public String showRunningTime = "";
    public boolean showIntermission = false;
    public String showAgeGuidance = "";
    public String ShowNotes = "";
    public String RushInfo = "";
    public Spanned PerformanceSchedule = new SpannedString("");
    public String AudienceAdvisory = "";
    public String AccessibilityNotes = "";
    /**
     * Kept as the raw JSONArray from the response rather than parsed into objects.
     */
    public JSONArray showPublicTransportation = new JSONArray();
    public ArrayList<ShowAccessibilityInfoDataStruct> showAccessibilityInfo = new ArrayList<ShowAccessibilityInfoDataStruct>();
    public List<ShowMediaObject> showMediaObjectList = new ArrayList<ShowMediaObject>();
    public boolean isTicketNotAvailable;
    public String notAvailableText;
    public List<ShowTimesDataStruct> showTimesObjectList = new ArrayList<ShowTimesDataStruct>();


    /**
     * Used only to create the Geocoder in getTheaterLatLng. It may be null, and that method checks
     * for this.
     */
    private Context mContext;

    public TktsShowDetailsDataStruct(final Context mContext, final JSONObject jo) {
        this.mContext = mContext;

        // Every key except ShowID, AccessibilityInfo and ShowTimes is read with a getter that
        // throws. The first missing or mistyped key therefore ends parsing: fields read earlier
        // keep their values, and the rest, including the lists, keep their defaults. The exception
        // is logged at debug level together with the whole JSON object.
        try {

            // optInt yields 0 instead of throwing when ShowID is missing, so showId can be 0. The
            // header row built below then gets that id too.
            showId = jo.optInt("ShowID");
            showTitle = jo.getString("ShowName");
            showType = jo.getString("ShowType");
            showGenre = jo.getString("Genre");
            showWebsite = jo.getString("Website");
            showTheatreName = jo.getString("TheatreName");
            showTheatreStreet = jo.getString("TheatreStreet");
            showTheatreCrossStreet = jo.getString("TheatreCrossStreet");
            showTheatreCity = jo.getString("TheatreCity");
            showTheatreState = jo.getString("TheatreState");
            showTheatreZip = jo.getString("TheatreZip");

            showTheatreLat = jo.getString("TheatreLatitude");
            showTheatreLng = jo.getString("TheatreLongitude");

            // getInt accepts numbers and numeric strings, truncating a value such as 12.7 to 12.
            showTheatreID = jo.getInt("TheatreID");
            showFullPriceRange = jo.getString("FullPriceRange");
            showFullPriceSeller = jo.getString("FullPriceSeller");
            showFullPricePhone = jo.getString("FullPricePhone");
            showFullPriceURL = jo.getString("FullPriceURL");
            showListedAtTKTS = jo.getString("ListedAtTKTS");
            showPreviewsStart = jo.getString("PreviewsStart");
            showOpeningDate = jo.getString("OpeningDate");
            showClosingDate = jo.getString("ClosingDate");
            showRunningTime = jo.getString("RunningTime");
            ETKTSBuyURL = jo.getString("ETKTSBuyURL");
            TDFWebURL = jo.getString("TDFWebURL");
            // getBoolean accepts real booleans or the strings "true" and "false" in any case;
            // anything else throws.
            showIntermission = jo.getBoolean("Intermission");
            showAgeGuidance = jo.getString("AgeGuidance");
            // Html.fromHtml turns the description's markup into styled spans for display.
            showDescription = Html.fromHtml(jo.getString("Description"));
            showPublicTransportation = jo.getJSONArray("PublicTransportation");

            JSONArray jsonArrayAccessibilityInfo;
            // isNull is true both for a missing key and for a JSON null, and in either case the
            // list stays empty. Each element's constructor catches its own JSON errors, so a bad
            // element still adds an entry holding whatever it managed to read.
            if (!jo.isNull("AccessibilityInfo")) {
                jsonArrayAccessibilityInfo = jo.getJSONArray("AccessibilityInfo");
                for (int i = 0; i < jsonArrayAccessibilityInfo.length(); i ++) {
                    showAccessibilityInfo.add(new ShowAccessibilityInfoDataStruct(jsonArrayAccessibilityInfo.getJSONObject(i)));
                }
            }

            // Media is required. Unlike AccessibilityInfo, a missing array throws and skips
            // everything after it, including availability.
            JSONArray jsonArrayMedia = jo.getJSONArray("Media");
            for (int j = 0; j < jsonArrayMedia.length(); j ++) {
                showMediaObjectList.add(new ShowMediaObject(jsonArrayMedia.getJSONObject(j)));
            }

            // AvailabilityItem and its IsNotAvailable and NotAvailableText keys are required.
            // ShowTimes is optional; without it, showTimesObjectList stays empty with no header
            // row.
            JSONObject jsonObjectAvailabilityItem = jo.getJSONObject("AvailabilityItem");
            // isForSale looks only at the show times, not at this flag.
            isTicketNotAvailable = jsonObjectAvailabilityItem.getBoolean("IsNotAvailable");
            notAvailableText = jsonObjectAvailabilityItem.getString("NotAvailableText");


            if(jsonObjectAvailabilityItem.has("ShowTimes")) {
                JSONArray jsonArrayShowTimes = jsonObjectAvailabilityItem.getJSONArray("ShowTimes");
                // The first entry serves as the table's header row
                ShowTimesDataStruct defaultHeadings = new ShowTimesDataStruct(
                        "Booth*",
                        showId,
                        "Date",
                        "Time",
                        "%OFF",
                        "TKTS$+");
                // When ShowTimes is present, the list holds n+1 entries. For example, 3 show times
                // give 4 rows, and an empty array still gives the single header row.
                showTimesObjectList.add(defaultHeadings);
                for(int i = 0; i < jsonArrayShowTimes.length(); i ++)  {
                    JSONObject jsonObjectShowTimes = jsonArrayShowTimes.getJSONObject(i);
                    // A show time missing any of these six keys throws and stops the loop. The
                    // rows added so far, header included, remain.
                    int showTimeId =  jsonObjectShowTimes.getInt("ShowTimeID");
                    String booths = jsonObjectShowTimes.getString("Booths");
                    String showDate = jsonObjectShowTimes.getString("ShowDate");
                    String showTime = jsonObjectShowTimes.getString("ShowTime");
                    String percentage = jsonObjectShowTimes.getString("Percentage");
                    String ticketPrice = jsonObjectShowTimes.getString("TicketPrice");

                    ShowTimesDataStruct showTimesDataStruct = new ShowTimesDataStruct(
                            booths,
                            showTimeId,
                            showDate,
                            showTime,
                            percentage,
                            ticketPrice
                    );
                    showTimesObjectList.add(showTimesDataStruct);
                }
                Log.d(TAG, "showTimes is there");
            } else {
                Log.d(TAG, "showtimes is not");
            }


        } catch (JSONException e) {
            Log.d(TAG, "TktsShowDetailsDataStruct: " + e.getMessage() + "; JO is " + jo);
        }

    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds three lines: the name, the street, then "city, state, zip". For example, name N,
     * street S, city C, state ST and zip 10001 give "N\nS\nC, ST, 10001". A null field prints as
     * "null" through String.format.
     */
    public String getTheaterAddress() {
        String theaterAddress = "%s\n%s\n%s";
        String joinCityStateZip = String.format("%s, %s, %s",
                this.showTheatreCity,
                this.showTheatreState,
                this.showTheatreZip);
        theaterAddress = String.format(theaterAddress,
                showTheatreName,
                showTheatreStreet,
                joinCityStateZip
        );
        return theaterAddress;
    }

    /**
     * Same as getTheaterAddress without the name, on one line, for example "S, C, ST, 10001".
     */
    public String getSimpleTheaterAddress() {
        String simpleTheaterAddress = "%s, %s";
        String joinCityStateZip = String.format("%s, %s, %s",
                this.showTheatreCity,
                this.showTheatreState,
                this.showTheatreZip);
        simpleTheaterAddress = String.format(simpleTheaterAddress,
                showTheatreStreet,
                joinCityStateZip);
        return simpleTheaterAddress;
    }

    // Uses the stored coordinates if present, otherwise geocodes the theatre name.
    public LatLng getTheaterLatLng() {

        // (0, 0) is the result whenever no coordinate source yields a value.
        LatLng latLng = new LatLng(0, 0);

        // Both coordinates must be numbers and not the exact string "0"; anything else (empty,
        // "null" or other text) goes to geocoding.
        if (isNumber(showTheatreLat) &&
                isNumber(showTheatreLng) &&
                !showTheatreLat.equals("0") &&
                !showTheatreLng.equals("0")) {
            // For example, "40.75" and "-73.98" give LatLng(40.75, -73.98).
            latLng = new LatLng(Double.parseDouble(showTheatreLat), Double.parseDouble(showTheatreLng));
        } else if (mContext != null) {
            // getFromLocationName blocks on a lookup, so this branch should run off the main
            // thread. Only the first match is used, and an IOException leaves (0, 0). An instance
            // read from a Parcel has no Context and does not geocode.
            Geocoder geocoder = new Geocoder(mContext);
            List<Address> addresses = new ArrayList<Address>();
            try {
                // Only the theatre name is searched, not the street address.
                addresses = geocoder.getFromLocationName(showTheatreName, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A null or empty result leaves (0, 0).
            if (addresses != null && addresses.size() > 0)
                latLng = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
        }
        return latLng;
    }

    /**
     * Null and unparseable strings both give false. Double.parseDouble also accepts forms such as
     * "1e3", " 12 " and "NaN", and these count as numbers here.
     */
    private static boolean isNumber(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NullPointerException | NumberFormatException e) {
            return false;
        }
    }

    /**
     * Write order must match the Parcel constructor field for field. showDescription,
     * PerformanceSchedule, showIntermission and showPublicTransportation are not written. They come
     * back as their initial values, with the Context as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.showId);
        dest.writeString(this.showTitle);
        dest.writeString(this.showType);
        dest.writeString(this.showGenre);
        dest.writeString(this.showWebsite);
        dest.writeString(this.ETKTSBuyURL);
        dest.writeString(this.TDFMemberBuyURL);
        dest.writeString(this.TDFWebURL);
        dest.writeString(this.showTheatreName);
        dest.writeString(this.showTheatreStreet);
        dest.writeString(this.showTheatreCrossStreet);
        dest.writeString(this.showTheatreCity);
        dest.writeString(this.showTheatreState);
        dest.writeString(this.showTheatreZip);
        dest.writeString(this.showTheatreLat);
        dest.writeString(this.showTheatreLng);
        dest.writeInt(this.showTheatreID);
        dest.writeString(this.showFullPriceRange);
        dest.writeString(this.showFullPriceSeller);
        dest.writeString(this.showFullPricePhone);
        dest.writeString(this.showFullPriceURL);
        dest.writeString(this.showListedAtTKTS);
        dest.writeString(this.showPreviewsStart);
        dest.writeString(this.showOpeningDate);
        dest.writeString(this.showClosingDate);
        dest.writeString(this.showRunningTime);
        dest.writeString(this.showAgeGuidance);
        dest.writeString(this.ShowNotes);
        dest.writeString(this.RushInfo);
        dest.writeString(this.AudienceAdvisory);
        dest.writeString(this.AccessibilityNotes);
        // Each element goes through its own writeToParcel, so what those classes leave out is lost
        // here too.
        dest.writeTypedList(this.showAccessibilityInfo);
        // Each list is written as a count followed by its elements, and is read back with the
        // matching element CREATOR in the Parcel constructor.
        dest.writeTypedList(this.showMediaObjectList);
        // The boolean is stored as one byte, 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte((byte) (this.isTicketNotAvailable ? 1 : 0));
        dest.writeString(this.notAvailableText);
        // The header row is parcelled like any other entry, so the restored list still starts with
        // it.
        dest.writeTypedList(this.showTimesObjectList);
    }

    public static final Parcelable.Creator<TktsShowDetailsDataStruct> CREATOR = new Parcelable.Creator<TktsShowDetailsDataStruct>() {
        public TktsShowDetailsDataStruct createFromParcel(Parcel source) {
            return new TktsShowDetailsDataStruct(source);
        }

        public TktsShowDetailsDataStruct[] newArray(int size) {
            return new TktsShowDetailsDataStruct[size];
        }
    };

    /**
     * Each read consumes the next value written. A field added to one method must go at the same
     * position in the other, or every later value lands in the wrong field.
     */
    protected TktsShowDetailsDataStruct(Parcel in) {
        this.showId = in.readInt();
        this.showTitle = in.readString();
        this.showType = in.readString();
        this.showGenre = in.readString();
        this.showWebsite = in.readString();
        this.ETKTSBuyURL = in.readString();
        this.TDFMemberBuyURL = in.readString();
        this.TDFWebURL = in.readString();
        this.showTheatreName = in.readString();
        this.showTheatreStreet = in.readString();
        this.showTheatreCrossStreet = in.readString();
        this.showTheatreCity = in.readString();
        this.showTheatreState = in.readString();
        this.showTheatreZip = in.readString();
        this.showTheatreLat = in.readString();
        this.showTheatreLng = in.readString();
        this.showTheatreID = in.readInt();
        this.showFullPriceRange = in.readString();
        this.showFullPriceSeller = in.readString();
        this.showFullPricePhone = in.readString();
        this.showFullPriceURL = in.readString();
        this.showListedAtTKTS = in.readString();
        this.showPreviewsStart = in.readString();
        this.showOpeningDate = in.readString();
        this.showClosingDate = in.readString();
        this.showRunningTime = in.readString();
        this.showAgeGuidance = in.readString();
        this.ShowNotes = in.readString();
        this.RushInfo = in.readString();
        this.AudienceAdvisory = in.readString();
        this.AccessibilityNotes = in.readString();
        // createTypedArrayList builds new ArrayLists through each class's CREATOR, replacing the
        // initial empty lists.
        this.showAccessibilityInfo = in.createTypedArrayList(ShowAccessibilityInfoDataStruct.CREATOR);
        this.showMediaObjectList = in.createTypedArrayList(ShowMediaObject.CREATOR);
        this.isTicketNotAvailable = in.readByte() != 0;
        this.notAvailableText = in.readString();
        this.showTimesObjectList = in.createTypedArrayList(ShowTimesDataStruct.CREATOR);
    }

    // True if any real show time (not the header row) has a discount and a price.
    public boolean isForSale() {
        // The header row is skipped by its "Time" label, compared ignoring case. With no ShowTimes
        // the list is empty and the loop falls through to false; otherwise the first qualifying
        // row returns true.
        for (ShowTimesDataStruct showTimesDataStruct : showTimesObjectList) {
            if(!("Time".equalsIgnoreCase(showTimesDataStruct.getTime()))
                    && !StringUtils.isEmpty(showTimesDataStruct.getPercentage())
                    && !StringUtils.isEmpty(showTimesDataStruct.getTicketPrice()))
                return true;
        }
        return false;
    }
}

package com.quadenor.androidtdf.shows.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * One row of the show-times table. The header row is also an instance, with column titles in place
 * of values.
 */
public class ShowTimesDataStruct implements Parcelable {
    private String booths;
    private int showTimeId;
    private String date;
    private String time;
    private String percentage;
    private String ticketPrice;

    public String getBooths() {
        return booths;
    }

    public int getShowTimeId() {
        return showTimeId;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getTicketPrice() {
        return ticketPrice;
    }

    /**
     * Only date is reformatted here. Any value that does not match the ISO pattern, including the
     * header's "Date" label, is kept as it is.
     */
    public ShowTimesDataStruct(String booths, int showTimeId, String date, String time, String percentage, String ticketPrice) {
        this.booths = booths;
        this.showTimeId = showTimeId;
        this.date = formatDate(date);
        this.time = time;
        this.percentage = percentage;
        this.ticketPrice = ticketPrice;

    }

    // Formats an ISO date-time string as e.g. "JAN 5 2027"; returns the string unchanged if parsing fails.
    private String formatDate(String strDate) {
        // Uses the default locale. parse(String) stops after the seconds, so any trailing fraction
        // or zone text is ignored rather than rejected.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(isoFormat.parse(strDate));
        } catch (ParseException e) {
            e.printStackTrace();
            return strDate;
        }


        // The month name is fixed to the US locale and upper-cased, and the day is not
        // zero-padded. For example, 2027 month 01 day 05 gives "JAN 5 2027".
        return String.format("%s %d %d",
                cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US).toUpperCase(),
                cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.YEAR));
    }

    public static final Parcelable.Creator<ShowTimesDataStruct> CREATOR = new Parcelable.Creator<ShowTimesDataStruct>() {
        public ShowTimesDataStruct createFromParcel(Parcel source) {
            return new ShowTimesDataStruct(source);
        }

        public ShowTimesDataStruct[] newArray(int size) {
            return new ShowTimesDataStruct[size];
        }
    };

    /**
     * Reads mirror writeToParcel. date arrives already formatted and does not go through
     * formatDate again.
     */
    protected ShowTimesDataStruct(Parcel in) {
        this.booths = in.readString();
        this.showTimeId = in.readInt();
        this.date = in.readString();
        this.time = in.readString();
        this.percentage = in.readString();
        this.ticketPrice = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.booths);
        dest.writeInt(this.showTimeId);
        dest.writeString(this.date);
        dest.writeString(this.time);
        dest.writeString(this.percentage);
        dest.writeString(this.ticketPrice);
    }
}

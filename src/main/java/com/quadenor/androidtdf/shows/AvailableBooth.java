/*
 * Collects the show times offered at one discount booth for one discount level. The constructor
 * maps a two-letter booth code to its display name, appends " off" to the percentage and stores
 * the first time. Later rows add more times. The owner must call sortTimes before
 * abbreviateTimesList, because the comparator parses the full "hh:mm a" form that abbreviation
 * strips away.
 */
package com.quadenor.androidtdf.shows;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class AvailableBooth {

    static final String KEY_BROOKLYN = "DB";
    static final String KEY_LINCOLN_CENTER = "LC";
    static final String KEY_SEAPORT = "SS";
    static final String KEY_TIME_SQUARE = "TS";

    private static final String COLON_MINUTES = ":00";
    private static final String TIME = "time";
    private static final String SUFFIX_OFF = " off";

    String boothName;
    List<String> times = new ArrayList<>();
    String percentOff;

    private final SimpleDateFormat timeDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
    /**
     * Parses both strings as clock times, so "02:00 PM" sorts after "11:00 AM". If either string
     * fails to parse, it falls back to case-insensitive text order.
     */
    final Comparator<String> timeComparator = new Comparator<String>() {
        @Override
        public int compare(String time1, String time2) {
            int result;
            try {
                result = timeDateFormat.parse(time1).compareTo(timeDateFormat.parse(time2));
            } catch (ParseException e) {
                e.printStackTrace();
                result = time1.compareToIgnoreCase(time2);
            }
            return result;
        }
    };

    AvailableBooth(String boothName, String time, String percentOff) {
        setBoothName(boothName);
        setPercentOff(percentOff);
        addShowTime(time);
    }

    boolean isValid() {
        return (boothName != null && !boothName.isEmpty() && !times.isEmpty());
    }

    void addShowTime(String time) {
        // Drops null, empty, and the literal word "time" in any letter case, so none of these
        // becomes a stored time.
        if (time != null && !time.isEmpty() && !time.equalsIgnoreCase(TIME)) {
            times.add(time);
        }
    }

    void sortTimes() {
        Collections.sort(times, timeComparator);
    }

    void abbreviateTimesList() {
        List<String> abbreviatedTimes = new ArrayList<>();
        for (String time : times) {
            abbreviatedTimes.add(abbreviateTime(time));
        }
        // Swaps in a new list rather than editing in place. For example, "07:00 PM" becomes "07
        // PM", then "07 pm", then "07pm", while "07:30 PM" becomes "07:30pm".
        times = abbreviatedTimes;
    }

    private void setBoothName(String rawBoothId) {
        // An unknown code matches no case and leaves boothName null, so isValid rejects the booth.
        switch (rawBoothId) {
            case KEY_TIME_SQUARE:
                boothName = BoothName.TIME_SQUARE;
                break;
            case KEY_BROOKLYN:
                boothName = BoothName.BROOKLYN;
                break;
            case KEY_LINCOLN_CENTER:
                boothName = BoothName.LINCOLN_CENTER;
                break;
            case KEY_SEAPORT:
                boothName = BoothName.SEAPORT;
                break;
        }
    }

    private String abbreviateTime(String s) {
        return s.replace(COLON_MINUTES, "").toLowerCase().replace(" ", "").trim();
    }

    private void setPercentOff(String percentString) {
        // For example, "50%" becomes "50% off".
        percentOff = percentString + SUFFIX_OFF;
    }
}

/*
 * Groups the booth offers for one calendar date. The date text is parsed into a Calendar and
 * reformatted for display. Each code in a comma-separated booth list becomes an AvailableBooth
 * keyed by code plus percentage, so the same booth at two discounts is two entries. Later rows for
 * the same date add times through addBoothTimes. Once all rows are in, sortBoothsAndAbbrevTimes
 * sorts each booth's times, orders the booths into sortedBoothKeys, and only then abbreviates the
 * times.
 */
package com.quadenor.androidtdf.shows;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class AvailableDate {

    private static final String KEY_DELIMITER = "_";
    private static final String BOOTH_HEADER = "Booth*";

    String dateString;
    Calendar calendar;
    /**
     * Keyed by booth code, underscore, percentage; booth "TS" at percentage "40" is stored under
     * "TS_40".
     */
    Map<String, AvailableBooth> booths;
    /**
     * Stays empty until sortBoothsAndAbbrevTimes fills it; views list booths in this order.
     */
    List<String> sortedBoothKeys;

    private final Calendar today;

    /**
     * Incoming dates carry their year, e.g. "MAR 5 2027".
     * dateFormat renders weekday, month and day.
     */
    private final SimpleDateFormat dateParser = new SimpleDateFormat("MMM dd yyyy", Locale.US);
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMM dd", Locale.US);
    /**
     * Compares the first time of each booth as a time, before the times are abbreviated. This
     * relies on every stored booth having at least one time, which addBooth enforces through isValid.
     */
    private final Comparator<String> boothComparator = new Comparator<String>() {
        @Override
        public int compare(String boothKey1, String boothKey2) {
            return booths.get(boothKey1).timeComparator.compare(booths.get(boothKey1).times.get(0), booths.get(boothKey2).times.get(0));
        }
    };

    AvailableDate(String date, String booths, String time, String percentage, Calendar today) {
        this.calendar = Calendar.getInstance();
        this.booths = new HashMap<>();
        this.sortedBoothKeys = new ArrayList<>();
        this.today = today;

        setCalendar(date);
        addBoothTimes(booths, time, percentage);
    }

    void addBoothTimes(String rawBooth, String rawTime, String percentage) {
        // A booth string containing "Booth*" anywhere is ignored entirely.
        if (!rawBooth.contains(BOOTH_HEADER)) {
            // "TS,LC" adds the same time and percentage to both booths. Codes are matched exactly,
            // so " LC" with a leading space is dropped by addToBooth.
            for (String booth : rawBooth.split(",")) {
                // The check does not depend on the booth, so a missing time or a null percentage
                // skips every booth in the row.
                if (rawTime == null || rawTime.isEmpty() || percentage == null) {
                    continue;
                }
                addToBooth(booth, rawTime, percentage);
            }
        }
    }

    boolean isValid() {
        return (calendar != null && !booths.isEmpty() && dateString != null && !dateString.isEmpty());
    }

    void sortBoothsAndAbbrevTimes() {
        for (String booth : booths.keySet()) {
            booths.get(booth).sortTimes();
        }
        // Appends to the existing list, so this method must run only once per instance.
        sortedBoothKeys.addAll(booths.keySet());
        Collections.sort(sortedBoothKeys, boothComparator);
        for (String booth : sortedBoothKeys) {
            booths.get(booth).abbreviateTimesList();
        }
    }

    private void setCalendar(String date) {
        try {
            // If parsing fails, calendar becomes null and dateString stays unset, so isValid
            // rejects the date and the caller drops it.
            calendar.setTime(dateParser.parse(date));
            setDateString();
        } catch (ParseException e) {
            e.printStackTrace();
            calendar = null;
        }
    }

    private void setDateString() {
        if (calendar != null) {
            dateString = dateFormat.format(calendar.getTime());
        }
    }

    private void addToBooth(String rawBooth, String rawTime, String percentage) {
        if (rawBooth.equals(AvailableBooth.KEY_TIME_SQUARE) || rawBooth.equals(AvailableBooth.KEY_BROOKLYN)
                || rawBooth.equals(AvailableBooth.KEY_LINCOLN_CENTER) || rawBooth.equals(AvailableBooth.KEY_SEAPORT)) {
            addBooth(rawBooth, rawTime, percentage);
        }
    }

    private void addBooth(String rawBooth, String time, String percentage) {
        // Rows with the same booth and percentage share one entry that gathers times. A new pair
        // creates a booth that is kept only if its code is known and its time passed addShowTime's
        // filter.
        String key = rawBooth + KEY_DELIMITER + percentage;

        if (booths.containsKey(key)) {
            booths.get(key).addShowTime(time);
        } else {
            AvailableBooth availableBooth = new AvailableBooth(rawBooth, time, percentage);
            if (availableBooth.isValid()) {
                booths.put(key, availableBooth);
            }
        }
    }
}

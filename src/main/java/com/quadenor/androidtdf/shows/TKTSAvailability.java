/*
 * Builds a date-by-booth schedule from a list of ShowTimesDataStruct rows. Each row is merged into
 * an AvailableDate keyed by its raw date string; the date is created on first sight and kept only
 * if it is valid. After all rows are in, the date keys are sorted chronologically into sortedKeys
 * and each date sorts its booths and abbreviates its times. All of this runs in the constructor,
 * so a new instance is ready to display.
 */
package com.quadenor.androidtdf.shows;

import com.quadenor.androidtdf.shows.objects.ShowTimesDataStruct;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TKTSAvailability {

    Map<String, AvailableDate> availableDates;
    List<String> sortedKeys;

    /**
     * Read once at construction and handed to every AvailableDate created from this data.
     */
    private final Calendar today;

    /**
     * Compares millis explicitly and returns -1, 0 or 1.
     */
    private final Comparator<String> availableDateComparator = new Comparator<String>() {
        @Override
        public int compare(String dateKey1, String dateKey2) {
            long millis1 = availableDates.get(dateKey1).calendar.getTimeInMillis();
            long millis2 = availableDates.get(dateKey2).calendar.getTimeInMillis();

            // Comparing avoids casting a long difference to int. Dates 30 days apart differ by
            // 2,592,000,000 ms, which exceeds the int range and would flip the sign.
            return millis1 < millis2 ?  -1 : (millis1 > millis2 ? 1 : 0);
        }
    };

    public TKTSAvailability(List<ShowTimesDataStruct> data) {
        this.availableDates = new HashMap<>();
        this.sortedKeys = new ArrayList<>();
        this.today = Calendar.getInstance();

        init(data);
    }

    private void init(List<ShowTimesDataStruct> data) {
        for (ShowTimesDataStruct showTimesDataStruct : data) {
            addShowTime(showTimesDataStruct);
        }
        // The two steps are independent: date order uses each date's calendar, while booth order
        // uses each date's own times.
        sortDates();
        sortBoothsAndAbbrevTimes();
    }

    private void sortBoothsAndAbbrevTimes() {
        for (String key : availableDates.keySet()) {
            availableDates.get(key).sortBoothsAndAbbrevTimes();
        }
    }

    private void sortDates() {
        sortedKeys.addAll(availableDates.keySet());
        Collections.sort(sortedKeys, availableDateComparator);
    }

    private void addShowTime(ShowTimesDataStruct showTimesDataStruct) {
        // Keyed by the raw string, so differently written strings for the same day become separate
        // entries.
        if (availableDates.containsKey(showTimesDataStruct.getDate())) {
            availableDates.get(showTimesDataStruct.getDate())
                    .addBoothTimes(
                            showTimesDataStruct.getBooths(),
                            showTimesDataStruct.getTime(),
                            showTimesDataStruct.getPercentage());
        } else {
            AvailableDate availableDate = new AvailableDate(
                    showTimesDataStruct.getDate(),
                    showTimesDataStruct.getBooths(),
                    showTimesDataStruct.getTime(),
                    showTimesDataStruct.getPercentage(),
                    today);

            // If a date's first row yields no valid booth, the date is dropped, and a later row
            // for it creates a fresh AvailableDate instead of adding to one.
            if (availableDate.isValid()) {
                availableDates.put(showTimesDataStruct.getDate(), availableDate);
            }
        }
    }
}

/*
 * Holds the display names of the four booths, kept only in source; AvailableBooth assigns them
 * from the booth codes.
 */
package com.quadenor.androidtdf.shows;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BoothName {
    String BROOKLYN = "Brooklyn";
    String LINCOLN_CENTER = "Lincoln Center";
    String SEAPORT = "Seaport";
    String TIME_SQUARE = "Times Square";
}

/*
 * Contract for a ticket booth: opening status, show listings by period, booth info and display
 * name.
 */
package com.quadenor.androidtdf.applicationwide.objects;

import java.util.List;

public interface Booth {

	boolean isOpenToday();

	boolean isCurrentlyOpen();

	boolean hasDelayedOpening();

	List<TktsShow> getNextDayMatineeShows();

	List<TktsShow> getTodaysShows();

	List<TktsShow> getRecentShows();

	List<TktsShow> getAllShows();

	TktsBoothInfo getBoothInfo();

	String getBoothName();

}

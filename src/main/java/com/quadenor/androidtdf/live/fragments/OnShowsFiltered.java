package com.quadenor.androidtdf.live.fragments;

/**
 **************************************************************************
 * OnShowsFiltered
 **************************************************************************
 * Interface to implement to be notified when shows have been filtered
 */

public interface OnShowsFiltered {
    /**
     * Called once filtering finishes; noMatches is true when a search query matched no shows.
     */
    void showsFiltered(boolean noMatches);
}

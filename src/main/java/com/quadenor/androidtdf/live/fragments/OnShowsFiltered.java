package com.quadenor.androidtdf.live.fragments;

/**
 **************************************************************************
 * OnShowsFiltered
 **************************************************************************
 * Interface to implement to be notified when shows have been filtered
 */

public interface OnShowsFiltered {
    /**
     * Called once filtering finishes; areMatches reports whether any shows matched.
     */
    void showsFiltered(boolean areMatches);
}

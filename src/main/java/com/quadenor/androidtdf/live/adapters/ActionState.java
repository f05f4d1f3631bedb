package com.quadenor.androidtdf.live.adapters;

/**
 * An enum to describe our various swipe states
 */
public enum ActionState {
    SWIPE_START,
    SWIPE_PARTIAL,
    SWIPE_FULL,
    /**
     * Set after a completed swipe; onChildDraw then leaves the row where it is.
     */
    SWIPE_BACK
}

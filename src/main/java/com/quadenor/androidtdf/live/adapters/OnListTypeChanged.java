package com.quadenor.androidtdf.live.adapters;

/**
 * An interface that's used by the adapter(s).
 */
public interface OnListTypeChanged {
    /**
     * Called with the new list type string when an adapter's list type changes.
     */
    void onListTypeChanged(String listType);
}

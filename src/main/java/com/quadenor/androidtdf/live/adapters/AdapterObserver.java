/*
 * Callback an adapter uses to report that its data changed.
 */
package com.quadenor.androidtdf.live.adapters;

import androidx.recyclerview.widget.RecyclerView;

public interface AdapterObserver {
    void onDataChanged(RecyclerView.Adapter adapter);
}

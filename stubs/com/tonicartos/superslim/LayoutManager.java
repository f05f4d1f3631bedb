// Stand-in for the sectioned-list library's LayoutManager (not served by any registry): one
// vertical list via androidx LinearLayoutManager; headers scroll with their sections.
package com.tonicartos.superslim;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class LayoutManager extends LinearLayoutManager {
    public LayoutManager(Context context) {
        super(context);
    }
}

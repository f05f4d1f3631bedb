/*
 * Connects a list adapter with SimpleItemTouchCallback. The adapter reports whether a swipe is in
 * progress, accepts the swiping flag being set or cleared from outside, and handles a completed
 * swipe on a row. DirtyHacker resets a helper by detaching it and attaching it again.
 */
package com.quadenor.androidtdf.live.adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchAdapter {

    void onItemFavorited(int pos, RecyclerView.ViewHolder vh);

    boolean isBeingSwiped();

    void setIsSwiping(boolean val);

    /**
     * Detaches and re-attaches the ItemTouchHelper to the RecyclerView to reset its state.
     */
    abstract class DirtyHacker {
        private ItemTouchHelper itemTouchHelper;
        private RecyclerView recyclerView;

        public DirtyHacker(ItemTouchHelper recyclerViewItemTouchHelper, RecyclerView listView) {
            this.itemTouchHelper = recyclerViewItemTouchHelper;
            this.recyclerView = listView;
        }

        public void hack() {
            itemTouchHelper.attachToRecyclerView(null);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }
}

/*
 * A RecyclerView scroll listener for the show directory that keeps a FastScroll in step with the
 * list: every scroll callback asks the FastScroll given to the constructor to recompute its
 * position, while scroll state changes get only the default handling.
 */
package com.quadenor.androidtdf.live;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadenor.androidtdf.live.customviews.FastScroll;

public class TktsShowDirectoryScrollListener extends RecyclerView.OnScrollListener {
    private static final String TAG = "TktsShowDirectoryScrollListener";

    private FastScroll mFastScroll;

    public TktsShowDirectoryScrollListener(FastScroll mFastScroll) {
        this.mFastScroll = mFastScroll;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Runs on every scroll delta, whatever its direction or size.
        mFastScroll.distanceToMove();
    }
}

package com.quadenor.androidtdf.live.adapters;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quadenor.androidtdf.R;

/**
 * A simple callback for an ItemTouchHelper that lets rows be swiped to toggle favorites
 */
public class SimpleItemTouchCallback extends ItemTouchHelper.Callback {
    private static final String TAG = "SimpleItemTouchCallback";

    /**
     * The fraction of the width past which a released swipe stays partially open
     */
    public static final float PARTIAL_SWIPE_THRESHOLD = .15f;
    /**
     * The fraction of the width past which the swipe counts as complete.
     */
    public static final float FULL_SWIPE_THRESHOLD = .85f;
    /**
     * The maximum distance to swipe before we just stop and stay there.
     */
    public static final float MAX_SWIPE_THRESHOLD = .5f;

    private ItemTouchAdapter adapter;
    /**
     * One callback serves every row, so this state carries from drag to release and across rows.
     */
    private ActionState state = ActionState.SWIPE_START;

    public SimpleItemTouchCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swipes start only while the adapter reports one in progress.
        return adapter.isBeingSwiped();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only image rows with a swipeable foreground move, and only toward END (right in
        // left-to-right layouts).
        if (!(viewHolder instanceof TktsShowsLiveListAdapter.ImageListViewHolder)
                || ((TktsShowsLiveListAdapter.ImageListViewHolder) viewHolder).swipeableText == null) {
            // rows without swipeable text can't be swiped
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(0, ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Reordering by drag is not supported.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // notify the adapter and stop moving the row
        if (viewHolder instanceof TktsShowsLiveListAdapter.ImageListViewHolder) {
            adapter.onItemFavorited(viewHolder.getAdapterPosition(), viewHolder);
            // SWIPE_BACK stops onChildDraw from moving the row while the helper animates it back.
            state = ActionState.SWIPE_BACK;
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RelativeLayout foregroundView = ((TktsShowsLiveListAdapter.ImageListViewHolder)viewHolder).swipeableText;
        ViewGroup backgroundView = ((TktsShowsLiveListAdapter.ImageListViewHolder)viewHolder).bellContainer;
        // immediately move the background out of the way
        ViewCompat.setTranslationX(backgroundView, -backgroundView.getMeasuredWidth());
        getDefaultUIUtil().clearView(foregroundView);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder == null || !(viewHolder instanceof TktsShowsLiveListAdapter.ImageListViewHolder)) return;
        TktsShowsLiveListAdapter.ImageListViewHolder vh = (TktsShowsLiveListAdapter.ImageListViewHolder) viewHolder;
        if (vh.bellContainer == null || vh.swipeableText == null) return;
        getDefaultUIUtil().onSelected(vh.swipeableText);
        vh.bellContainer.setVisibility(View.VISIBLE);
        // This tag marks the row as selected for swipe; onChildDraw only moves rows that carry it.
        viewHolder.itemView.setTag(R.id.swipeable_text, true);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        TktsShowsLiveListAdapter.ImageListViewHolder vh = (TktsShowsLiveListAdapter.ImageListViewHolder) viewHolder;
        RelativeLayout foregroundView = vh.swipeableText;
        ImageView imageView = vh.myListToggle;
        ViewGroup backgroundView = vh.bellContainer;
        // Non-swipe actions and rows without a foreground get the default drawing.
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE || foregroundView == null) {
            super.onChildDraw(c, recyclerView, viewHolder,
                    dX, dY, actionState, isCurrentlyActive);
            return;
        }

        // width of the view
        final int width = foregroundView.getWidth();

        // progress of the user's swipe as a float [0..1]
        float progress = Math.abs(dX)/width;

        // While dragging, state is recomputed each frame: width 1000, dX 200 gives PARTIAL (at
        // least 150), dX 900 gives FULL (at least 850).
        if (isCurrentlyActive) {
             // we're actively being swiped
            state = ActionState.SWIPE_START;
            if (dX >= width * PARTIAL_SWIPE_THRESHOLD) {
                // show the user a hint that we're kinda doing something
                state = ActionState.SWIPE_PARTIAL;
            }
            if (dX >= width * FULL_SWIPE_THRESHOLD) {
                // point of no return, change the state
                state = ActionState.SWIPE_FULL;
            }
        } else if (state==ActionState.SWIPE_PARTIAL) {
            // if we're swiped more than the threshold for toggling and we've let go, we should stop partway
            dX = Math.max(width * PARTIAL_SWIPE_THRESHOLD, dX);
        }

        // only allow max swiping of configured threshold
        float translation = Math.min(width * MAX_SWIPE_THRESHOLD, dX);

        if (state != ActionState.SWIPE_BACK && viewHolder.itemView.getTag(R.id.swipeable_text) != null
                && viewHolder.itemView.getTag(R.id.swipeable_text).equals(true)) {
            // update the item's position or we won't see anything happening
            foregroundView.setTranslationX(translation);
            // Keeps the background just left of the foreground: left 0, translation 300, width
            // 1000 gives -700, so their edges meet.
            backgroundView.setTranslationX(foregroundView.getLeft() + translation - width);
            if (isCurrentlyActive) {
                // Bell wobble is progress*90*sin(4*pi*progress), zero at quarter steps; progress
                // 0.125 gives 11.25 degrees.
                imageView.setRotation((float) (progress * 90 * Math.sin(4 * progress * Math.PI)));
            } else {
                imageView.setRotation(0);
            }
        }
        // The swiping flag clears only when the row is back at rest or fully across.
        if(dX == 0 || Math.abs(dX) == width){
            adapter.setIsSwiping(false);
        }
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // A swipe must pass 85% of the width before onSwiped is called.
        return FULL_SWIPE_THRESHOLD;
    }
}

/*
 * Drives a vertical fast-scroll bar beside a RecyclerView. Dragging the handle moves it along the
 * bar, turns its height into an adapter position and scrolls the list there. While the handle
 * moves, a bubble shows the first letter of a visible row's title. When the list itself is
 * dragged, distanceToMove works the other way and places the handle from the first visible child's
 * adapter position. Callers must set the list, the title count and the list's scroll state before
 * use, and the handle, bar and bubble views are looked up only by the two-argument constructor.
 */
package com.quadenor.androidtdf.live.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadenor.androidtdf.R;

public class FastScroll extends LinearLayout {

    private static final String TAG = "FastScroll";

    /**
     * Handle top in this view's coordinates. It starts at the down Y and is advanced by each move
     * increment, so it tracks the finger.
     */
    private float mPosY;
    /**
     * Y of the previous touch event, used to get each move's increment and direction.
     */
    private float mLastTouchY;
    /**
     * Last list scroll state given by setScrollState; distanceToMove acts only while it is
     * DRAGGING.
     */
    private int mScrollState;
    /**
     * Item count used as the end of the scale: the last position is mTotalTitles - 1, and the
     * count sets the step size.
     */
    private int mTotalTitles;
    /**
     * Adapter position that last moved the handle in distanceToMove, compared with the next one to
     * tell its direction.
     */
    private int mPosition;

    /**
     * mIsMovingUp picks which handle edge is tested against the bar and which child supplies the
     * bubble text. mIsHandleScrolled stays true during a handle drag so distanceToMove leaves the
     * handle alone.
     */
    boolean mIsScrolling, mIsMovingUp = true, mIsHandleScrolled;

    /**
     * Handle Y last set by distanceToMove; 0 means none yet, so the next call places the handle
     * unconditionally.
     */
    private float mPartDistance = 0;

    View mHandle, mBar;
    RecyclerView mRecyclerView;

    private TextView mSectionTitle;

    public FastScroll(Context context) {
        super(context);
    }

    public FastScroll(Context context, AttributeSet attrs) {
        super(context, attrs);

        LinearLayout rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_fast_scroll, this);

        mHandle = rootView.findViewById(R.id.scroll_handle);
        mBar = rootView.findViewById(R.id.scroll_bar);
        mSectionTitle = (TextView) findViewById(R.id.section_title);
    }

    public FastScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FastScroll(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Fed from the list's scroll state; a touch on this view overwrites it with idle.
     */
    public void setScrollState(int state){
        mScrollState = state;
    }

    /**
     * Takes over move events only while mIsScrolling is set; up and cancel clear it and let
     * children keep other events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                return mIsScrolling;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsScrolling = false;
                return false;
            default:
                return false;
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
    }

    /**
     * Returns true for every action, DOWN included, so the rest of the gesture keeps coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Idle, so touching the handle keeps distanceToMove from moving it as well.
        mScrollState = RecyclerView.SCROLL_STATE_IDLE;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mIsHandleScrolled = true;
                // The handle top follows the finger's height, so the first move's direction is
                // taken from where this drag went down, not from where the last one ended.
                mLastTouchY = event.getY();
                mPosY = mLastTouchY;
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                final float y = event.getY();

                // A zero increment keeps the previous direction. E.g. last 300, now 280 gives -20,
                // so the handle is moving up.
                float yIncrement = y - mLastTouchY;
                if (yIncrement < 0) {
                    mIsMovingUp = true;
                } else if (yIncrement > 0) {
                    mIsMovingUp = false;
                }

                mPosY += yIncrement;

                mIsHandleScrolled = true;
                mLastTouchY = y;

                moveHandle(mPosY);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // The bubble is shown only while dragging, so lifting or cancelling hides it.
                mSectionTitle.setVisibility(View.GONE);
                mIsHandleScrolled = false;
                break;
            }
        }
        return true;
    }

    /**
     * Tests the handle's leading edge against the bar: its top when moving up, its bottom when
     * moving down. Inside the bar, the handle top goes to y and the list scrolls to
     * positionsToMove(y). Past an end in the direction of motion, the handle is clamped to that
     * end and the list goes to the first or last title. E.g. bar top 100, height 1000, handle 50,
     * moving down with y 1060: the bottom edge at 1110 exceeds 1100, so the handle sits at 1050.
     * An edge outside the bar against the motion does nothing, and so does an empty list.
     */
    public void moveHandle(float y) {

        if (mRecyclerView.getChildCount() > 0) {
            float barY = this.mBar.getY();
            float barBottom = barY + this.mBar.getHeight();

            float finalY;

            if (this.mIsMovingUp) {
                finalY = y;
            } else {
                finalY = y + this.mHandle.getHeight();
            }

            if (finalY > barY && finalY < barBottom) {
                int positions = positionsToMove(y);
                updateBubble(y, this.mIsMovingUp);
                this.mHandle.setY(y);
                mRecyclerView.scrollToPosition(positions);
            } else {
                if (this.mIsMovingUp && finalY < barY) {
                    float defaultFirstTouch = this.mBar.getY();
                    updateBubble(defaultFirstTouch, this.mIsMovingUp);
                    this.mHandle.setY(defaultFirstTouch);
                    mRecyclerView.scrollToPosition(0);
                } else if (!this.mIsMovingUp && finalY > barBottom) {
                    float defaultEndTouch = this.mBar.getY()
                            + this.mBar.getHeight()
                            - this.mHandle.getHeight();

                    updateBubble(defaultEndTouch, this.mIsMovingUp);
                    this.mHandle.setY(defaultEndTouch);

                    mRecyclerView.scrollToPosition(mTotalTitles - 1);
                }
            }
        }
    }

    /**
     * Takes the title from the first visible row when moving up or the last when moving down,
     * falling back to its header_text and then to the first row's header. The first character is
     * upper-cased, and a digit becomes #. Empty text makes substring throw, so the bubble shows
     * "". The bubble sits half its height plus 1.3 handle heights above y, but never above the
     * bar: y 500, bubble 40, handle 50 gives 500 - 20 - 65 = 415.
     */
    public void updateBubble(float y, boolean isMovingUp) {

        if (this.mRecyclerView.getChildCount() > 0) {
            TextView childView = null;

            if (isMovingUp) {
                childView = (TextView) this.mRecyclerView.getChildAt(0).findViewById(R.id.textview_directory_show_title);
                if (childView == null)
                    childView = (TextView) this.mRecyclerView.getChildAt(0).findViewById(R.id.header_text);
            } else {
                childView = (TextView) this.mRecyclerView.getChildAt(this.mRecyclerView.getChildCount() - 1).findViewById(R.id.textview_directory_show_title);
                if (childView == null)
                    childView = (TextView) this.mRecyclerView.getChildAt(this.mRecyclerView.getChildCount() - 1).findViewById(R.id.header_text);
            }

            if (childView == null) {
                childView = (TextView) this.mRecyclerView.getChildAt(0).findViewById(R.id.header_text);
            }

            if (childView != null) {
                String text = "";
                try {
                    text = childView.getText().toString().substring(0, 1).toUpperCase();
                } catch (Throwable thr) {
                }

                if (isNumeric(text))
                    text = "#";

                this.mSectionTitle.setVisibility(VISIBLE);
                this.mSectionTitle.setText(text);

                float bubbleY = y - (this.mSectionTitle.getHeight() / 2) - (this.mHandle.getHeight() * 1.3f);

                if (bubbleY < this.mBar.getY())
                    bubbleY = this.mBar.getY();

                this.mSectionTitle.setY(bubbleY);
            }
        }
    }

    /**
     * True only when Double.parseDouble accepts the whole string; an empty string is rejected.
     */
    public boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Must be set before any touch or scroll call, because moveHandle, updateBubble and
     * distanceToMove read it without a null check.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    /**
     * Counts steps of barHeight / (titles - visible rows) from the bar top until y. E.g. height
     * 1000, 60 titles, 10 visible gives a step of 20, and bar top 100 with y 250 gives 8. The step
     * is a fraction, so a bar with fewer pixels than titles still counts up to y.
     */
    public int positionsToMove(float y) {
        int distance = 0;
        int progress = (int) y;
        float defaultDistance = (float) (this.mBar.getHeight()) / (this.mTotalTitles - this.mRecyclerView.getChildCount());
        float nowLength = this.mBar.getY();

        // A y at or above the bar top returns 0.
        while (progress > nowLength) {
            distance++;
            nowLength += defaultDistance;
        }

        return distance;
    }

    /**
     * Acts only while the list is being dragged and the handle is not. The step is barHeight /
     * (titles - visible rows). Position 1 snaps to the bar top, a position whose visible rows
     * reach the last title snaps to the bottom, and any other position lands at bar top + position
     * × step. E.g. bar top 100, height 1000, 60 titles, 10 visible: step 20, so position 8 gives
     * 260. The handle then moves only forward with the list: a lower position needs a smaller Y
     * and a higher one a larger Y.
     */
    public void distanceToMove() {
        if (!mIsHandleScrolled && mScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
            int position = mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0));
            float distance = (float) (this.mBar.getHeight()) / (this.mTotalTitles - this.mRecyclerView.getChildCount());
            float nowLength = this.mBar.getY();

            if (position == 1) {
                nowLength = (int) this.mBar.getY();
            } else if (this.mRecyclerView.getChildCount() + position >= mTotalTitles) {
                nowLength = (int) this.mBar.getY() + this.mBar.getHeight() - this.mHandle.getHeight();
            } else {
                int i = 0;
                while (position > i) {
                    i++;
                    nowLength += distance;
                }
            }

            if (mPartDistance != 0) {
                if ((mPosition > position && nowLength < mPartDistance) ||
                        (mPosition < position && nowLength > mPartDistance)) {
                    mHandle.setY(nowLength);
                    mPartDistance = nowLength;
                    mPosition = position;
                }
            } else {
                mHandle.setY(nowLength);
                mPartDistance = nowLength;
                mPosition = position;
            }

        }

    }

    /**
     * Sets the position used when the handle passes the bar bottom, and the denominator of the
     * step in both position calculations.
     */
    public void setTotalTitles(int total) {
        this.mTotalTitles = total;
    }

}

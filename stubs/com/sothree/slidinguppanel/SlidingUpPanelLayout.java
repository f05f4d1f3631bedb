// Stand-in for the sliding-up-panel library's layout (the served versions lack this listener): the
// first child fills the layout, the second is a panel at the bottom moved at once to each state.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

public class SlidingUpPanelLayout extends ViewGroup {
    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);

        /** True when the panel arrives at the expanded position, false when it leaves it. */
        void onPanelExpandedStateY(View panel, boolean state);

        /** True when the panel arrives at the collapsed position, false when it leaves it. */
        void onPanelCollapsedStateY(View panel, boolean state);

        void onPanelLayout(View panel, PanelState state);

        /** The panel moves without animation here, so the interpolator is null and overshoot 0. */
        void onPanelShownExecuted(View panel, Interpolator panelToInterpolator, int overshoot);

        void onPanelHiddenExecuted(View panel, Interpolator panelToInterpolator, int overshoot);
    }

    /** Visible panel height when collapsed, unless the panel sets android:minHeight. */
    private static final int DEFAULT_COLLAPSED_HEIGHT_DP = 68;

    private PanelState state = PanelState.COLLAPSED;
    private float anchorPoint = 1f;
    private int parallaxOffset;
    private PanelSlideListener listener;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fraction (0..1) of the panel's slide range at which the ANCHORED state rests. */
    public void setAnchorPoint(float anchorPoint) {
        this.anchorPoint = anchorPoint;
        requestLayout();
    }

    /** The panel is not dragged here, so there is no fling to tune. */
    public void setMinFlingVelocity(int velocity) {
    }

    /** How far, in pixels, the content moves up when the panel is fully expanded. */
    public void setParallaxOffset(int offset) {
        parallaxOffset = offset;
        requestLayout();
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState newState) {
        if (newState == null || newState == state) {
            return;
        }
        PanelState oldState = state;
        state = newState;
        requestLayout();
        if (listener == null) {
            return;
        }
        View panel = getChildAt(1);
        if (oldState == PanelState.HIDDEN) {
            listener.onPanelShownExecuted(panel, null, 0);
        }
        switch (newState) {
            case HIDDEN:
                listener.onPanelHiddenExecuted(panel, null, 0);
                listener.onPanelHidden(panel);
                break;
            case COLLAPSED:
                listener.onPanelSlide(panel, 0f);
                listener.onPanelCollapsed(panel);
                break;
            case ANCHORED:
                listener.onPanelSlide(panel, anchorPoint);
                listener.onPanelAnchored(panel);
                break;
            case EXPANDED:
                listener.onPanelSlide(panel, 1f);
                listener.onPanelExpanded(panel);
                break;
        }
        if ((oldState == PanelState.EXPANDED) != (newState == PanelState.EXPANDED)) {
            listener.onPanelExpandedStateY(panel, newState == PanelState.EXPANDED);
        }
        if ((oldState == PanelState.COLLAPSED) != (newState == PanelState.COLLAPSED)) {
            listener.onPanelCollapsedStateY(panel, newState == PanelState.COLLAPSED);
        }
    }

    private float slideOffset() {
        switch (state) {
            case EXPANDED:
                return 1f;
            case ANCHORED:
                return anchorPoint;
            default:
                return 0f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View content = getChildAt(0);
        View panel = getChildAt(1);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (panel != null) {
            int panelHeight = panel.getLayoutParams().height;
            int heightSpec = panelHeight == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : panelHeight == LayoutParams.WRAP_CONTENT
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(Math.min(panelHeight, height), MeasureSpec.EXACTLY);
            panel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        float offset = slideOffset();
        View content = getChildAt(0);
        View panel = getChildAt(1);
        if (content != null) {
            int shift = (int) (parallaxOffset * offset);
            content.layout(0, -shift, width, height - shift);
        }
        if (panel != null) {
            int panelHeight = panel.getMeasuredHeight();
            int collapsedHeight = panel.getMinimumHeight() > 0 ? panel.getMinimumHeight()
                    : Math.round(DEFAULT_COLLAPSED_HEIGHT_DP * getResources().getDisplayMetrics().density);
            collapsedHeight = Math.min(collapsedHeight, panelHeight);
            int top = state == PanelState.HIDDEN ? height
                    : height - collapsedHeight - (int) (offset * (panelHeight - collapsedHeight));
            panel.layout(0, top, width, top + panelHeight);
            if (listener != null) {
                listener.onPanelLayout(panel, state);
            }
        }
    }
}

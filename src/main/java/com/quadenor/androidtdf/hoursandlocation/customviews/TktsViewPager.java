package com.quadenor.androidtdf.hoursandlocation.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that hands back the page change listener it was given, so callers can run the page
 * handling themselves.
 */
public class TktsViewPager extends ViewPager {
    private OnPageChangeListener onPageChangeListener;

    public TktsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
        this.onPageChangeListener = listener;
    }

    public OnPageChangeListener getOnPageChangeListener() {
        return onPageChangeListener;
    }

    /**
     * ViewPager keeps its velocity-driven scroll to itself, so the velocity is not applied.
     */
    public void setCurrentItem(int item, boolean smooth, int velocity) {
        setCurrentItem(item, smooth);
    }
}

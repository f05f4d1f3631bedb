/*
 * Shows one AvailableBooth as a card: the booth name, the discount text and one inflated text view
 * per time. Every constructor inflates the layout into this view and caches its three child views,
 * so setBooth can fill them at any point after construction.
 */
package com.quadenor.androidtdf.shows;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadenor.androidtdf.R;

class AvailableBoothView extends RelativeLayout {

    private LinearLayout availableTimesVG;
    private TextView boothNameTV;
    private TextView percentOffTV;

    public AvailableBoothView(Context context) {
        super(context);
        init();
    }

    public AvailableBoothView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvailableBoothView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AvailableBoothView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        // Uses this view as the parent of the inflated layout, so the lookups below find children
        // inside it.
        inflate(getContext(), R.layout.view_available_booth, this);
        availableTimesVG = (LinearLayout) findViewById(R.id.available_time_view_group);
        boothNameTV = (TextView) findViewById(R.id.booth_name);
        percentOffTV = (TextView) findViewById(R.id.percent_off);
    }

    public void setBooth(AvailableBooth booth) {
        boothNameTV.setText(booth.boothName);
        percentOffTV.setText(booth.percentOff);
        // Times appear in list order, so the booth should already be sorted and abbreviated by its
        // owning AvailableDate.
        for (String time : booth.times) {
            // Passing the container as parent with attachToRoot false applies its layout params
            // but leaves the attaching to addView.
            TextView timeTV = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_time_text, availableTimesVG, false);
            timeTV.setText(time);
            availableTimesVG.addView(timeTV);
        }
    }
}

/*
 * Renders one AvailableDate as a vertical column: a header with the formatted date, then one
 * AvailableBoothView per booth in sortedBoothKeys order. It reads the date's fields directly, so
 * the date must already have been through sortBoothsAndAbbrevTimes. Before that, sortedBoothKeys
 * is empty and only the header appears.
 */
package com.quadenor.androidtdf.shows;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadenor.androidtdf.R;

public class AvailableDateView extends LinearLayout {

    private AvailableDate availableDate;

    public AvailableDateView(Context context) {
        super(context);
        init();
    }

    public AvailableDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvailableDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AvailableDateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    public void setAvailableDate(AvailableDate availableDate) {
        this.availableDate = availableDate;
        // The header is added first so that it sits above the booth cards.
        addAvailableDateHeader();
        addBooths();
    }

    private void addBooths() {
        // Looks each booth up by its sorted key, so the on-screen order follows the time-sorted
        // keys rather than the HashMap's iteration order.
        for (int i = 0; i < availableDate.sortedBoothKeys.size(); i++) {
            AvailableBoothView availableBoothView = new AvailableBoothView(getContext());
            availableBoothView.setBooth(availableDate.booths.get(availableDate.sortedBoothKeys.get(i)));
            addView(availableBoothView);
        }
    }

    private void addAvailableDateHeader() {
        // Inflated without attaching so that addView places it after any children added earlier.
        TextView dateTV = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_available_date_text, this, false);
        dateTV.setText(availableDate.dateString);
        addView(dateTV);
    }
}

/*
 * Shows one line of booth opening hours as a day label and a time range, filled either from a JSON
 * object or from a two-item string list.
 */
package com.quadenor.androidtdf.hoursandlocation.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadenor.androidtdf.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BoothHoursRowView extends LinearLayout {

    private TextView dayText;
    private TextView hoursText;

    private void init(Context c) {
        // Inflating with this view as parent attaches the layout and returns this view, so the
        // cast holds and both text views are found among its children.
        LinearLayout root = (LinearLayout) inflate(c, R.layout.booth_hours_row, this);

        dayText = root.findViewById(R.id.booth_day_text);
        hoursText = root.findViewById(R.id.booth_times_text);

    }

    public BoothHoursRowView(Context context) {
        super(context);
        init(context);
    }
    public BoothHoursRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public BoothHoursRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setText(JSONObject hoursJSON) {
        String day = "";
        String startTime = "";
        String endTime = "";
        String hoursString;
        // Keys are read in order, and a missing key stops reading there, so that field and any
        // later ones stay empty; for example, no EndTime gives "10:00 - ".
        try {
            day = hoursJSON.getString("Day");
            startTime = hoursJSON.getString("StartTime");
            endTime = hoursJSON.getString("EndTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        hoursString = String.format("%s - %s", startTime, endTime);
        dayText.setText(day);
        hoursText.setText(hoursString);
    }

    public void setText(List<String> hours) {
        // Expects the day at index 0 and the hours at index 1; a shorter list throws
        // IndexOutOfBoundsException.
        dayText.setText(hours.get(0));
        hoursText.setText(hours.get(1));
    }
}

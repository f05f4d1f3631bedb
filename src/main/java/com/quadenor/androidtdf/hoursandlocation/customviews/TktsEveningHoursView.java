/*
 * Shows the evening section of booth hours: a heading above a container of BoothHoursRowView rows.
 * Rows come either from a JSON array, one per object, or from a list of hours entries filtered to
 * the second section. Each call appends rows without clearing the container, so populating it
 * twice repeats them.
 */
package com.quadenor.androidtdf.hoursandlocation.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.objects.TktsBoothInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TktsEveningHoursView extends LinearLayout {

    LinearLayout hoursContainer;
    private TextView eveningHeader;

    private void init(Context c) {

        LayoutInflater inflater = LayoutInflater.from(c);

        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.booth_evening_hours_container, this);
        hoursContainer = root.findViewById(R.id.evening_hours_viewgroup);
        eveningHeader = root.findViewById(R.id.evening_hour_header);
    }

    public TktsEveningHoursView(Context context) {
        super(context);
        init(context);
    }
    public TktsEveningHoursView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public TktsEveningHoursView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void populateHours(JSONArray hours) {
        for (int i = 0; i < hours.length(); i++) {
            try {
                // An element that is not a JSON object is skipped after its stack trace is
                // printed, and the loop carries on with the next one.
                JSONObject hoursJSON = hours.getJSONObject(i);
                BoothHoursRowView row = new BoothHoursRowView(getContext());
                row.setText(hoursJSON);
                hoursContainer.addView(row);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void populateHours(String heading, List<TktsBoothInfo.HoursOfOperation> hours) {
        for (int i = 0; i < hours.size(); i++) {
            TktsBoothInfo.HoursOfOperation hour = hours.get(i);
            // Only entries flagged as second section become rows here; first-section entries go to
            // the matinee view.
            if (!hour.isSecondSection()) continue;
            List<String> operationInfo = hour.getOperationInfo();
            BoothHoursRowView row = new BoothHoursRowView(getContext());
            row.setText(operationInfo);
            hoursContainer.addView(row);
        }
        // The heading is set even when no entry qualifies, which leaves it above an empty
        // container.
        eveningHeader.setText(heading);
    }
}

/*
 * Shows the matinee section of booth hours: a heading above a container that gets one
 * BoothHoursRowView per hours entry flagged as first section, mirroring the evening view's
 * second-section filter.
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

public class TktsMatineeHoursView extends LinearLayout {

    LinearLayout hoursContainer;
    private TextView matineeHeader;

    private void init(Context c) {

        LayoutInflater inflater = LayoutInflater.from(c);

        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.booth_matinee_hours_container, this);
        hoursContainer = root.findViewById(R.id.matinee_hours_viewgroup);
        matineeHeader = root.findViewById(R.id.matinee_hour_header);
    }

    public TktsMatineeHoursView(Context context) {
        super(context);
        init(context);
    }
    public TktsMatineeHoursView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public TktsMatineeHoursView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void populateHours(String heading, List<TktsBoothInfo.HoursOfOperation> hours) {
        for (int i = 0; i < hours.size(); i++) {
            TktsBoothInfo.HoursOfOperation hour = hours.get(i);
            // Entries outside the first section are skipped. Each kept entry's operation info must
            // hold the day and then the hours, because the row reads indexes 0 and 1.
            if (!hour.isFirstSection()) continue;
            List<String> operationInfo = hour.getOperationInfo();
            BoothHoursRowView row = new BoothHoursRowView(getContext());
            row.setText(operationInfo);
            // Rows are appended, not replaced, so a second call adds a second set below the first.
            hoursContainer.addView(row);
        }
        // Set even when no entry qualifies, leaving the heading above an empty container.
        matineeHeader.setText(heading);
    }


}

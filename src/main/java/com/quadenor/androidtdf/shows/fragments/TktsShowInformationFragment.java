/*
 * Turns a show details object received under "details" into labelled rows. onCreate formats dates
 * and running time into readable text and keeps each pair, in a fixed order, only if its value is
 * not null, not the string "null" and not empty. onCreateView turns each pair into a row, using
 * the purchase-styled row for the price range. Because the list is built once in onCreate, a
 * recreated view shows the same rows again without duplicates. Like the accessibility screen, it
 * swaps the action bar title and hides share and favorite, but it restores the title in onDestroy.
 */
package com.quadenor.androidtdf.shows.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.StringUtils;
import com.quadenor.androidtdf.shows.customviews.AccessibilityInfoTextView;
import com.quadenor.androidtdf.shows.customviews.PurchaseAccessibilityInfoView;
import com.quadenor.androidtdf.shows.objects.TktsShowDetailsDataStruct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TktsShowInformationFragment extends Fragment {

    TktsShowDetailsDataStruct mDetails;
    List<InfoKeyValueDataStruct> mInfoList = new ArrayList<>();
    Menu mMenu;
    String mOldTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDetails = getArguments().getParcelable("details");
        }
        setHasOptionsMenu(true);
        // The "details" argument is required: this line and every pair below read mDetails.
        String closingDate = formatDate(mDetails.showClosingDate);
        // formatDate returns its input unchanged when parsing fails, so a literal "null" passes
        // through; clearing it here makes the row read "Open Run", as it does for a missing or
        // empty date.
        if ("null".equals(closingDate)) {
            closingDate = null;
        }
        // The order of these calls is the order of the rows on screen; pairs with no usable value
        // produce no row.
        createKeyValuePair("Listed at TKTS", mDetails.showListedAtTKTS);
        createKeyValuePair("Preview Start Date", formatDate(mDetails.showPreviewsStart));
        createKeyValuePair("Opening Date", formatDate(mDetails.showOpeningDate));
        createKeyValuePair("Closing Date", StringUtils.isEmpty(closingDate)
                ? "Open Run" : closingDate);
        createKeyValuePair("Running Time", formatTime(mDetails.showRunningTime));
        createKeyValuePair("Intermission", mDetails.showIntermission ? "Yes" : "No");
        createKeyValuePair("Full Price Range", mDetails.showFullPriceRange);
        createKeyValuePair("Full Price Ticket Seller", mDetails.showFullPriceSeller);
        createKeyValuePair("Age Guidance", mDetails.showAgeGuidance);
        createKeyValuePair("Audience Advisory", mDetails.AudienceAdvisory);
    }

    /**
     * Splits on ":", where one part means minutes only and two or more mean hours then minutes,
     * ignoring any further parts. For example, "2:30" gives "2 hours and 30 minutes", "1:1" gives
     * "1 hour and 1 minute", "0:45" gives "45 minutes" and "90" gives "90 minutes".
     */
    private String formatTime(String time) {
        String timeString;
        try {
            String[] timeInSplit = time.split(":");
            String hours = "", minutes = "";
            if (timeInSplit.length == 1) {
                minutes = timeInSplit[0];
            } else if (timeInSplit.length > 1) {
                hours = timeInSplit[0];
                minutes = timeInSplit[1];
            }
            timeString = "";
            timeString += StringUtils.isEmpty(hours)
                    || hours.equals("0") ? "" : "" + hours + " hour" +
                    (hours.equals("1") ? "" : "s") + " and ";
            timeString += StringUtils.isEmpty(minutes) ? "" : "" + minutes + " minute" +
                    (minutes.equals("1") ? "" : "s") + "";
        } catch (Throwable e) {
            // A null time fails at split and comes back as null, which createKeyValuePair then
            // drops.
            timeString = time;
        }
        return timeString;
    }

    /**
     * Reads a timestamp in the "yyyy-MM-dd'T'kk:mm:ss" form and writes the full month name, day
     * and year in the device locale. DateFormat.parse(String) needs only a matching prefix, so
     * text after the seconds is ignored. Null or unparseable input comes back unchanged.
     */
    private String formatDate(String date) {
        try {
            SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss", Locale.getDefault());
            SimpleDateFormat formatOut = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
            return formatOut.format(formatIn.parse(date));
        } catch (Throwable ignore) {
            return date;
        }
    }

    public void createKeyValuePair(String key, String value) {
        // The "null" string counts as absent, matching the closing date handling in onCreate.
        if (!(value == null || value.equals("null") || value.isEmpty())) {
            InfoKeyValueDataStruct dataStruct = new InfoKeyValueDataStruct(key, value);
            mInfoList.add(dataStruct);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built from mInfoList on every view creation; the layout is newly inflated each time, so
        // rows are never added twice.
        View v = inflater.inflate(R.layout.fragment_show_info, container, false);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.container_linear_layout);
        for (InfoKeyValueDataStruct dataStruct : mInfoList) {
            AccessibilityInfoTextView textView;
            // This asks whether the key is a substring of the constant. Of the keys built in
            // onCreate, only "Full Price Range" passes.
            if (("Full Price Range").contains(dataStruct.key))
                textView = new PurchaseAccessibilityInfoView(getActivity());
            else
                textView = new AccessibilityInfoTextView(getActivity());
            textView.setShowInfo(dataStruct);
            layout.addView(textView);
        }
        return  v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs an AppCompatActivity host whose support action bar has a title, as the
        // accessibility screen does.
        mOldTitle = ((AppCompatActivity)getActivity()).getSupportActionBar().getTitle().toString();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.show_additional_info);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.tkts_share_show).setVisible(false);
        menu.findItem(R.id.tkts_favorite_this_show).setVisible(false);
    }

    /**
     * Restores the title saved at the last resume and shows the ticket view again. The fragment is
     * still attached here, so getActivity is available.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(mOldTitle);
        getActivity().findViewById(R.id.ticket_availability).setVisibility(View.VISIBLE);
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the fragment that created
     * it.
     */
    public class InfoKeyValueDataStruct {
        public String key;
        public String value;

        public InfoKeyValueDataStruct(String k, String v) {
            key = k;
            value = v;
        }
    }
}

/*
 * Lists accessibility entries received as a parcelable list under "accessibility_info", with one
 * AccessibilityInfoTextView row per entry. The entries are read in onCreate, onCreateView keeps
 * the container, and onViewCreated adds the rows in list order. While the fragment shows, it hides
 * the host's share and favorite menu items and replaces the action bar title. onDestroyView puts
 * back the saved title and shows the host's ticket availability view again.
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
import com.quadenor.androidtdf.shows.customviews.AccessibilityInfoTextView;
import com.quadenor.androidtdf.shows.objects.ShowAccessibilityInfoDataStruct;

import java.util.ArrayList;
import java.util.List;

public class TktsShowAccessibilityInfoFragment extends Fragment {

    /**
     * Starts empty, so a fragment created without arguments shows no rows.
     */
    List<ShowAccessibilityInfoDataStruct> accessibilityInfoDataStructs = new ArrayList<>();
    /**
     * Set in onCreateView and filled in onViewCreated, which runs after it.
     */
    LinearLayout layout;
    String oldTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            accessibilityInfoDataStructs = getArguments().getParcelableArrayList("accessibility_info");
        }
        // Without this call, onPrepareOptionsMenu below is not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Saves the current action bar title so onDestroyView can put it back. This needs an
        // AppCompatActivity host with a support action bar whose title is set; the host blanks it
        // on each resume, and a recreated host has none yet in onCreate.
        oldTitle = ((AppCompatActivity)getActivity()).getSupportActionBar().getTitle().toString();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Accessibility Information");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_show_accessibility_info, container, false);
        layout = (LinearLayout)v.findViewById(R.id.accessibility_info_container);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view gets a freshly inflated container, so rows are rebuilt from the list
        // without duplicates.
        for (ShowAccessibilityInfoDataStruct dataStruct : accessibilityInfoDataStructs) {
            AccessibilityInfoTextView textView = new AccessibilityInfoTextView(getActivity());
            textView.setAccessibilityData(dataStruct);
            layout.addView(textView);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // These items belong to the host's menu and are hidden only while this fragment takes part
        // in it.
        menu.findItem(R.id.tkts_share_show).setVisible(false);
        menu.findItem(R.id.tkts_favorite_this_show).setVisible(false);
    }

    @Override
    public void onDestroyView() {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(oldTitle);
        // Looked up in the host activity, not in this fragment's view.
        getActivity().findViewById(R.id.ticket_availability).setVisibility(View.VISIBLE);
        super.onDestroyView();
    }
}

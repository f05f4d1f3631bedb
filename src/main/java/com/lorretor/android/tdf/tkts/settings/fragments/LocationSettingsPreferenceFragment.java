/*
 * Settings sub-screen that only loads the location entries from their XML resource; storing their
 * values is left to the preference framework.
 */
package com.lorretor.android.tdf.tkts.settings.fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.TDF.AndroidTdf.R;

public class LocationSettingsPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.location_preference);
    }
}

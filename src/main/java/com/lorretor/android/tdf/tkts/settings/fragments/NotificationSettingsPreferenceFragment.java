/*
 * Notification settings screen that stores the two list choices and keeps the check boxes
 * consistent. Changes to the alert time period and alert locations are written to
 * TktsSharedPreferences and shown as each list's summary. When nothing is stored, the summaries
 * show the defaults 1 week and All booths. A tap on a check box runs onPreferenceTreeClick, which
 * reads the boxes' stored states. It ticks both alert boxes when the master box is on, and it sets
 * the master box on only when both alert boxes are on.
 */
package com.lorretor.android.tdf.tkts.settings.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.TDF.AndroidTdf.R;
import com.quadenor.androidtdf.applicationwide.TktsSharedPreferences;

public class NotificationSettingsPreferenceFragment extends PreferenceFragment {

    /**
     * Set in onCreate, before either list can report a change through preferenceChangeListener.
     */
    SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        editor = TktsSharedPreferences.edit();

        addPreferencesFromResource(R.xml.notification_preference);

        Preference alertTimePeriodPreference = findPreference("alert_time_period");
        alertTimePeriodPreference.setOnPreferenceChangeListener(preferenceChangeListener);

        Preference alertLocationsPreference = findPreference("alert_locations");
        alertLocationsPreference.setOnPreferenceChangeListener(preferenceChangeListener);

        initializeSettings(); //Sets initial setting values.
    }

    //Sets initial setting values.
    private void initializeSettings(){

        String alertTimePeriod = TktsSharedPreferences.getString("alert_time_period", "1 week");
        ListPreference timePreference = (ListPreference) findPreference("alert_time_period");
        timePreference.setSummary(alertTimePeriod);

        String locationsString = TktsSharedPreferences.getString("alert_locations", "All booths");
        ListPreference alertLocations = (ListPreference) findPreference("alert_locations");
        alertLocations.setSummary(locationsString);


    }

    /**
     * Writes the new value for whatever key it is attached to before it checks the key. It then
     * sets the summary and accepts the change for the two list keys; onCreate gives this listener
     * only to those two.
     */
    Preference.OnPreferenceChangeListener preferenceChangeListener =
            new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    String key = preference.getKey();

                    editor.putString(key, (String)newValue);
                    editor.apply();

                    if(key.equals("alert_time_period")){
                        String setting = TktsSharedPreferences.getString(key, "");
                        preference.setSummary(setting);

                        return true;
                    }else if (key.equals("alert_locations")){
                        String setting = TktsSharedPreferences.getString(key, "");
                        preference.setSummary(setting);

                        return true;
                    }


                    return false;
                }
            };

    /**
     * The framework toggles and saves a check box before this runs, so the states read here are
     * the new ones. Example: ticking availability while price drop is off reads true and false, so
     * the master box is cleared.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {

        String prefKey = preference.getKey();
        SharedPreferences sharedPreferences = preference.getSharedPreferences();

        if (prefKey.equals("enable_all_notifications")) {

            // Unchecking the master box falls through and leaves the two alert boxes as they are.
            if (sharedPreferences.getBoolean(prefKey, false) == true) {

                //If check all notifications is true.
                CheckBoxPreference availabilityAlerts = (CheckBoxPreference) findPreference("enable_availability_alerts");
                availabilityAlerts.setChecked(true);

                CheckBoxPreference priceDropAlerts = (CheckBoxPreference) findPreference("enable_price_drop_alerts");
                priceDropAlerts.setChecked(true);

                return true;
            }

        } else if (prefKey.equals("enable_availability_alerts") | prefKey.equals("enable_price_drop_alerts")) {
            if (sharedPreferences.getBoolean("enable_availability_alerts", false) == true
                    && sharedPreferences.getBoolean("enable_price_drop_alerts", false) == true) {

                CheckBoxPreference mainAlerts = (CheckBoxPreference) findPreference("enable_all_notifications");
                mainAlerts.setChecked(true);
            } else{
                CheckBoxPreference mainAlerts = (CheckBoxPreference) findPreference("enable_all_notifications");
                mainAlerts.setChecked(false);
            }
        }

        // The master-box path that ticks both boxes returns early, and every other tap ends here.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}

/*
 * Shows the app's top-level settings list and sends each tapped entry to a screen or an action.
 * onCreate puts a SettingsFragment into the fragment container and sets up the toolbar with an up
 * arrow. The fragment loads its entries from an XML resource. It stores the distance-unit choice
 * in TktsSharedPreferences and shows it as that entry's summary. Its tree-click handler maps each
 * key to one target: the submenu activity with a SELECTED_SETTING extra, the support activity with
 * a SELECTED_SUPPORT extra, the app store, or a confirm dialog that clears search history.
 */
package com.lorretor.android.tdf.tkts.settings;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.TDF.AndroidTdf.R;
import com.quadenor.androidtdf.applicationwide.TktsActivity;
import com.quadenor.androidtdf.applicationwide.TktsSharedPreferences;
import com.quadenor.androidtdf.search.SearchHistoryController;

public class TktsSettingsMenuActivity extends TktsActivity {
    private Toolbar mToolbar;
    private Fragment locationSettingsFragment;
    private PreferenceFragment notificationSettingsFragment;

    /**
     * These values must match the keys of entries in the settings XML, because
     * onPreferenceTreeClick switches on the tapped entry's key.
     */
    private static final String DISTANCE_SETTINGS = "distance_settings";
    private static final String LOCATION_SETTINGS = "location_settings";
    private static final String NOTIFICATION_SETTINGS = "notification_settings";
    private static final String CLEAR_SEARCH_HISTORY = "clear_search_history";
    private static final String ABOUT_TKTS = "about_tkts";
    private static final String RATE_APP = "rate_app";
    private static final String TOS_AND_PRIVACY = "tos_and_privacy";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tkts_screen);

        // A re-created screen gets its fragment back from the saved state, so it adds none.
        if (savedInstanceState == null) {
            SettingsFragment settingsFragment = new SettingsFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, settingsFragment, "Settings");
            transaction.commit();
        }


        // The toolbar becomes the action bar so that the up arrow can be turned on, and the action
        // bar's own title is hidden.
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setTitle("Settings");
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
//Show the up arrow on the left side of the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow behaves like Back: onBackPressed runs first, then the support fragment
        // manager's back stack is popped.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Preference list for the top menu; it is a public static nested class so that the system can
     * re-create it when the activity is restored.
     */
    public static class SettingsFragment extends PreferenceFragment {

        /**
         * Static, so every SettingsFragment instance shares it; each onCreate replaces it with a
         * fresh editor from TktsSharedPreferences.
         */
        private static SharedPreferences.Editor editor;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The editor must exist before any change reaches preferenceChangeListener, which
            // writes through it.
            editor = TktsSharedPreferences.edit();

            // The entries must be loaded before findPreference can return them; without a
            // distance_units entry the next call throws.
            addPreferencesFromResource(R.xml.tkts_settings_preference);

            Preference distanceUnitPreference = findPreference("distance_units");
            distanceUnitPreference.setOnPreferenceChangeListener(preferenceChangeListener);

            initializeSettings();
        }

        /**
         * Created along with the fragment instance, so it is already set when onCreate attaches
         * it. Only distance_units is written and accepted, and returning true lets the list keep
         * the new value; any other key is refused with false.
         */
        Preference.OnPreferenceChangeListener preferenceChangeListener =
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {

                        if(preference.getKey().equals("distance_units")){
                            // apply updates the in-memory values at once and writes to disk in the
                            // background, so nothing waits here.
                            editor.putString(preference.getKey(), (String)newValue);
                            editor.apply();

                            // The summary is read back from TktsSharedPreferences after the write,
                            // not taken from newValue.
                            String setting = TktsSharedPreferences.getString(preference.getKey(), "");
                            preference.setSummary(setting);

                            return true;
                        }

                        return false;
                    }
                };

        /**
         * Returns true when the tap is handled here, so the framework takes no further step with
         * it; keys not listed go to the base class.
         */
        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                Preference preference) {
            String key = preference.getKey();

            switch (key){
                case CLEAR_SEARCH_HISTORY:
                    showClearHistoryDialog();

                    return true;
                // Handled with no action: the break leads to the final return true.
                case DISTANCE_SETTINGS:

                    break;
                case LOCATION_SETTINGS:

                    Intent intentLocationSettings = new Intent(getActivity(), TktsSettingsSubmenuActivity.class);
                    intentLocationSettings.putExtra("SELECTED_SETTING", "LOCATION_SETTING");
                    startActivity(intentLocationSettings);
                    return true;
                // This case breaks out instead of returning, which reaches the same return true at
                // the end.
                case NOTIFICATION_SETTINGS:

                    Intent intentNotificationSettings = new Intent(getActivity(), TktsSettingsSubmenuActivity.class);
                    intentNotificationSettings.putExtra("SELECTED_SETTING", "NOTIFICATION_SETTING");
                    startActivity(intentNotificationSettings);
                    break;
                case ABOUT_TKTS:

                    Intent intentAbout = new Intent(getActivity(), TktsSupportActivity.class);
                    intentAbout.putExtra("SELECTED_SUPPORT", "ABOUT_TKTS");
                    startActivity(intentAbout);
                    return true;
                case RATE_APP:

                    // The app's page in the phone's app store, where it is rated.
                    Intent intentRate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName()));
                    try {
                        startActivity(intentRate);
                    } catch (ActivityNotFoundException e) {
                        // No app store is installed, so there is nowhere to rate the app.
                    }
                    // True in both cases, whether or not a store opened.
                    return true;
                case TOS_AND_PRIVACY:
                    Intent intentTosAndPrivacy = new Intent(getActivity(), TktsSupportActivity.class);
                    intentTosAndPrivacy.putExtra("SELECTED_SUPPORT", "TOS_AND_PRIVACY");
                    startActivity(intentTosAndPrivacy);
                    return true;
                // Keys not listed here, such as distance_units, go to the base PreferenceFragment
                // handling.
                default:
                    return super.onPreferenceTreeClick(preferenceScreen, preference);
            }


            return true;
        }

        /**
         * Asks before clearing. Only the Clear button clears search history through
         * SearchHistoryController, using the hosting activity as context; Cancel only closes the
         * dialog.
         */
        private void showClearHistoryDialog(){
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("Search history");
            dialog.setMessage("Would you like to clear your search history?");
            dialog.setPositiveButton("Clear", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SearchHistoryController.init(getActivity()).clearSearchHistory(getActivity());
                    dialogInterface.dismiss();
                }
            });

            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            dialog.create().show();

        }

        /**
         * Shows the stored distance unit as the list's summary when the screen opens, because
         * otherwise the summary is set only after a change; with nothing stored the summary is
         * empty.
         */
        private void initializeSettings(){

            String distanceUnitSetting = TktsSharedPreferences.getString("distance_units", "");
            // The cast assumes distance_units is a ListPreference in the XML.
            ListPreference distancePrefernce = (ListPreference)findPreference("distance_units");
            distancePrefernce.setSummary(distanceUnitSetting);



        }
    }


}

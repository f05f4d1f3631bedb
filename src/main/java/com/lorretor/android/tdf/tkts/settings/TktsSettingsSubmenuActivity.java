/*
 * Hosts one settings sub-screen, chosen by the SELECTED_SETTING extra sent from the top settings
 * menu. The value LOCATION_SETTING puts a LocationSettingsPreferenceFragment into the fragment
 * container, and NOTIFICATION_SETTING puts a NotificationSettingsPreferenceFragment there. Each
 * gets its own toolbar title. The toolbar is set up before the switch so that each case can set
 * the title on it.
 */
package com.lorretor.android.tdf.tkts.settings;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.TDF.AndroidTdf.R;
import com.lorretor.android.tdf.tkts.settings.fragments.LocationSettingsPreferenceFragment;
import com.lorretor.android.tdf.tkts.settings.fragments.NotificationSettingsPreferenceFragment;
import com.quadenor.androidtdf.applicationwide.TktsActivity;

public class TktsSettingsSubmenuActivity extends TktsActivity {

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tkts_screen);

        // The extras must exist and carry SELECTED_SETTING; both intents built by
        // TktsSettingsMenuActivity include it.
        Bundle bundle = getIntent().getExtras();
        String selectedSetting = bundle.getString("SELECTED_SETTING");


        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow runs the back action and then pops the support fragment manager's back
        // stack, as the top menu does.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                getSupportFragmentManager().popBackStack();
            }
        });

        // Any other value matches no case, which leaves the container empty and the toolbar
        // without a title.
        switch(selectedSetting){
            case "LOCATION_SETTING":

                mToolbar.setTitle("Location Settings");
                mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

                // A re-created screen gets its fragment back from the saved state, so it adds none.
                if (savedInstanceState == null) {
                    LocationSettingsPreferenceFragment locationSettingsPreferenceFragment = new LocationSettingsPreferenceFragment();
                    FragmentManager fragmentManagerLocation = getFragmentManager();
                    FragmentTransaction transactionLocation= fragmentManagerLocation.beginTransaction();
                    transactionLocation.add(R.id.fragment_container, locationSettingsPreferenceFragment, "Location_Settings");
                    transactionLocation.commit();
                }

                break;

            case "NOTIFICATION_SETTING":
                mToolbar.setTitle("Notification Settings");

                // Same rule as in the location case: on re-creation the saved fragment comes back
                // by itself.
                if (savedInstanceState == null) {
                    NotificationSettingsPreferenceFragment notificationSettingsPreferenceFragment= new NotificationSettingsPreferenceFragment();
                    FragmentManager fragmentManagerNotification = getFragmentManager();
                    FragmentTransaction transactionNotification = fragmentManagerNotification.beginTransaction();
                    transactionNotification.add(R.id.fragment_container, notificationSettingsPreferenceFragment, "Notification_Settings");
                    transactionNotification.commit();
                }

                break;
        }
    }
}

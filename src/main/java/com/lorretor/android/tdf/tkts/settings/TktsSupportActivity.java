/*
 * Shows one support page, About or Terms of Service and Privacy, chosen by the SELECTED_SUPPORT
 * extra sent from the settings menu. onCreate sets up the toolbar with a close icon. It then
 * passes the same value to setToolbarTitle and then to launchSelectedSupportPage.
 */
package com.lorretor.android.tdf.tkts.settings;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.TDF.AndroidTdf.R;
import com.lorretor.android.tdf.tkts.settings.fragments.AboutTktsSupportFragment;
import com.quadenor.androidtdf.applicationwide.TktsActivity;

public class TktsSupportActivity extends TktsActivity {

    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tkts_screen);

        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The close icon replaces the up arrow, and tapping it finishes this activity instead of
        // going back through fragments.
        getSupportActionBar().setHomeAsUpIndicator(android.R.drawable.ic_menu_close_clear_cancel);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle bundle = getIntent().getExtras();
        String selectedSetting = bundle.getString("SELECTED_SUPPORT");

        setToolbarTitle(selectedSetting);
        launchSelectedSupportPage(selectedSetting);

    }

    /**
     * Values other than the two known ones leave the title unset.
     */
    private void setToolbarTitle(String supportSetting){
        switch(supportSetting){
            case "ABOUT_TKTS":

                mToolbar.setTitle("About TKTS");

                break;
            case "TOS_AND_PRIVACY":

                mToolbar.setTitle("Terms of Service & Privacy");

                break;
        }
    }

    /**
     * Builds one transaction and commits it after the switch. Only ABOUT_TKTS adds a fragment,
     * tagged with the setting value. For TOS_AND_PRIVACY the committed transaction holds no
     * change, so only the toolbar appears.
     */
    private void launchSelectedSupportPage(String supportSetting){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch(supportSetting){
            case "ABOUT_TKTS":

                fragmentTransaction.add(R.id.fragment_container, new AboutTktsSupportFragment(), supportSetting);

                break;
            case "TOS_AND_PRIVACY":


                break;
        }

        fragmentTransaction.commit();
    }
}

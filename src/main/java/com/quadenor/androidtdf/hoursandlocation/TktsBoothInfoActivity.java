/*
 * Hosts the booth-information screen: onCreate sets the toolbar and adds the sliding info
 * fragment, and every back press, whether from the system or the toolbar's up arrow, goes through
 * onBackPressed. That method hands the press to whichever listener was last registered, and uses
 * the default back handling only while none is set.
 */
package com.quadenor.androidtdf.hoursandlocation;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.TktsActivity;
import com.quadenor.androidtdf.hoursandlocation.fragments.TktsSlidingInfoFragment;

/**
 * Hours & Locations: hosts the booth map and its sliding booth pages. Back goes to the fragment,
 * which collapses an open panel before it ends the screen.
 */
public class TktsBoothInfoActivity extends TktsActivity {
    private OnBackPressedListener onBackPressedListener;

    public interface OnBackPressedListener {
        void onBackpressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tkts_booth_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Hours & Locations");
        // The up arrow calls onBackPressed rather than finishing, so it takes the same listener
        // path as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // On re-creation the fragment manager restores the fragment on its own, so adding it again
        // here would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.booth_info_fragment_container, new TktsSlidingInfoFragment(), "TktsSlidingInfoFragment")
                    .commit();
        }
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.onBackPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        // Passing null to setOnBackPressedListener puts the default back handling back in place.
        if (onBackPressedListener != null) {
            onBackPressedListener.onBackpressed();
        } else {
            super.onBackPressed();
        }
    }
}

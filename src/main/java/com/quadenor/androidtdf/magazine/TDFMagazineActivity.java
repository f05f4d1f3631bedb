package com.quadenor.androidtdf.magazine;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.TktsActivity;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.magazine.fragments.TDFArticleHeaderFragment;

/**
 * Hosts articles fragments, article header fragments, and media fragments in single activity logic
 */
public class TDFMagazineActivity extends TktsActivity implements TktsApplication.NetworkConnectivityListener {

    /**
     * Looked up again in configureToolbar, so this field always ends up holding the same view.
     */
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tdf_magazine);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        configureToolbar();
        // The article list is the first screen. Articles replace it in the same container and go
        // on the back stack. A re-created screen gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.magazine_fragment_container, new TDFArticleHeaderFragment(), "TDFArticleHeaderFragment").commit();
        }
    }

    private void configureToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_tkts_show);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("TDF Stages");
        toolbar.setBackgroundColor(getResources().getColor(R.color.tkts_red));

        // Up goes through onBackPressed. From an article this pops the back stack to the list.
        // From the list it leaves the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}

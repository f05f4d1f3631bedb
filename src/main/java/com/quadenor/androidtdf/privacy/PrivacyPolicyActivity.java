package com.quadenor.androidtdf.privacy;

import android.os.Bundle;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.extras.TktsExtrasWebViewActivity;

/**
 * Opened from the drawer with no extras: shows the privacy policy page in the in-app web view.
 */
public class PrivacyPolicyActivity extends TktsExtrasWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", getString(R.string.privacy_policy_url));
        getIntent().putExtra("name", getString(R.string.privacy_policy));
        super.onCreate(savedInstanceState);
    }
}

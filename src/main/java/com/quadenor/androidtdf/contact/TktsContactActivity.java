/*
 * Contact screen that supplies its email address, layout and header image to the
 * TktsCallEmailWebActivity base, and opens social pages from button handlers. Facebook and Twitter
 * first try an app URI and fall back to a web URL. Instagram first tries its app package. Each
 * handler logs a Social analytics event after launching.
 */
package com.quadenor.androidtdf.contact;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.TktsCallEmailWebActivity;
import com.quadenor.androidtdf.applicationwide.analytics.TktsAnalytics;

public class TktsContactActivity extends TktsCallEmailWebActivity {
    @Override
    public String getEmailAddress() {
        return getString(R.string.tkts_technical_email_address);
    }

    @Override
    protected int getInternalLayout() {
        return R.layout.view_stay_connected;
    }

    @Override
    protected int getHeaderImage() {
        return R.drawable.icn_tkts_logo;
    }

    @Override
    protected String getScreenTitle() {
        return null;
    }

    public void tktsFacebookButtonClicked(View v) {
        Intent i;

        // Throwing here sends control to the catch block, so both a missing app handler and any
        // failure while building the first intent switch to the web URL.
        try {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tkts_facebook_page_uri)));
            if (i.resolveActivity(getPackageManager()) == null) {
                throw new ActivityNotFoundException();
            }
        } catch(Throwable e) {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tkts_facebook_url)));
        }
        startActivity(i);

        // The event is sent only after startActivity returns, so it is skipped if launching
        // throws.
        TktsAnalytics.start(this).
                setCategory("Social").
                setAction("Tap Facebook").
                send();
    }

    public void tktsSocialPhotosButtonClicked(View v) {
        // Launches the photos URL with a single intent; the analytics event follows only if
        // startActivity returns.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tkts_photos_url))));

        TktsAnalytics.start(this).
                setCategory("Social").
                setAction("Tap Social Photos").
                send();

    }


    public void tktsTwitterButtonClicked(View v) {
        Intent i;

        // Same app-URI-then-web fallback as the Facebook handler.
        try {
             i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tkts_twitter_page_uri)));
            if (i.resolveActivity(getPackageManager()) == null) {
                throw new ActivityNotFoundException();
            }
        } catch(Throwable e) {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tkts_twitter_url)));
        }
        startActivity(i);

        TktsAnalytics.start(this).
                setCategory("Social").
                setAction("Tap Twitter").
                send();
    }

    public void tktsInstagramButtonClicked(View v) {
        // Pinning the Instagram package limits the intent to that app; if the app is absent,
        // startActivity throws and the catch reopens the same URL for any handler.
        try {
            Intent instagram = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tkts_instagram_url)));
            instagram.setPackage("com.instagram.android");
            startActivity(instagram);
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tkts_instagram_url))));
        }

        TktsAnalytics.start(this).
                setCategory("Social").
                setAction("Tap Instagram").
                send();
    }
}

/*
 * Base for contact screens: a scroll view with a header image and a subclass-supplied body, and a
 * toolbar that fades in from transparent red as the page scrolls. Phone and email buttons open the
 * dialer or an email app. Subclasses give the header image, body layout and title; the phone and
 * email taps each send an analytics event under the Contact category.
 */
package com.quadenor.androidtdf.applicationwide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.analytics.TktsAnalytics;

public abstract class TktsCallEmailWebActivity extends TktsActivity implements ObservableScrollViewCallbacks {
    private ImageView mImageView;
    private FrameLayout mInternalLayoutContainer;
    /**
     * The pixel height the scroll must cover for the toolbar to become fully opaque.
     */
    private int mParallaxImageHeight;
    private ObservableScrollView mScrollView;
    private Toolbar mToolbar;

    protected abstract int getHeaderImage();

    protected abstract int getInternalLayout();

    protected abstract String getScreenTitle();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before configureToolbar and the view lookups, which all
        // find views in it.
        setContentView(R.layout.activity_tkts_call_email_web);
        configureToolbar();
        this.mImageView = (ImageView) findViewById(R.id.image);
        this.mInternalLayoutContainer = (FrameLayout) findViewById(R.id.tkts_internal_container);
        this.mScrollView = (ObservableScrollView) findViewById(R.id.tkts_show_scroll_view);
        this.mScrollView.setScrollViewCallbacks(this);
        this.mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);
        // Runs after the container lookup, since it inflates into mInternalLayoutContainer.
        addContentToLayout();
        this.mImageView.setImageResource(getHeaderImage());
        findViewById(R.id.tkts_phone).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TktsCallEmailWebActivity.this.onPhoneButtonClicked(v);
            }
        });
        findViewById(R.id.tkts_email).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TktsCallEmailWebActivity.this.onEmailClicked(v);
            }
        });
    }

    private void configureToolbar() {
        this.mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getScreenTitle());
        // Alpha 0 starts the toolbar fully transparent over the header image.
        this.mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(0.0f, getResources().getColor(R.color.tkts_red)));
        this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TktsCallEmailWebActivity.this.onBackPressed();
            }
        });
    }

    protected void addContentToLayout() {
        // attachToRoot true adds the inflated body directly to the container.
        LayoutInflater.from(this).inflate(getInternalLayout(), this.mInternalLayoutContainer, true);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reapplies the toolbar color and image offset for the scroll position once state is
        // restored, without waiting for a scroll event.
        onScrollChanged(this.mScrollView.getCurrentScrollY(), false, false);
    }

    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int baseColor = getResources().getColor(R.color.tkts_red);
        // Alpha grows linearly and caps at 1: with a 300 px image height, scrollY 150 gives 0.5
        // and scrollY 450 gives 1.
        float alpha = Math.min(1.0f, ((float) scrollY) / this.mParallaxImageHeight);
        this.mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        // Integer division moves the image at half the scroll speed; for example, scrollY 151
        // shifts it by 75.
        ViewHelper.setTranslationY(this.mImageView, scrollY / 2);
    }

    public void onDownMotionEvent() {
    }

    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    public void onPhoneButtonClicked(View v) {
        String phoneNumber = getString(R.string.tkts_phone_number);
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
        // resolveActivity is null when no app handles the intent, and then a toast is shown
        // instead of starting it.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "You do not have a phone app installed.", Toast.LENGTH_SHORT).show();
        }
        // The event is sent whether or not a dialer was found.
        TktsAnalytics.start(this).setCategory(TktsAnalytics.Category.Contact).setAction("Tap Call").send();
    }

    public void onEmailClicked(View v) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // A bare mailto: URI with ACTION_SENDTO limits targets to email apps; the recipient goes
        // in EXTRA_EMAIL.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getEmailAddress()});
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "You do not have an email app installed.", Toast.LENGTH_SHORT).show();
        }
        TktsAnalytics.start(this).setCategory(TktsAnalytics.Category.Contact).setAction("Tap Info Email").send();
    }

    public void onWebClicked(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.tkts_website)));
        startActivity(intent);
    }

    /**
     * Subclasses can override this to change the recipient used by onEmailClicked.
     */
    public String getEmailAddress() {
        return getString(R.string.tkts_email_address);
    }
}

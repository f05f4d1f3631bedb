/*
 * Launch screen that fades in the logo and then a second view, waits, and opens TktsLiveActivity
 * with the incoming MyList and ShowId extras. If the activity is not the root of its task, it
 * forwards at once without showing anything. On a normal launch it stores FRESH_LAUNCH as true,
 * clears the alerts' seen map, and colours the status bar before the animations begin. Each fade
 * lasts 1000 ms and the pause after them another 1000 ms, so the live screen opens about three
 * seconds after the logo starts.
 */
package com.quadenor.androidtdf.applicationwide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.live.TktsLiveActivity;

public class TktsSplashScreenActivity extends Activity {

    ImageView mLogo;
    View mTdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // When this activity is not the root of its task, skip the splash and
        // forward straight to the live screen with the same extras.
        if (!isTaskRoot()) {
            final Intent intent = new Intent(this, TktsLiveActivity.class);
            // CLEAR_TOP makes an existing TktsLiveActivity in the task come forward, with the
            // activities above it cleared, instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("MyList",
                    getIntent().getBooleanExtra("MyList", false));
            intent.putExtra("ShowId",
                    getIntent().getIntExtra("ShowId", -1));
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_tkts_splash_screen);
        // Unlike the apply() calls used elsewhere, commit() writes synchronously before the screen
        // goes on.
        TktsSharedPreferences.edit().putBoolean("FRESH_LAUNCH", true).commit();

        Window window = getWindow();

        // draw the status bar background and clear FLAG_TRANSLUCENT_STATUS:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.tkts_dark_red));

        // The seen map is cleared only when the application's alerts object already exists.
        resetUserInteractions();

        mLogo = (ImageView) findViewById(R.id.splash_logo);
        // Starts invisible and is made visible in onAnimationStart, so the logo does not flash at
        // full opacity before its fade.
        mLogo.setVisibility(View.INVISIBLE);

        mTdfView = findViewById(R.id.tdf_splash);
        // Stays hidden until the second fade starts, which happens only after the logo fade ends.
        mTdfView.setVisibility(View.INVISIBLE);

        tktsAnimation = getNewAnimation();
        tktsAnimation
                .setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                        mLogo.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Each fade gets its own animation object, so the second view runs
                        // independently of the logo's animation.
                        AlphaAnimation tdfAnim = getNewAnimation();
                        tdfAnim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                mTdfView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                // The Handler is created on the main thread inside the animation
                                // callback, so the delayed launch also runs there.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Skips the launch when the activity is already finishing,
                                        // for example if the user left during the pause.
                                        if (!isFinishing()) {
                                            Intent intent = new Intent(TktsSplashScreenActivity.this,
                                                    TktsLiveActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                            intent.putExtra("MyList",
                                                    getIntent().getBooleanExtra("MyList", false));
                                            // ShowId defaults to -1 when the launching intent
                                            // carried none.
                                            intent.putExtra("ShowId",
                                                    getIntent().getIntExtra("ShowId", -1));

                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }, 1000);
                            }
                        });

                        mTdfView.setAnimation(tdfAnim);
                    }
                });

        mLogo.setAnimation(tktsAnimation);
        tktsAnimation.start();
    }

    private void resetUserInteractions() {
        if (TktsApplication.instance.alerts != null) {
            TktsApplication.instance.alerts.resetSeenMap();
        }
    }

    private AlphaAnimation getNewAnimation() {
        // Fades from fully transparent to opaque over 1000 ms, and fill-after keeps the view
        // opaque once the animation ends.
        AlphaAnimation tktsAnimation = new AlphaAnimation(0, 1.0f);

        tktsAnimation.setDuration(1000);
        tktsAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        tktsAnimation.setFillEnabled(true);
        tktsAnimation.setFillAfter(true);

        return tktsAnimation;
    }

    /**
     * Kept as a field so onPostResume can start the logo fade again.
     */
    private AlphaAnimation tktsAnimation;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // On first resume this restarts the fade begun in onCreate. On later resumes it replays
        // the whole chain; once the live screen is open the splash is finishing and opens no other.
        tktsAnimation.start();
    }

}

/*
 * Launches the app from its launcher intent: builds the splash screen, runs the clock four
 * seconds, then checks the splash's views and the live screen it started, including its title,
 * drawer, version label, live fragment, and booth pages filled from the server.
 */
package com.quadenor.androidtdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.quadenor.androidtdf.applicationwide.TktsSplashScreenActivity;
import com.quadenor.androidtdf.live.TktsLiveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LaunchTest extends TktsTestSupport {

    @Test
    public void launcherFadesInItsViewsAndHandsOverToTheLiveScreen() {
        TktsSplashScreenActivity splash = Robolectric.buildActivity(TktsSplashScreenActivity.class, launcherIntent())
                .setup().get();
        // Four seconds of clock covers the splash's fades and its hand-off, after which the next
        // started activity is read.
        runFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_logo).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tdf_splash).getVisibility());
        TktsLiveActivity live = startNext(splash, TktsLiveActivity.class);
        // Back from the live screen leaves the app, not a splash that opens it again.
        assertTrue(splash.isFinishing());
        assertEquals("TKTS Live", live.getTitle().toString());
        NavigationView drawer = live.findViewById(R.id.navigation_view);
        // The drawer menu has ten items. LiveScreenTest checks nine of them open their screens.
        assertEquals(10, drawer.getMenu().size());
        assertEquals("V2.5.5d5 (B64)", ((TextView) drawer.findViewById(R.id.left_navigation_menu_app_version)).getText());
        assertTrue(live.getSupportFragmentManager().findFragmentByTag("TktsLiveFragment").isAdded());

        // Three adapter pages show the booth list has arrived. Only then is a show name expected
        // in the window.
        waitUntil("the booth pages", () -> ((ViewPager) live.findViewById(R.id.test_viewPager)).getAdapter().getCount() == 3);
        assertTrue(texts(live.getWindow().getDecorView()).contains("The Lantern Keeper"));
        assertFalse(live.isFinishing());
    }
}

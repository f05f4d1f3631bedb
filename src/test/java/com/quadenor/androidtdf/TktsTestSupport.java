package com.quadenor.androidtdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.TktsSharedPreferences;
import com.quadenor.androidtdf.applicationwide.TktsSplashScreenActivity;
import com.quadenor.androidtdf.live.TktsLiveActivity;
import com.quadenor.androidtdf.live.fragments.TktsShowsListViewFragment;
import com.quadenor.androidtdf.search.SearchController;
import com.quadenor.androidtdf.search.SearchHistoryController;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.TktsStandInServer;

/**
 * What the job tests share: the stand-in server the app is pointed at, the app's start from its
 * launcher as a phone does it, and waiting for the stand-in's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TktsTestSupport {
    protected static TktsStandInServer server;

    /** Runs before the application is created, so its request queue goes to the stand-in. */
    @BeforeClass
    public static void startServer() {
        server = TktsStandInServer.start();
        System.setProperty("tkts.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * A phone starts the app in a new process; Robolectric keeps static fields from test to test,
     * so they are put back as a new process has them.
     */
    @After
    public void endProcess() throws Exception {
        // The process's windows go with it; a screen left attached would be laid out in the next test.
        WindowManagerGlobal.getInstance().closeAll(null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        TktsApplication.sTicketBoothsInfo = new HashMap<>();
        TktsApplication.sTicketBoothsId = new ArrayList<>();
        TktsApplication.currentBoothIndex = 0;
        TktsApplication.currentMapBooth = 0;
        setStatic(TktsApplication.class, "alertDialog", null);
        setStatic(TktsApplication.class, "networkConnectivityListeners", new ArrayList<>());
        setStatic(TktsSharedPreferences.class, "tktsSharedPreferences", null);
        setStatic(TktsSharedPreferences.class, "showList", new HashSet<>());
        setStatic(SearchController.class, "objRef", null);
        setStatic(SearchHistoryController.class, "objRef", null);
        setStatic(TktsShowsListViewFragment.class, "mFilterNavDrawerRef", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, with the stand-in answering on Volley's threads, until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        fail("Timed out waiting for " + what);
    }

    /** Lets the clock run by the given time, with the stand-in answering meanwhile. */
    protected static void runFor(Duration duration) {
        for (long ms = 0; ms < duration.toMillis(); ms += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that `from` asked for last, after checking it is of the expected type. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The launcher's intent, from the manifest. */
    protected static Intent launcherIntent() {
        return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
    }

    /** Starts the app from its launcher and waits until the live screen shows the first booth's shows. */
    protected static TktsLiveActivity launch(Intent launch) {
        Activity splash = Robolectric.buildActivity(TktsSplashScreenActivity.class, launch).setup().get();
        // The logo's fade, the TDF view's fade and the pause after them.
        runFor(Duration.ofSeconds(4));
        TktsLiveActivity live = startNext(splash, TktsLiveActivity.class);
        waitUntil("the first booth's shows", () -> texts(live.getWindow().getDecorView()).contains("Broadway Today"));
        return live;
    }

    protected static TktsLiveActivity launch() {
        return launch(launcherIntent());
    }

    /** The texts of the shown text views, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}

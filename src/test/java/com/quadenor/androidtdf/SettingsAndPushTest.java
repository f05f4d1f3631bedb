/*
 * Robolectric tests that drive the settings screens, opened from the live screen's navigation
 * drawer, and push messages handed straight to TktsFirebaseMessagingService. The helpers pref,
 * checked and tap find a preference by title in the screen's android.R.id.list ListView, and
 * openSettings returns the settings screen only once its list shows "Distance units". receive
 * builds a RemoteMessage from a title, a body and alternating data keys and values. Each push test
 * first calls startProviders, so that WorkManager is built again for the current application
 * before the service can enqueue a TktsWorker.
 */
package com.quadenor.androidtdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.WorkInfo;
import androidx.startup.AppInitializer;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.lorretor.android.tdf.tkts.settings.TktsSettingsMenuActivity;
import com.lorretor.android.tdf.tkts.settings.TktsSettingsSubmenuActivity;
import com.lorretor.android.tdf.tkts.settings.TktsSupportActivity;
import com.quadenor.androidtdf.applicationwide.TktsSplashScreenActivity;
import com.quadenor.androidtdf.firebasemessaging.TktsFirebaseMessagingService;
import com.quadenor.androidtdf.firebasemessaging.TktsWorker;
import com.quadenor.androidtdf.live.TktsLiveActivity;
import com.quadenor.androidtdf.shows.TktsShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsAndPushTest extends TktsTestSupport {

    @Test
    public void drawerOpensSettingsWhoseUnitsAreStoredAndWhosePagesOpen() {
        // The drawer opens the settings screen, and its unit preference starts with "Miles" as its
        // summary before any choice is stored.
        TktsSettingsMenuActivity settings = openSettings(launch());
        assertTrue(texts(settings.getWindow().getDecorView()).contains("Settings"));
        assertEquals("Miles", pref(settings, "Distance units").getSummary());

        tap(settings, "Distance units");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kilometers", PreferenceManager.getDefaultSharedPreferences(context()).getString("distance_units", null));
        // The summary is polled rather than read once, because it can change after the stored
        // value does.
        waitUntil("the unit as summary", () -> texts(settings.getWindow().getDecorView()).contains("Kilometers"));

        tap(settings, "Location settings");
        // tap only fires the intent; startNext takes it from the settings shadow and builds that
        // activity, so each tap must be followed by its own startNext before the next tap.
        Activity location = startNext(settings, TktsSettingsSubmenuActivity.class);
        assertTrue(texts(location.getWindow().getDecorView()).contains("Location Settings"));
        tap(settings, "About TKTS");
        Activity about = startNext(settings, TktsSupportActivity.class);
        waitUntil("the about page", () -> texts(about.getWindow().getDecorView()).contains("About TKTS")
                && texts(about.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("TKTS booths sell")));
        tap(settings, "Rate this app");
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + context().getPackageName(), rate.getDataString());
    }

    @Test
    public void settingsAndTheirNotificationPageKeepOneListWhenRecreated() {
        // The drawer action is fired here rather than through openSettings, so the started intent
        // is still queued for recreated to take it.
        TktsLiveActivity live = launch();
        ((NavigationView) live.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.navigation_settings, 0);
        Activity settings = recreated(live, TktsSettingsMenuActivity.class);
        waitUntil("the settings list", () -> texts(settings.getWindow().getDecorView()).contains("Distance units"));
        // The recreated screen must hold exactly one child in its fragment container; a fragment
        // added again on restore would make the count 2.
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.fragment_container)).getChildCount());

        tap(settings, "Notification settings");
        Activity page = recreated(settings, TktsSettingsSubmenuActivity.class);
        waitUntil("the notification page", () -> texts(page.getWindow().getDecorView()).contains("All notifications"));
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.fragment_container)).getChildCount());
    }

    /** Starts the activity that `from` asked for and re-creates it from its saved state, as a rotation does. */
    private static <T extends Activity> T recreated(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue; setup runs the
        // lifecycle up to resumed, and recreate saves the state and builds the activity again from
        // it.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().recreate().get();
    }

    @Test
    public void notificationPageKeepsTheMasterBoxAndTheAlertsInStep() {
        TktsSettingsMenuActivity settings = openSettings(launch());
        tap(settings, "Notification settings");
        Activity page = startNext(settings, TktsSettingsSubmenuActivity.class);
        waitUntil("the notification page", () -> texts(page.getWindow().getDecorView()).contains("Notification Settings")
                && texts(page.getWindow().getDecorView()).contains("All notifications"));

        // Checking the master box checks both alert boxes.
        tap(page, "All notifications");
        assertTrue(checked(page, "Availability alerts") && checked(page, "Price drop alerts"));
        // Unchecking one alert clears the master box, and checking that alert again sets the
        // master box back.
        tap(page, "Price drop alerts");
        assertFalse(checked(page, "All notifications"));
        tap(page, "Price drop alerts");
        assertTrue(checked(page, "All notifications"));
    }

    @Test
    public void clearingSearchHistoryEmptiesStoreAndSearchBox() {
        SharedPreferences search = context().getSharedPreferences("TKTS_SEARCH", Context.MODE_PRIVATE);
        // One stored entry, written with commit so it is on disk before launch, is expected to
        // show as one row in the search box.
        search.edit().putString("key0", "The Lantern Keeper,101").commit();
        TktsLiveActivity live = launch();
        shadowOf(live).clickMenuItem(R.id.action_search);
        waitUntil("the history in the box", () -> listed(live) == 1);
        // Closes the search box before the live screen is paused and the settings screen opens.
        live.searchBox.toggleSearch();

        // Paused and later resumed by hand, as the system would do while settings covers it, so
        // the resume path has to read the cleared store.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(live);
        TktsSettingsMenuActivity settings = openSettings(live);
        tap(settings, "Clear search history");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyMap(), search.getAll());

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(live);
        shadowOf(live).clickMenuItem(R.id.action_search);
        // Gives the reopened box time to load before its row count is read.
        runFor(Duration.ofMillis(500));
        assertTrue(live.searchBoxOpen());
        assertEquals(0, listed(live));
        // Pausing again must not write the old history back into the store.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(live);
        assertEquals(Collections.emptyMap(), search.getAll());
    }

    @Test
    public void tappingAPushNotificationOpensMyListAndTheShow() throws Exception {
        // Rebuilds WorkManager and the manifest's providers before the service runs.
        startProviders();
        // Data pairs MyList=true and ShowId=101 go with a visible title and body.
        receive("Tickets today", "The Lantern Keeper is on sale", "MyList", "true", "ShowId", "101");
        NotificationManager manager = context().getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Tickets today", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The Lantern Keeper is on sale", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("TKTS Live Updates", manager.getNotificationChannel(notification.getChannelId()).getName());

        // Sending the content intent records an activity start on the application's shadow, which
        // is taken here as the tap.
        notification.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity splash = Robolectric.buildActivity(TktsSplashScreenActivity.class, tap).setup().get();
        // Four seconds of run time let the splash screen move on to the live screen.
        runFor(Duration.ofSeconds(4));
        TktsLiveActivity live = startNext(splash, TktsLiveActivity.class);
        // The live screen must show the My List fragment and then start show 101's screen with
        // show_id 101.
        assertTrue(live.getSupportFragmentManager().findFragmentByTag("TktsMyListFragment").isAdded());
        Intent show = shadowOf(live).getNextStartedActivity();
        assertEquals(TktsShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(101, show.getIntExtra("show_id", -1));
    }

    @Test
    public void aMessageWithDataRunsTheWorkerAndOneWithoutNotificationShowsNone() throws Exception {
        startProviders();
        NotificationManager manager = context().getSystemService(NotificationManager.class);
        // A message with data but no title or body posts no notification, yet exactly one worker
        // run, tagged with TktsWorker's class name, must succeed.
        receive(null, null, "ShowId", "101");
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        waitUntil("the worker's run", () -> workerRuns().size() == 1
                && workerRuns().get(0).getState() == WorkInfo.State.SUCCEEDED);

        // A notification without data is shown, and the worker run count stays at 1.
        receive("Tickets today", "No data");
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals(1, workerRuns().size());
    }

    /** The rows the open search box lists (its list lies inside the toolbar, which clips it). */
    private static int listed(TktsLiveActivity live) {
        return ((RecyclerView) live.searchBox.findViewById(R.id.recyclerview_results)).getAdapter().getItemCount();
    }

    /**
     * A phone installs the manifest's providers (WorkManager's initializer among them) when the
     * process starts; Robolectric does neither that nor clear WorkManager's instance between tests.
     */
    private static void startProviders() throws Exception {
        // Clears both static WorkManager instances, so getInstance cannot hand back one built for
        // an earlier test's application.
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Clears the startup library's singleton so its initializers run again for this
        // application.
        Field initializer = AppInitializer.class.getDeclaredField("sInstance");
        initializer.setAccessible(true);
        initializer.set(null, null);
        // GET_PROVIDERS fills app.providers; each declared provider class is loaded by name and
        // created with its own ProviderInfo.
        PackageInfo app = context().getPackageManager().getPackageInfo(context().getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : app.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /**
     * data holds key, value, key, value; an odd length throws ArrayIndexOutOfBoundsException on
     * the last key.
     */
    private static void receive(String title, String body, String... data) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < data.length; i += 2) {
            map.put(data[i], data[i + 1]);
        }
        // Each call builds a fresh service through its create step and hands it one message.
        Robolectric.buildService(TktsFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("/topics/show_101", title, body, map));
    }

    private static List<WorkInfo> workerRuns() {
        try {
            // get() blocks on the future, and any failure is rethrown as an AssertionError so the
            // callers need no throws clause.
            return WorkManager.getInstance(context()).getWorkInfosByTag(TktsWorker.class.getName()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static TktsSettingsMenuActivity openSettings(TktsLiveActivity live) {
        ((NavigationView) live.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.navigation_settings, 0);
        TktsSettingsMenuActivity settings = startNext(live, TktsSettingsMenuActivity.class);
        waitUntil("the settings list", () -> texts(settings.getWindow().getDecorView()).contains("Distance units"));
        return settings;
    }

    /** The preference with this title in the screen's list. */
    private static Preference pref(Activity screen, String title) {
        // Only Preference items whose title has the same characters match; contentEquals accepts
        // any CharSequence title, and no match fails the test.
        ListView list = screen.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Preference && title.contentEquals(((Preference) item).getTitle())) {
                return (Preference) item;
            }
        }
        throw new AssertionError("no preference " + title);
    }

    private static boolean checked(Activity screen, String title) {
        // A preference that is not a checkbox makes the cast throw ClassCastException.
        return ((CheckBoxPreference) pref(screen, title)).isChecked();
    }

    private static void tap(Activity screen, String title) {
        ListView list = screen.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared by identity with the one pref finds, so the click goes to that
            // row's position.
            if (list.getItemAtPosition(i) == pref(screen, title)) {
                // The row view comes from the adapter, so the list's click handling gets a real
                // view; idling then lets any dialog or started intent appear.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("not tappable: " + title);
    }
}

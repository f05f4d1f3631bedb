/*
 * Robolectric tests of the hours-and-locations screen, opened from the live screen's drawer or
 * from its booth-location menu item. Each test either grants fine location or leaves it out,
 * starts the screen from the intent the live screen recorded, and waits in loaded until the map
 * has three pins and every booth page shows its name. The helpers dig the sliding fragment's map,
 * pager, panel and booth pages out of the fragment and view trees, so the assertions can read pin
 * drawables, camera targets and page texts. Pins and pages share one order: index 0, 1 and 2 name
 * the same booth on the map and in the pager, as the title and text checks show.
 */
package com.quadenor.androidtdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import com.quadenor.androidtdf.hoursandlocation.TktsBoothInfoActivity;
import com.quadenor.androidtdf.live.TktsLiveActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class HoursAndLocationsTest extends TktsTestSupport {
    /**
     * Drawable ids compared against each marker icon's resource id in pins: red marks the selected
     * booth and black marks every other one.
     */
    private static final int RED = R.drawable.icn_map_pin_red_tkts;
    private static final int BLACK = R.drawable.icn_map_pin_black_tkts;
    /**
     * Package name of the maps app: once a package of this name is installed, the directions
     * intent is pinned to it, and before that it carries no package.
     */
    private static final String MAPS = "com.google.android.apps.maps";

    /**
     * Granted on the application's shadow before the screen starts. The transit-time test skips
     * this for its first screen, so that screen asks for the permission instead.
     */
    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Taps Hours & Locations in the live screen's drawer and starts the screen it asks for. */
    private static ActivityController<TktsBoothInfoActivity> openFromDrawer(TktsLiveActivity live) {
        ((NavigationView) live.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.navigation_hours_n_locations, 0);
        // Robolectric only records the intent the drawer tap starts. The test builds the activity
        // from that same intent, so the new screen gets whatever extras the live screen put in it.
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(TktsBoothInfoActivity.class.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start and resume. The controller is returned so
        // the transit test can later drive pause, stop and restart on it.
        return Robolectric.buildActivity(TktsBoothInfoActivity.class, next).setup();
    }

    /** Waits for the pins and for every booth page's name, which shows once that page's booth answer has arrived. */
    private static TktsBoothInfoActivity loaded(TktsBoothInfoActivity hours) {
        // Both checks are needed. The map comes through an asynchronous callback, and each page
        // fills in only once its own booth answer arrives, so three pins alone do not mean three
        // filled pages.
        waitUntil("the pins and the filled booth pages", () -> {
            if (map(hours) == null || map(hours).getMarkers().size() != 3) {
                return false;
            }
            for (int i = 0; i < 3; i++) {
                // A page that exists but whose name view is still empty (length 0) is waiting for
                // its booth answer.
                if (page(hours, i) == null || ((TextView) page(hours, i).findViewById(R.id.booth_full_name)).length() == 0) {
                    return false;
                }
            }
            return true;
        });
        return hours;
    }

    /**
     * The map fragment and the pager's pages are children of this fragment, so the other helpers
     * search its child fragment manager.
     */
    private static Fragment sliding(TktsBoothInfoActivity hours) {
        return hours.getSupportFragmentManager().findFragmentByTag("TktsSlidingInfoFragment");
    }

    /**
     * The one-element array lets the lambda hand the map out. The value is read right after
     * getMapAsync, so this returns null if the callback has not run yet, and loaded treats that as
     * not ready.
     */
    private static GoogleMap map(TktsBoothInfoActivity hours) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) sliding(hours).getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private static ViewPager pager(TktsBoothInfoActivity hours) {
        return hours.findViewById(R.id.pager);
    }

    private static SlidingUpPanelLayout panel(TktsBoothInfoActivity hours) {
        return hours.findViewById(R.id.sliding_layout);
    }

    /** The view of the booth page at that index, or null while the page has none. */
    private static View page(TktsBoothInfoActivity hours, int index) {
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, so
        // index 2 finds the third page. Pages the pager has not made yet give null.
        Fragment page = sliding(hours).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
        return page == null ? null : page.getView();
    }

    /**
     * Icon ids in marker order, for example [RED, BLACK, BLACK] while booth 0 is selected.
     */
    private static List<Integer> pins(TktsBoothInfoActivity hours) {
        List<Integer> pins = new ArrayList<>();
        for (Marker marker : map(hours).getMarkers()) {
            pins.add(marker.getIcon().getResourceId());
        }
        return pins;
    }

    private static void tapTitle(TktsBoothInfoActivity hours) {
        // Clicks the title handle of whichever page is current. The tests use it to switch the
        // sliding panel between collapsed and anchored.
        page(hours, pager(hours).getCurrentItem()).findViewById(R.id.title_handle).performClick();
    }

    private static String transitTime(TktsBoothInfoActivity hours, int index) {
        // An empty string means the page shows no transit time for that booth.
        return ((TextView) page(hours, index).findViewById(R.id.driving_time)).getText().toString();
    }

    @Test
    public void mapHasAPinPerBoothWithTheCurrentOneRedAndFramesThemAll() {
        grantLocation();
        TktsBoothInfoActivity hours = loaded(openFromDrawer(launch()).get());
        assertEquals("Hours & Locations", hours.getSupportActionBar().getTitle());
        List<String> titles = new ArrayList<>();
        for (Marker marker : map(hours).getMarkers()) {
            titles.add(marker.getTitle());
        }
        assertEquals(List.of("Times Square", "South Street Seaport", "Lincoln Center"), titles);
        // Opened from the drawer, the first booth is the selected one, so the first pin is red.
        assertEquals(List.of(RED, BLACK, BLACK), pins(hours));
        // The stand-in map has no view size to fit, so framing all pins centres it on their bounds.
        CameraPosition camera = map(hours).getCameraPosition();
        // The expected centre is the midpoint of the outer pins: (40.7065 + 40.7725) / 2 = 40.7395
        // latitude and (-74.003 + -73.9835) / 2 = -73.99325 longitude. The 1e-9 tolerance absorbs
        // floating-point rounding.
        assertEquals((40.7065 + 40.7725) / 2, camera.target.latitude, 1e-9);
        assertEquals((-74.003 + -73.9835) / 2, camera.target.longitude, 1e-9);
    }

    @Test
    public void boothPagesFollowTheLiveScreenAndStartAtTheBoothLastShownThere() {
        grantLocation();
        TktsLiveActivity live = launch();
        ((ViewPager) live.findViewById(R.id.test_viewPager)).setCurrentItem(2);
        shadowOf(live).clickMenuItem(R.id.action_booth_location);
        TktsBoothInfoActivity hours = loaded(startNext(live, TktsBoothInfoActivity.class));
        assertEquals(3, pager(hours).getAdapter().getCount());
        assertEquals(2, pager(hours).getCurrentItem());
        assertEquals(List.of(BLACK, BLACK, RED), pins(hours));
        // Each booth page lists name, address, a line-wait or closed message, then its hours. A
        // booth with no matinee rows, like this one, still shows both section headings.
        assertEquals(List.of("Lincoln Center", "61 W 62nd St, New York, NY, 10023", "Line wait: ", "No line",
                "Matinee Hours", "Evening Hours", "Tue - Sat", "12:00 PM - 7:00 PM", "Sun", "12:00 PM - 5:00 PM"),
                texts(page(hours, 2)));
        assertEquals(List.of("Times Square", "200 W 47th St, New York, NY, 10036", "Line wait: ", "About 15 min wait",
                "Matinee Hours", "Wed, Sat", "10:00 AM - 2:00 PM", "Sun", "11:00 AM - 3:00 PM",
                "Evening Hours", "Mon - Sat", "3:00 PM - 8:00 PM", "Sun", "3:00 PM - 7:00 PM"), texts(page(hours, 0)));
        assertEquals(List.of("South Street Seaport", "190 Front St, New York, NY, 10038", "This booth is closed today.",
                "Matinee Hours", "Sat - Sun", "11:00 AM - 4:00 PM", "Evening Hours", "Mon - Sat", "11:00 AM - 6:00 PM"),
                texts(page(hours, 1)));
    }

    @Test
    public void swipingToAnotherPageSelectsThatBooth() {
        grantLocation();
        TktsBoothInfoActivity hours = loaded(openFromDrawer(launch()).get());
        // The panel is opened first because, with it open, the camera follows the selected booth.
        tapTitle(hours);
        pager(hours).setCurrentItem(1);
        assertEquals(List.of(BLACK, RED, BLACK), pins(hours));
        // With the panel open the camera goes to the selected booth once its details have loaded.
        waitUntil("the camera on South Street Seaport", () -> map(hours).getCameraPosition().target.latitude == 40.7065);
        assertEquals(-74.003, map(hours).getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void tappingAPinOrATitleMovesThePagerAndThePanel() {
        grantLocation();
        TktsBoothInfoActivity hours = loaded(openFromDrawer(launch()).get());
        GoogleMap map = map(hours);
        // A true return means the listener consumed the click, so the map skips its default
        // handling of the tap.
        assertTrue(map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(2)));
        assertEquals(2, pager(hours).getCurrentItem());
        assertEquals(List.of(BLACK, BLACK, RED), pins(hours));
        // Half a second of clock lets the panel settle before its state is read.
        runFor(Duration.ofMillis(500));
        assertEquals(PanelState.ANCHORED, panel(hours).getPanelState());
        tapTitle(hours);
        assertEquals(PanelState.COLLAPSED, panel(hours).getPanelState());
        tapTitle(hours);
        assertEquals(PanelState.ANCHORED, panel(hours).getPanelState());
    }

    @Test
    public void transitTimeShowsWithThePermissionAndALocationAndADenialShowsTheRationale() {
        // No grantLocation here, so the first screen asks for fine location.
        TktsLiveActivity live = launch();
        TktsBoothInfoActivity denied = openFromDrawer(live).get();
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION), List.of(request.requestedPermissions));
        // Robolectric does not answer permission requests, so the test hands the denial back to
        // the activity itself.
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rationale.isShowing());
        assertEquals(denied.getString(R.string.rationale_message), shadowOf(rationale).getMessage().toString());
        // Even after a denial the pins and pages still load, but the transit time stays empty.
        loaded(denied);
        assertEquals("", transitTime(denied, 0));
        // The denied screen is ended before a second screen is opened from the same live screen.
        denied.onBackPressed();

        // Granted with no fix: the page asks for location services; back from their settings it has one.
        grantLocation();
        ActivityController<TktsBoothInfoActivity> controller = openFromDrawer(live);
        TktsBoothInfoActivity hours = loaded(controller.get());
        waitUntil("the location services prompt", () -> texts(hours.getWindow().getDecorView()).contains("Please enable location services"));
        assertEquals("", transitTime(hours, 0));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7484);
        here.setLongitude(-73.9857);
        here.setTime(System.currentTimeMillis());
        // Gives the GPS provider a last known fix. The transit times appear only after the
        // lifecycle round below, so the screen picks the fix up on its way back to resumed.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Stands for leaving to the location settings and coming back: pause and stop, then
        // restart, start and resume on the same activity.
        controller.pause().stop().restart().start().resume();
        waitUntil("the transit times", () -> !transitTime(hours, 0).isEmpty() && !transitTime(hours, 2).isEmpty());
        assertEquals("9 mins", transitTime(hours, 0));
        assertEquals("14 mins", transitTime(hours, 2));
    }

    @Test
    public void directionsButtonOpensMapsToTheSelectedBooth() {
        grantLocation();
        // With no maps app, any app that views the link opens it.
        Intent directions = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=40.7725,-73.9835"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for exactly this intent, so the intent resolves while no maps
        // package is installed.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(directions, browser);
        TktsBoothInfoActivity hours = loaded(openFromDrawer(launch()).get());
        tapTitle(hours);
        pager(hours).setCurrentItem(2);
        // A camera on booth 2's latitude shows that its details have loaded, so the button uses
        // its coordinates.
        waitUntil("Lincoln Center's details", () -> map(hours).getCameraPosition().target.latitude == 40.7725);
        hours.findViewById(R.id.fab).performClick();
        Intent started = shadowOf(hours).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(directions.getData(), started.getData());
        // Without the maps package installed, the intent is left open to any app that can view the
        // link.
        assertNull(started.getPackage());

        PackageInfo maps = new PackageInfo();
        maps.packageName = MAPS;
        // Installed between two taps on the same screen, so the second tap builds its intent anew
        // and pins it to MAPS.
        shadowOf(context().getPackageManager()).installPackage(maps);
        hours.findViewById(R.id.fab).performClick();
        started = shadowOf(hours).getNextStartedActivity();
        assertEquals(directions.getData(), started.getData());
        assertEquals(MAPS, started.getPackage());
    }

    @Test
    public void backCollapsesAnOpenPanelAndOtherwiseEndsTheScreen() {
        grantLocation();
        TktsBoothInfoActivity hours = loaded(openFromDrawer(launch()).get());
        tapTitle(hours);
        assertEquals(PanelState.ANCHORED, panel(hours).getPanelState());
        // The first back press only collapses the open panel and leaves the activity running.
        hours.onBackPressed();
        assertEquals(PanelState.COLLAPSED, panel(hours).getPanelState());
        assertFalse(hours.isFinishing());
        // With the panel collapsed, back finishes the activity.
        hours.onBackPressed();
        assertTrue(hours.isFinishing());
    }
}

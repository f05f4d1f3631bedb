/*
 * Robolectric tests of TktsShowActivity, each opened by show id (101, 103, 108, 109, 111, 112 and
 * the unknown 999) through intentFor and treated as ready once its content view is shown. A
 * class-wide geocoder shadow keeps lookups from stalling, and setLocation plants a granted device
 * location for the transit and directions tests. The checks read the screen by walking the view
 * tree breadth-first in views, then find texts, toolbar action items and started intents. restored
 * saves a screen's state, sends it through a Parcel and builds a new screen from it, as after the
 * process ends.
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
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quadenor.androidtdf.applicationwide.TktsSharedPreferences;
import com.quadenor.androidtdf.live.TktsLiveActivity;
import com.quadenor.androidtdf.shows.TktsShowActivity;
import com.quadenor.androidtdf.shows.objects.TktsShowDetailsDataStruct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Installs the bounded geocoder shadow for every test in this class.
 */
@Config(shadows = ShowScreenTest.ShadowBoundedGeocoder.class)
public class ShowScreenTest extends TktsTestSupport {

    /**
     * Robolectric's geocoder shadow leaves out the bounded lookup that getFromLocationName(String,
     * int) goes through on SDK 35, so each lookup (show 109's theatre) would wait 15 s for a service
     * that is not there; this answers at once with no match, as that shadow does with none set.
     */
    @Implements(Geocoder.class)
    public static class ShadowBoundedGeocoder {
        @Implementation
        protected void getFromLocationName(String name, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
                                           double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
            // Answers on the calling thread with an empty list, so the listener runs before this
            // method returns.
            listener.onGeocode(new ArrayList<>());
        }
    }

    @Test
    public void liveRowOpensTheShowWithItsDetailsMediaMapTimesAndBuyButton() {
        TktsLiveActivity live = launch();
        View title = find(live.getWindow().getDecorView(), "The Lantern Keeper");
        // Climbs from the title text to the RecyclerView's direct child, the row whose click opens
        // the show.
        while (!(title.getParent() instanceof RecyclerView)) {
            title = (View) title.getParent();
        }
        title.performClick();
        TktsShowActivity show = startNext(live, TktsShowActivity.class);
        waitForDetails(show);

        List<String> texts = texts(show.findViewById(R.id.tkts_show_content));
        assertEquals(Arrays.asList("The Lantern Keeper", "Broadway: Musical, Family",
                "A lighthouse keeper's daughter sails out to find the ship her father's lamp once saved."),
                trimmed(texts.subList(0, 3)));
        assertTrue(texts.contains("Larkspur Theatre\n318 W 46th St\nNew York, NY, 10036"));
        // Show 101 has three media pages, so the indicator shows and the top spacer stays hidden;
        // show 109, which has no media, shows the reverse.
        assertEquals(3, ((ViewPager) show.findViewById(R.id.show_media_viewpager)).getAdapter().getCount());
        assertTrue(show.findViewById(R.id.indicator).isShown());
        assertFalse(show.findViewById(R.id.top_spacer).isShown());

        GoogleMap map = map(show);
        // The single marker and the camera target must both sit at the theatre's coordinates.
        LatLng theatre = new LatLng(40.7598, -73.9885);
        assertEquals(1, map.getMarkers().size());
        assertEquals(theatre, map.getMarkers().get(0).getPosition());
        assertEquals(theatre, map.getCameraPosition().target);

        // One block a date, in date order with the weekday of its year; booths by time.
        assertEquals(Arrays.asList(
                day(0), "Times Square", "50% off", "07pm", "Lincoln Center", "50% off", "07pm",
                day(1), "Lincoln Center", "50% off", "11am", "Times Square", "50% off", "02pm",
                day(2), "Times Square", "30% off", "07pm",
                day(26), "Times Square", "50% off", "07:30pm", "Brooklyn", "50% off", "07:30pm",
                day(370), "Lincoln Center", "40% off", "02pm"), texts(show.findViewById(R.id.ticket_info_layout)));

        TextView buy = show.findViewById(R.id.ticket_availability);
        assertEquals("Buy Tickets Online", buy.getText().toString());
        buy.performClick();
        assertView(show, "https://buy.theatre-tickets.example/shows/101");
    }

    @Test
    public void ticketButtonAndMediaFollowTheShow() {
        TktsShowActivity atBooth = open(103);
        // Show 103 is sold only at the booth.
        assertEquals("Available at the TKTS Booth", ((TextView) atBooth.findViewById(R.id.ticket_availability)).getText().toString());
        // Its 50% off time has no date: it is left out, not shown under today.
        assertFalse(texts(atBooth.findViewById(R.id.ticket_info_layout)).contains("50% off"));

        TktsShowActivity notAvailable = open(111);
        assertEquals("Not at the booths now", ((TextView) notAvailable.findViewById(R.id.ticket_availability)).getText().toString());
        // A show with no times fills the table with one line of text only.
        assertEquals(Arrays.asList("No discount tickets are available for this show right now."),
                texts(notAvailable.findViewById(R.id.ticket_info_layout)));

        TktsShowActivity noMedia = open(109);
        assertFalse(noMedia.findViewById(R.id.show_media_viewpager).isShown());
        assertFalse(noMedia.findViewById(R.id.indicator).isShown());
        assertTrue(noMedia.findViewById(R.id.top_spacer).isShown());
    }

    @Test
    public void unknownShowShowsTheErrorWhoseCloseEndsTheScreen() {
        // Id 999 matches no show, so an error dialog appears.
        TktsShowActivity show = Robolectric.buildActivity(TktsShowActivity.class, intentFor(999)).setup().get();
        waitUntil("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("We are having difficulties completing your request."));
        // The neutral button closes the dialog, and the screen must then be finishing.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(show.isFinishing());
    }

    @Test
    public void transitTimeFromTheDeviceLocationByCoordinatesOrAddress() {
        setLocation();
        // Show 101 has coordinates, so its time is asked for by position.
        assertEquals("6 mins", transitTime(open(101)));
        // The theatre has no coordinates: the distance matrix is asked with its address.
        assertEquals("17 mins", transitTime(open(109)));
        // Nor has one whose coordinates are no numbers.
        assertEquals("7 mins", transitTime(open(112)));
    }

    @Test
    public void withoutALocationTheSnackbarAsksToEnableIt() {
        TktsShowActivity show = open(101);
        waitUntil("the snackbar", () -> texts(show.getWindow().getDecorView()).contains("Please ensure you have Location enabled"));
        // Without a location, the transit text stays empty.
        assertEquals("", ((TextView) show.findViewById(R.id.show_public_transportation_textview)).getText().toString());
    }

    @Test
    public void mapCardOpensDirectionsFromTheDeviceToTheTheatre() {
        setLocation();
        TktsShowActivity show = open(101);
        show.findViewById(R.id.tkts_show_cardview).performClick();
        // saddr is the planted device location from setLocation, and daddr is the theatre of show
        // 101.
        assertView(show, "http://maps.google.com/maps?saddr=40.759,-73.9845&daddr=40.7598,-73.9885");
    }

    @Test
    public void informationPageListsTheShowFactsAndLinksToFullPriceTickets() {
        TktsShowActivity show = open(101);
        find(show.getWindow().getDecorView(), "Show Information").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = show.getSupportFragmentManager().findFragmentByTag("ShowInformationFragment").getView();
        // Each label must be followed at once by its value; the dates are taken relative to today,
        // so they hold on any day.
        assertPairs(texts(page), "Preview Start Date", date(-400), "Opening Date", date(-370), "Closing Date", "Open Run",
                "Running Time", "2 hours and 30 minutes", "Intermission", "Yes", "Full Price Range", "$79 - $199",
                "Full Price Ticket Seller", "Theatre box office", "Age Guidance", "Ages 6 and up");
        // The ticket button is hidden while the information page is up, and it comes back after
        // back is pressed.
        assertFalse(show.findViewById(R.id.ticket_availability).isShown());

        ((View) find(page, "Buy full-price tickets").getParent()).performClick();
        assertView(show, "https://boxoffice.theatre-tickets.example/101");

        show.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(show.getSupportFragmentManager().findFragmentByTag("ShowInformationFragment"));
        assertTrue(show.findViewById(R.id.ticket_availability).isShown());

        // Show 103 closes 45 days from today, runs 1 hour and 50 minutes and has no intermission.
        TktsShowActivity closing = open(103);
        find(closing.getWindow().getDecorView(), "Show Information").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertPairs(texts(closing.getSupportFragmentManager().findFragmentByTag("ShowInformationFragment").getView()),
                "Closing Date", date(45), "Running Time", "1 hour and 50 minutes", "Intermission", "No");
    }

    @Test
    public void accessibilityPageListsTheEntriesOfAShowThatHasThem() {
        TktsShowActivity show = open(101);
        View entry = show.findViewById(R.id.show_accessibility);
        assertTrue(entry.isShown());
        entry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Wheelchair seating",
                "Orchestra locations with companion seats; step-free entrance on 46th St.",
                "Assistive listening", "Headsets at the coat check, free with photo ID."),
                trimmed(texts(show.getSupportFragmentManager().findFragmentByTag("AccessibilityInfoFragment").getView())));

        // Show 108 has no accessibility entries, so the entry row stays hidden.
        assertFalse(open(108).findViewById(R.id.show_accessibility).isShown());
    }

    @Test
    public void pagesComeBackWholeWhenTheProcessEndedBehindTheScreen() {
        // The controller is kept so that restored can save this screen's state.
        ActivityController<TktsShowActivity> controller = Robolectric.buildActivity(TktsShowActivity.class, intentFor(101)).setup();
        waitForDetails(controller.get());
        find(controller.get().getWindow().getDecorView(), "Show Information").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TktsShowActivity show = restored(controller);
        // "android:switcher:<pager id>:0" is the tag that a FragmentPagerAdapter gives its first
        // page; its restored view must still be an ImageView.
        Fragment media = show.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.show_media_viewpager + ":0");
        assertTrue(media.getView().findViewById(R.id.show_media) instanceof ImageView);
        // The details argument must survive the parcel round trip, theatre coordinates included.
        TktsShowDetailsDataStruct details = show.getSupportFragmentManager().findFragmentByTag("ShowInformationFragment")
                .getArguments().getParcelable("details");
        assertEquals(new LatLng(40.7598, -73.9885), details.getTheaterLatLng());

        // A fresh screen, so the accessibility page is the one saved and restored.
        controller = Robolectric.buildActivity(TktsShowActivity.class, intentFor(101)).setup();
        waitForDetails(controller.get());
        controller.get().findViewById(R.id.show_accessibility).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        show = restored(controller);
        assertEquals("Accessibility Information", show.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Wheelchair seating",
                "Orchestra locations with companion seats; step-free entrance on 46th St.",
                "Assistive listening", "Headsets at the coat check, free with photo ID."),
                trimmed(texts(show.getSupportFragmentManager().findFragmentByTag("AccessibilityInfoFragment").getView())));
    }

    /** The screen as it comes back after its process ended behind it, with its saved state read from a parcel. */
    private static TktsShowActivity restored(ActivityController<TktsShowActivity> controller) {
        // The position is reset to 0 before reading, and readBundle gets the app's class loader so
        // that app Parcelables such as the details struct can be rebuilt; the new screen is always
        // built for show 101.
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        TktsShowActivity show = Robolectric.buildActivity(TktsShowActivity.class, intentFor(101))
                .setup(parcel.readBundle(TktsShowActivity.class.getClassLoader())).get();
        waitForDetails(show);
        return show;
    }

    @Test
    public void bellAddsTheShowToMyListAndRemovesIt() {
        TktsShowActivity show = open(101);
        tapMenuItem(show, R.id.tkts_favorite_this_show);
        assertEquals("Added to your list", ShadowToast.getTextOfLatestToast());
        // Adding stores "101" in the shared list and subscribes to topic show_101.
        assertTrue(TktsSharedPreferences.getShowIdList().contains("101"));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("show_101"));
        assertEquals(R.drawable.icn_bell_pressed, bellIcon(show));

        // A newly opened screen for the same show reads the stored list, so the bell starts
        // pressed.
        TktsShowActivity again = open(101);
        assertEquals(R.drawable.icn_bell_pressed, bellIcon(again));
        tapMenuItem(again, R.id.tkts_favorite_this_show);
        assertEquals("Removed from the list", ShadowToast.getTextOfLatestToast());
        assertFalse(TktsSharedPreferences.getShowIdList().contains("101"));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("show_101"));
        assertEquals(R.drawable.icn_bell, bellIcon(again));
    }

    @Test
    public void shareOpensAChooserWithTheShowsTitleAndLink() {
        TktsShowActivity show = open(101);
        tapMenuItem(show, R.id.tkts_share_show);
        // The share action starts a chooser whose EXTRA_INTENT holds the email intent.
        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertEquals("A show I found at TKTS", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Check out The Lantern Keeper at TKTS: https://www.theatre-tickets.example/shows/101",
                email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
    }

    private static Intent intentFor(int showId) {
        // The show id travels as the int extra show_id.
        Intent intent = new Intent(context(), TktsShowActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("show_id", showId);
        intent.putExtras(extras);
        return intent;
    }

    private static TktsShowActivity open(int showId) {
        TktsShowActivity show = Robolectric.buildActivity(TktsShowActivity.class, intentFor(showId)).setup().get();
        waitForDetails(show);
        return show;
    }

    private static void waitForDetails(TktsShowActivity show) {
        // The content view becoming visible is taken as the sign that the details have loaded.
        waitUntil("the show's details", () -> show.findViewById(R.id.tkts_show_content).isShown());
    }

    private static void setLocation() {
        // Grants both location permissions and stamps the planted fix with the current time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.759);
        here.setLongitude(-73.9845);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static String transitTime(TktsShowActivity show) {
        TextView time = show.findViewById(R.id.show_public_transportation_textview);
        // Waits for any text, then checks that the view is actually shown.
        waitUntil("the transit time", () -> time.getText().length() > 0);
        assertTrue(time.isShown());
        return time.getText().toString();
    }

    private static GoogleMap map(TktsShowActivity show) {
        // A one-element array lets the lambda store the map; this returns null if getMapAsync does
        // not call back before it returns.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) show.getSupportFragmentManager().findFragmentById(R.id.tkts_show_map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private static void tapMenuItem(TktsShowActivity show, int id) {
        // Only items shown as toolbar actions are ActionMenuItemView instances, so an item left in
        // the overflow is not found and fails the test.
        for (View view : views(show.mToolbar)) {
            if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == id) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + id);
    }

    private static int bellIcon(TktsShowActivity show) {
        // Reads the resource id that the bell's current drawable was created from.
        return shadowOf(show.mToolbar.getMenu().findItem(R.id.tkts_favorite_this_show).getIcon()).getCreatedFromResId();
    }

    private static void assertView(TktsShowActivity show, String url) {
        Intent next = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(url, next.getDataString());
    }

    private static void assertPairs(List<String> texts, String... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Compares the text after each key with its value, using the key as the failure
            // message; a missing key gives index -1, so the value is compared with the first text,
            // and a key in last place throws IndexOutOfBoundsException.
            assertEquals(keysAndValues[i], keysAndValues[i + 1], texts.get(texts.indexOf(keysAndValues[i]) + 1));
        }
    }

    /** A date header of the availability table, that many days from today. */
    private static String day(int offset) {
        // Formats as the full weekday, a comma, the short month name and a two-digit day, in US
        // English.
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("EEEE, MMM dd", Locale.US));
    }

    private static String date(int offset) {
        // Formats as the full month name, a two-digit day, a comma and a four-digit year, in US
        // English.
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("MMMM dd, yyyy", Locale.US));
    }

    private static List<String> trimmed(List<String> texts) {
        // Returns a new list, so the list passed in is left as it was.
        List<String> trimmed = new ArrayList<>();
        for (String text : texts) {
            trimmed.add(text.trim());
        }
        return trimmed;
    }

    private static TextView find(View root, String text) {
        for (View view : views(root)) {
            // Hidden views are skipped, and the first match in breadth-first order wins.
            if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return (TextView) view;
            }
        }
        throw new AssertionError("no text " + text);
    }

    private static List<View> views(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        // The list grows while it is walked, so an index loop is used rather than an iterator,
        // which would throw ConcurrentModificationException.
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    views.add(group.getChildAt(j));
                }
            }
        }
        return views;
    }
}

/*
 * Robolectric tests of the live screen's behaviour against the inherited server, starting the app
 * through the splash from its launcher intent. They cover booth pages and pull-to-reload, the
 * booth drop-down, filters, the list-type switch, adding to My List by bell or swipe, alerts, the
 * announcement card, drawer navigation, recreation, the first-launch tutorial, and starting with
 * no network. Helpers find the live fragment's pager pages by their switcher tag, read their
 * texts, find rows by show title, and drive gestures as touch events sent to the window. Tests
 * that change the server's data reach its private data field by reflection and restore the value
 * in a finally block. Stored preferences and the app's static state carry over between launches
 * inside one test, and the list-switch and tutorial tests rely on that.
 */
package com.quadenor.androidtdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.TktsSharedPreferences;
import com.quadenor.androidtdf.applicationwide.TktsSplashScreenActivity;
import com.quadenor.androidtdf.contact.TktsContactActivity;
import com.quadenor.androidtdf.extras.TktsExtrasActivity;
import com.quadenor.androidtdf.extras.TktsExtrasWebViewActivity;
import com.quadenor.androidtdf.faqs.TktsFaqsWebViewActivity;
import com.quadenor.androidtdf.hoursandlocation.TktsBoothInfoActivity;
import com.quadenor.androidtdf.live.TktsLiveActivity;
import com.quadenor.androidtdf.live.fragments.TktsLiveFragment;
import com.quadenor.androidtdf.live.fragments.TktsMyListFragment;
import com.quadenor.androidtdf.live.fragments.TktsShowDirectoryFragment;
import com.quadenor.androidtdf.live.fragments.TktsShowsListViewFragment;
import com.quadenor.androidtdf.privacy.PrivacyPolicyActivity;
import com.quadenor.androidtdf.shows.TktsShowActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import standin.TktsStandInServer;

/** The live screen's jobs, from the launcher on, against the stand-in server. The screen is tall enough for every row. */
@Config(qualifiers = "w320dp-h2400dp")
public class LiveScreenTest extends TktsTestSupport {
    /**
     * Expected text of Times Square's first alert, awaited both after a normal launch and after
     * the offline launch reaches its booth.
     */
    private static final String TISQ_ALERT = "Times Square: the evening line moves to the north side of the booth tonight.";

    @Test
    public void eachBoothHasAPageOfItsShowsAndAPullReloadsIt() throws Exception {
        TktsLiveActivity live = launch();
        assertEquals(3, pager(live).getAdapter().getCount());
        List<String> tisq = pageTexts(live, 0);
        // The first show's index anchors a six-text window: two texts before it (section header,
        // image switch) and three after it (price, discount, time).
        int lantern = tisq.indexOf("The Lantern Keeper");
        assertEquals(Arrays.asList("Broadway Today", "Hide Images", "The Lantern Keeper", "$89.00", "50% off", "7:00 PM"),
                tisq.subList(lantern - 2, lantern + 4));
        // Sundial must come before the Off-Broadway header, and Velvet Tide after it.
        assertTrue(tisq.indexOf("Sundial") < tisq.indexOf("Off-Broadway Today") && tisq.indexOf("Off-Broadway Today") < tisq.indexOf("Velvet Tide"));
        // The last text on the page is the legend that explains the category labels.
        assertTrue(tisq.get(tisq.size() - 1).startsWith("PLAY marks a play."));
        assertTrue(pageTexts(live, 2).containsAll(Arrays.asList("Broadway", "Marigold Street", "Off-Broadway", "35% off")));
        // Copper Sky is not among Lincoln Center's shows, so each page lists only its own booth.
        assertFalse(pageTexts(live, 2).contains("Copper Sky"));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        List<String> sssp = pageTexts(live, 1);
        assertEquals(context().getString(R.string.alert_booth_closed,
                new SimpleDateFormat("EEEE", Locale.getDefault()).format(tomorrow.getTime()), "11:00AM"), sssp.get(0));
        assertTrue(sssp.containsAll(Arrays.asList("Broadway: Recently Listed", "Hollow Bells")));
        // An open booth's page keeps its closed banner hidden.
        assertEquals(View.GONE, page(live, 0).findViewById(R.id.textview_booth_closed_banner).getVisibility());

        // The stand-in now delays the booth's opening: the pulled page shows its closed message.
        Field data = TktsStandInServer.class.getDeclaredField("data");
        data.setAccessible(true);
        JSONObject booth = ((JSONObject) data.get(server)).getJSONArray("booths").getJSONObject(1);
        // The new status holds only for this reload. The finally block puts "Closed" back even if
        // the reload fails.
        booth.put("OpenStatus", "DelayedOpen");
        try {
            // Jumps to page 1 without a smooth scroll, so it is on screen for the drag in refresh.
            pager(live).setCurrentItem(1, false);
            refresh(live, 1, "sssp");
        } finally {
            booth.put("OpenStatus", "Closed");
        }
        assertEquals("Closed today. Opens tomorrow at 11:00 AM.", pageTexts(live, 1).get(0));
    }

    /** A page whose view is made again, as a pager does, cancels the old view's timed reload. */
    @Test
    public void aPageViewMadeAgainCancelsTheOldTimedReload() throws Exception {
        Fragment page = pageFragment(launch(), 0);
        // The page fragment's private timer task, read by reflection before its view is made
        // again.
        Field task = TktsShowsListViewFragment.class.getDeclaredField("timerTask");
        task.setAccessible(true);
        TimerTask old = (TimerTask) task.get(page);
        // Detaching and then attaching destroys the fragment's view and creates a new one while
        // the fragment stays, as a pager does with off-screen pages. commitNow applies each step
        // at once.
        page.getParentFragmentManager().beginTransaction().detach(page).commitNow();
        page.getParentFragmentManager().beginTransaction().attach(page).commitNow();
        assertTrue(page.getView().isShown());
        // TimerTask.cancel returns false when it prevents no further run, so false here means the
        // old task was already cancelled.
        assertFalse("the old view's reload was still scheduled", old.cancel());
    }

    @Test
    public void theDropDownShowsTheBoothAndMovesThePager() {
        TktsLiveActivity live = launch();
        View dropDown = live.findViewById(R.id.booth_select_drop_down);
        assertEquals(Arrays.asList("Times Square", "About 15 min wait"), texts(dropDown));
        live.findViewById(R.id.drop_down_header).performClick();
        // A second of clock passes before the drop-down's list is read.
        runFor(Duration.ofSeconds(1));
        RecyclerView booths = live.findViewById(R.id.recycler_view_booth_list);
        // Two texts per booth: its name and its wait or open status.
        assertEquals(Arrays.asList("Times Square", "About 15 min wait", "South Street Seaport", "Closed", "Lincoln Center",
                "No line"), texts(booths));
        // Child 2 is the third row, Lincoln Center, which moves the pager to index 2.
        booths.getChildAt(2).performClick();
        runFor(Duration.ofSeconds(1));
        assertEquals(2, pager(live).getCurrentItem());
        assertEquals(Arrays.asList("Lincoln Center", "No line"), texts(dropDown));
        // Moving the pager to another page moves the header along.
        pager(live).setCurrentItem(1);
        runFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("South Street Seaport", "Closed"), texts(dropDown));
        // The page change is logged with the name of the booth shown.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("action=Tap Lincoln Center")));

        // Each row sits inside the drop-down, so the loop opens the drop-down again before each
        // tap.
        int[] rows = {R.id.japan_tkts, R.id.london_tkts};
        String[] addresses = {"https://www.tkts-japan.example/en/", "https://www.tkts-london.example/"};
        for (int i = 0; i < rows.length; i++) {
            live.findViewById(R.id.drop_down_header).performClick();
            runFor(Duration.ofSeconds(1));
            live.findViewById(rows[i]).performClick();
            // The link goes out as a plain view intent, with the address checked as a string.
            Intent address = shadowOf(live).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, address.getAction());
            assertEquals(addresses[i], address.getDataString());
            runFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void theMatineeButtonShowsTomorrowsMatineesAndTodayBringsTodayBack() throws Exception {
        TktsLiveActivity live = launch();
        // The matinee button of the Times Square page swaps its list for tomorrow's matinees.
        page(live, 0).findViewById(R.id.textview_next_day_matinee_btn).performClick();
        runFor(Duration.ofSeconds(1));
        List<String> matinees = pageTexts(live, 0);
        assertTrue(matinees.containsAll(Arrays.asList("Back to Today's Shows", "Broadway Matinees Tomorrow", "A Winter Ledger",
                "3:00 PM", "Off-Broadway Matinees Tomorrow", "The Paper Orchard", "1:00 PM")));
        assertFalse(matinees.contains("Velvet Tide"));
        // While matinees are listed, the page shows the back button and hides the matinee button.
        assertFalse(matinees.contains("See Tomorrow's Matinees"));
        page(live, 0).findViewById(R.id.textview_todays_shows_btn).performClick();
        runFor(Duration.ofSeconds(1));
        List<String> today = pageTexts(live, 0);
        assertTrue(today.containsAll(Arrays.asList("See Tomorrow's Matinees", "Broadway Today", "Velvet Tide", "8:00 PM")));
        assertFalse(today.contains("Broadway Matinees Tomorrow"));

        // Only the shown list's swipe helper is left on the list, and a swipe still adds the show.
        assertEquals(1, ((RecyclerView) page(live, 0).findViewById(R.id.tkts_recycler_view)).getItemDecorationCount());
        View text = row(live, 0, "Night Ferry").findViewById(R.id.swipeable_text);
        // Dragging 90% of the row's width to the right, from its middle, counts as a swipe that
        // adds the show.
        drag(live, text, text.getWidth() * 0.9f, 0);
        runFor(Duration.ofSeconds(1));
        assertMyList(live, true, "Night Ferry was added to your watchlist");

        // A reload that finds no more matinees while they are listed brings today's shows back, with neither button.
        page(live, 0).findViewById(R.id.textview_next_day_matinee_btn).performClick();
        runFor(Duration.ofSeconds(1));
        Field data = TktsStandInServer.class.getDeclaredField("data");
        data.setAccessible(true);
        JSONObject booth = ((JSONObject) data.get(server)).getJSONArray("booths").getJSONObject(0);
        // With "matinees" false on booth 0, the reload finds no matinees. The finally block sets
        // it back to true.
        booth.put("matinees", false);
        try {
            refresh(live, 0, "tisq");
        } finally {
            booth.put("matinees", true);
        }
        List<String> reloaded = pageTexts(live, 0);
        assertTrue(reloaded.contains("Velvet Tide"));
        assertFalse(reloaded.contains("Back to Today's Shows") || reloaded.contains("See Tomorrow's Matinees"));
    }

    @Test
    public void filtersNarrowTheListAndClearingBringsItBack() {
        TktsLiveActivity live = launch();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(live).clickMenuItem(R.id.action_filter));
        runFor(Duration.ofSeconds(1));
        // All seven Times Square shows. Every filter call checks each one for presence or absence.
        String[] all = {"The Lantern Keeper", "Copper Sky", "A Winter Ledger", "Night Ferry", "Sundial", "The Paper Orchard", "Velvet Tide"};
        filter(live, R.id.filterrowview_broadway_filter, all, "The Lantern Keeper", "Copper Sky", "A Winter Ledger", "Night Ferry", "Sundial");
        filter(live, R.id.filterrowview_off_broadway_filter, all, "The Paper Orchard", "Velvet Tide");
        // Passing the whole array as the varargs expects every show listed again.
        filter(live, R.id.textview_clear_filters, all, all);
        int[] categories = {R.id.filterrowview_musical_filter, R.id.filterrowview_play_filter, R.id.filterrowview_drama_filter,
                R.id.filterrowview_comedy_filter, R.id.filterrowview_family_filter};
        String[][] listed = {{"The Lantern Keeper", "Copper Sky", "Sundial", "Velvet Tide"}, {"A Winter Ledger", "Night Ferry",
                "The Paper Orchard"}, {"A Winter Ledger", "Velvet Tide"}, {"Copper Sky", "Night Ferry", "Sundial"}, {"The Lantern Keeper",
                "The Paper Orchard"}};
        for (int i = 0; i < categories.length; i++) {
            // Each category is tried alone: the header counts one selection, and tapping the same
            // control again deselects it and brings back all seven.
            filter(live, categories[i], all, listed[i]);
            assertEquals("Category (1)", ((TextView) live.findViewById(R.id.genre_header)).getText().toString());
            filter(live, categories[i], all, all);
        }

        // No Off-Broadway comedy at Times Square: the no-results panel's button clears every filter.
        filter(live, R.id.filterrowview_off_broadway_filter, all, "The Paper Orchard", "Velvet Tide");
        // Nothing is passed as listed, so every show must be absent.
        filter(live, R.id.filterrowview_comedy_filter, all);
        View noResults = page(live, 0).findViewById(R.id.no_results);
        assertEquals(View.VISIBLE, noResults.getVisibility());
        noResults.findViewById(R.id.clear_all_filters).performClick();
        runFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, noResults.getVisibility());
        assertTrue(pageTexts(live, 0).containsAll(Arrays.asList(all)));
        // The clear-all button also deselects the Off-Broadway row.
        assertFalse(live.findViewById(R.id.filterrowview_off_broadway_filter).isSelected());

        live.findViewById(R.id.textview_view_results).performClick();
        runFor(Duration.ofSeconds(1));
        // After view results, the filter panel shows no text at all.
        assertTrue(texts(live.findViewById(R.id.tkts_filter_fragment)).isEmpty());
    }

    @Test
    public void theListSwitchChangesEveryPageAndIsRemembered() {
        TktsLiveActivity live = launch();
        // One tap on page 0's switch changes the list type on all three pages.
        page(live, 0).findViewById(R.id.switch_to_other_view).performClick();
        runFor(Duration.ofSeconds(1));
        for (int i = 0; i < 3; i++) {
            assertTrue(pageTexts(live, i).contains("Show Images"));
            assertFalse(pageTexts(live, i).contains("Hide Images"));
        }
        // The image-free list type hides each row's banner.
        assertEquals(View.GONE, row(live, 0, "Copper Sky").findViewById(R.id.imageview_show_banner).getVisibility());
        // A second launch in the same test reads the stored choice, so page 2 already offers "Show
        // Images".
        TktsLiveActivity again = launch();
        assertTrue(pageTexts(again, 2).contains("Show Images"));
        page(again, 2).findViewById(R.id.switch_to_other_view).performClick();
        runFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, row(again, 0, "Copper Sky").findViewById(R.id.imageview_show_banner).getVisibility());
        // The stored list type after switching back.
        assertEquals("image", TktsSharedPreferences.getListType());
    }

    @Test
    public void theBellAndASwipeAddAShowToMyListAndTakeItOff() {
        TktsLiveActivity live = launch();
        // Four rounds that alternate: i = 0 adds by bell, 1 removes by bell, 2 adds by swipe, 3
        // removes by swipe. i % 2 == 0 picks the add.
        for (int i = 0; i < 4; i++) {
            if (i < 2) {
                row(live, 0, "Night Ferry").findViewById(R.id.bell_container).performClick();
            } else {
                View text = row(live, 0, "Night Ferry").findViewById(R.id.swipeable_text);
                drag(live, text, text.getWidth() * 0.9f, 0);
            }
            runFor(Duration.ofSeconds(1));
            assertMyList(live, i % 2 == 0, "Night Ferry was " + (i % 2 == 0 ? "added to" : "removed from") + " your watchlist");
        }
    }

    @Test
    public void eachPageShowsItsBoothsAlertsOneAfterAnother() {
        TktsLiveActivity live = launch();
        waitUntil("the Times Square alert", () -> alert(live).equals(TISQ_ALERT));
        // A 300-pixel sideways drag on the alert bar dismisses it, after which the booth's next
        // alert is expected.
        drag(live, live.findViewById(com.google.android.material.R.id.snackbar_text), 300, 0);
        waitUntil("the next Times Square alert", () -> alert(live).equals("Times Square: the matinee window opens at 10:00 AM."));
        // Moving to page 2 brings up that page's own booth's alert.
        pager(live).setCurrentItem(2);
        waitUntil("the Lincoln Center alert", () -> alert(live).equals("Lincoln Center: card payments only today."));
    }

    @Test
    public void theAnnouncementCardOpensItsPageOrCloses() {
        TktsLiveActivity live = launch();
        DialogFragment card = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("TktsAnnouncement");
        assertTrue(card.getDialog().isShowing());
        assertEquals(Arrays.asList("Holiday hours", "The booths keep shorter hours over the holidays. Check each booth's hours before you go."),
                texts(card.getView()).subList(0, 2));
        card.getView().findViewById(R.id.announcement_learn_more_textview).performClick();
        runFor(Duration.ofSeconds(1));
        assertNull(live.getSupportFragmentManager().findFragmentByTag("TktsAnnouncement"));
        Intent page = shadowOf(live).getNextStartedActivity();
        assertEquals(TktsExtrasWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page address is the server's base URL plus the announcement's path.
        assertEquals(server.baseUrl() + "/page/holiday", page.getStringExtra("url"));

        TktsLiveActivity again = launch();
        card = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("TktsAnnouncement");
        card.getView().findViewById(R.id.announcement_ok_got_it_textview).performClick();
        runFor(Duration.ofSeconds(1));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("TktsAnnouncement"));
        // The dismiss button closes the card without starting anything.
        assertNull(shadowOf(again).getNextStartedActivity());

        // Announcements are off for one launch only, and the finally block turns them back on.
        server.setAnnouncementEnabled(false);
        try {
            TktsLiveActivity none = launch();
            // Two seconds of clock pass, so a card would have had time to appear before the check.
            runFor(Duration.ofSeconds(2));
            assertNull(none.getSupportFragmentManager().findFragmentByTag("TktsAnnouncement"));
        } finally {
            server.setAnnouncementEnabled(true);
        }
    }

    /** The card recreated with its screen, as on a rotation, shows its announcement and opens its page. */
    @Test
    public void theAnnouncementCardKeepsItsAnnouncementWhenTheScreenIsRecreated() {
        ActivityController<TktsLiveActivity> live = launchLive(launcherIntent());
        // The screen is recreated only once the card exists, so it is the card that gets restored.
        waitUntil("the announcement", () -> live.get().getSupportFragmentManager().findFragmentByTag("TktsAnnouncement") != null);
        live.recreate();
        // After recreation the card is found by type among the activity's fragments, not by its
        // tag.
        DialogFragment card = (DialogFragment) live.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof DialogFragment).findFirst().get();
        assertEquals("Holiday hours", texts(card.getView()).get(0));
        card.getView().findViewById(R.id.announcement_learn_more_textview).performClick();
        assertEquals(server.baseUrl() + "/page/holiday", shadowOf(live.get()).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void tappingAShowRowOpensItsShowScreen() {
        TktsLiveActivity live = launch();
        row(live, 0, "Copper Sky").performClick();
        Intent show = shadowOf(live).getNextStartedActivity();
        assertEquals(TktsShowActivity.class.getName(), show.getComponent().getClassName());
        // Copper Sky's id. The default -1 makes a missing extra fail the check.
        assertEquals(102, show.getIntExtra("show_id", -1));
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        TktsLiveActivity live = launch();
        NavigationView drawer = live.findViewById(R.id.navigation_view);
        assertEquals("V2.5.5d5 (B64)", ((TextView) drawer.findViewById(R.id.left_navigation_menu_app_version)).getText());
        // Each pair is a drawer item id and the class it should lead to. Fragment classes should
        // appear in the container, and activity classes should be started.
        Object[][] items = {
                {R.id.navigation_my_list, TktsMyListFragment.class},
                {R.id.navigation_hours_n_locations, TktsBoothInfoActivity.class},
                {R.id.navigation_show_directory, TktsShowDirectoryFragment.class},
                {R.id.navigation_tips_n_tricks, TktsFaqsWebViewActivity.class},
                {R.id.navigation_faqs, TktsExtrasWebViewActivity.class},
                {R.id.navigation_tdf_extras, TktsExtrasActivity.class},
                {R.id.navigation_tkts_live, TktsLiveFragment.class},
                {R.id.navigation_privacy_policy, PrivacyPolicyActivity.class},
                {R.id.navigation_contact_tkts, TktsContactActivity.class}};
        for (Object[] item : items) {
            assertTrue(drawer.getMenu().performIdentifierAction((Integer) item[0], 0));
            runFor(Duration.ofSeconds(1));
            Intent next = shadowOf(live).getNextStartedActivity();
            Fragment shown = live.getSupportFragmentManager().findFragmentById(R.id.test_fragment_container);
            Class<?> screen = (Class<?>) item[1];
            // Whether the class is a Fragment decides what is compared: the container's fragment,
            // or the started intent's component.
            assertEquals(screen.getName(), Fragment.class.isAssignableFrom(screen)
                    ? shown.getClass().getName() : next.getComponent().getClassName());
        }
    }

    /** The user pulls a page and opens My List before the reload answers: the late answer is dropped. */
    @Test
    public void aReloadAnsweredAfterLeavingTheLiveScreenIsDropped() {
        TktsLiveActivity live = launch();
        // The request count is noted before the pull, so only later requests are searched.
        int requests = server.requests().size();
        ((SwipeRefreshLayout.OnRefreshListener) pageFragment(live, 0)).onRefresh();
        ((NavigationView) live.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.navigation_my_list, 0);
        waitUntil("the reload", () -> server.requests().subList(requests, server.requests().size())
                .contains("GET /api.ticket-service.example/1.2/tktsbooth/tisq"));
        runFor(Duration.ofSeconds(1));
        // The late answer neither brought the live page back nor disturbed My List.
        assertTrue(live.getSupportFragmentManager().findFragmentById(R.id.test_fragment_container) instanceof TktsMyListFragment);
    }

    @Test
    public void aLaunchForMyListOpensItAndItsShowThroughTheSplashAndOnANewIntent() {
        // A cold launch with the MyList and ShowId extras should open My List and then show 104.
        assertOpensMyListAndShow(launchLive(launcherIntent().putExtra("MyList", true).putExtra("ShowId", 104)).get(), 104);

        // With the app running, the launcher's splash is no task root: it hands the extras on to the live screen.
        ActivityController<TktsLiveActivity> running = launchLive(launcherIntent());
        waitUntil("the live list", () -> pageTexts(running.get(), 0).contains("Broadway Today"));
        ActivityController<TktsSplashScreenActivity> again = Robolectric.buildActivity(TktsSplashScreenActivity.class,
                launcherIntent().putExtra("MyList", true).putExtra("ShowId", 107));
        // The splash is marked as not being the task root before create, so it takes the path for
        // an app that is already running.
        shadowOf(again.get()).setIsTaskRoot(false);
        // Only create is run, and the forwarding intent is already recorded by then.
        Intent forwarded = shadowOf(again.create().get()).getNextStartedActivity();
        assertEquals(TktsLiveActivity.class.getName(), forwarded.getComponent().getClassName());
        // Hands the forwarded intent to the running live screen, which should open My List and
        // show 107.
        running.newIntent(forwarded);
        assertOpensMyListAndShow(running.get(), 107);
    }

    /** The live screen made again from its saved state, as on a rotation, holds one live fragment, and filters still narrow it; after the process ended, it starts again. */
    @Test
    public void aRecreatedLiveScreenHoldsOneLiveFragment() {
        ActivityController<TktsLiveActivity> live = launchLive(launcherIntent());
        waitUntil("the live list", () -> pageTexts(live.get(), 0).contains("Broadway Today"));
        live.recreate();
        waitUntil("the live list again", () -> pageTexts(live.get(), 0).contains("Broadway Today"));
        // Exactly one live fragment may remain after recreation, and a duplicate would be counted
        // here too.
        assertEquals(1, live.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TktsLiveFragment).count());
        shadowOf(live.get()).clickMenuItem(R.id.action_filter);
        runFor(Duration.ofSeconds(1));
        // Only two shows are checked: Copper Sky must go and Velvet Tide must stay.
        filter(live.get(), R.id.filterrowview_off_broadway_filter, new String[] {"Copper Sky", "Velvet Tide"}, "Velvet Tide");

        // After the process has ended, the screen comes back from its saved state before the booth ids are loaded.
        Bundle saved = new Bundle();
        live.saveInstanceState(saved);
        // Clearing the static booth id list copies a new process, where it starts empty.
        TktsApplication.sTicketBoothsId = new ArrayList<>();
        // A new controller built from the same intent, whose setup passes the saved bundle to the
        // activity's create.
        ActivityController<TktsLiveActivity> restored = Robolectric.buildActivity(TktsLiveActivity.class, live.getIntent()).setup(saved);
        waitUntil("the live list after the process ended", () -> pageTexts(restored.get(), 0).contains("Broadway Today"));
    }

    @Test
    public void theFirstLaunchPlaysTheTutorialOnceAndTheListStaysWholeOnRefresh() {
        // The static tutorial flag turns true once the app has checked its version.
        waitUntil("the app's check of its version", TktsApplication::isTutorialEnabled);
        TktsLiveActivity live = launchWatched();
        List<String> shown = pageTexts(live, 0);
        View text = row(live, 0, "The Lantern Keeper").findViewById(R.id.swipeable_text);
        View bell = row(live, 0, "The Lantern Keeper").findViewById(R.id.bell_container);
        // The text has moved right and the bell has moved in from its hidden offset, so the
        // tutorial is under way.
        waitUntil("the first row sliding aside to show its bell", () -> text.getTranslationX() > 0 && bell.getTranslationX() > -text.getWidth());
        refresh(live, 0, "tisq");
        // The flag still being true shows the reload landed while the tutorial was playing.
        assertTrue("the reload came while the tutorial played", TktsApplication.isTutorialEnabled());
        runFor(Duration.ofSeconds(5));
        // Five seconds after the reload, the page's texts match the snapshot taken before it, so
        // no show went missing.
        assertEquals(shown, pageTexts(live, 0));
        refresh(live, 0, "tisq");
        assertEquals(shown, pageTexts(live, 0));

        // A second launch within the same test plays no tutorial.
        View again = row(launchWatched(), 0, "The Lantern Keeper").findViewById(R.id.swipeable_text);
        // Forty steps of 50 ms each cover two seconds, and the row must stay unmoved at every
        // step.
        for (int i = 0; i < 40; i++) {
            assertEquals(0, again.getTranslationX(), 0);
            runFor(Duration.ofMillis(50));
        }
    }

    /** A bell tapped while its row's tutorial plays ends the tutorial there, so the row's old view is let go. */
    @Test
    public void aBellTappedDuringTheTutorialEndsItForThatRow() {
        waitUntil("the app's check of its version", TktsApplication::isTutorialEnabled);
        TktsLiveActivity live = launchWatched();
        View row = row(live, 0, "Velvet Tide");
        RecyclerView.ViewHolder holder = ((RecyclerView) page(live, 0).findViewById(R.id.tkts_recycler_view)).getChildViewHolder(row);
        // 200 ms in, the tutorial is playing on this row when its bell is tapped.
        runFor(Duration.ofMillis(200));
        row.findViewById(R.id.bell_container).performClick();
        runFor(Duration.ofSeconds(2));
        // A holder reports itself not recyclable while setIsRecyclable(false) is in force or it
        // has transient state, such as a running animation.
        assertTrue("the row's old holder is free", holder.isRecyclable());
    }

    /** Without a connection nothing is requested; alerts that come back before the booth list still reach their booth. */
    @Test
    public void withoutANetworkNothingIsRequestedAndAlertsLaterReachTheirBooth() {
        // With no active network, the launch below should send nothing.
        setNetwork(false);
        int requests = server.requests().size();
        ActivityController<TktsLiveActivity> live = launchLive(launcherIntent());
        runFor(Duration.ofSeconds(2));
        // An unchanged request count means the launch sent no request.
        assertEquals(requests, server.requests().size());
        assertEquals(0, pager(live.get()).getAdapter().getCount());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Cannot reach TKTS. \n\nPlease ensure your device has a data connection.", shadowOf(dialog).getMessage().toString());
        // The neutral button closes the no-connection dialog.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        runFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());

        // Back on line, the user returns to the app (alerts, no booths yet), then opens TKTS Live.
        setNetwork(true);
        // A pause and resume on the same activity stands for the user coming back to the app.
        live.pause().resume();
        waitUntil("the alerts", () -> server.requests().contains("GET /api.ticket-service.example/1.2/alert"));
        runFor(Duration.ofSeconds(1));
        // The resume fetched alerts but no booths, so the pager still has no pages.
        assertEquals(0, pager(live.get()).getAdapter().getCount());
        ((NavigationView) live.get().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.navigation_tkts_live, 0);
        // The alerts that arrived first still reach Times Square once the booth list loads.
        waitUntil("the Times Square alert", () -> alert(live.get()).equals(TISQ_ALERT));
    }

    /** A reused row whose show has no times yet shows none of the times its former show had. */
    @Test
    public void aReusedRowOfAShowWithoutTimesShowsNoOldTimes() {
        TktsLiveActivity live = launch();
        // Before filtering, page 1 shows Copper Sky with its times.
        assertTrue(pageTexts(live, 1).containsAll(Arrays.asList("Copper Sky", "8:00 PM", "2:00 PM", "12 Small Rooms")));
        shadowOf(live).clickMenuItem(R.id.action_filter);
        runFor(Duration.ofSeconds(1));
        live.findViewById(R.id.filterrowview_off_broadway_filter).performClick();
        waitUntil("the filtered list", () -> !pageTexts(live, 1).contains("Copper Sky"));
        List<String> sssp = pageTexts(live, 1);
        // The four texts from "12 Small Rooms" on are its title, its category label, the no-times
        // message, and the next show. None of Copper Sky's times appear.
        assertEquals(Arrays.asList("12 Small Rooms", "PLAY", "Times not available yet", "Quiet Engines"),
                sssp.subList(sssp.indexOf("12 Small Rooms"), sssp.indexOf("12 Small Rooms") + 4));
    }

    /** Starts the app from that launch intent; the live screen's controller can pause it or hand it new intents. */
    private static ActivityController<TktsLiveActivity> launchLive(Intent launch) {
        // Four seconds of clock lets the splash record its hand-off, and the live screen is then
        // built from that recorded intent.
        Activity splash = Robolectric.buildActivity(TktsSplashScreenActivity.class, launch).setup().get();
        runFor(Duration.ofSeconds(4));
        return Robolectric.buildActivity(TktsLiveActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /** Starts the app from its launcher; from the live screen on, frames come only as the clock runs, so that animations can be watched. */
    private static TktsLiveActivity launchWatched() {
        // Frames run freely while the splash plays, and the pause is switched on only after its
        // four seconds, so only the live screen's animations wait on the clock.
        ShadowChoreographer.setPaused(false);
        Activity splash = Robolectric.buildActivity(TktsSplashScreenActivity.class, launcherIntent()).setup().get();
        runFor(Duration.ofSeconds(4));
        ShadowChoreographer.setPaused(true);
        TktsLiveActivity live = startNext(splash, TktsLiveActivity.class);
        waitUntil("the first show", () -> pageTexts(live, 0).contains("The Lantern Keeper"));
        return live;
    }

    private static ViewPager pager(TktsLiveActivity live) {
        return live.findViewById(R.id.test_viewPager);
    }

    /** The booth page at that pager index. */
    private static Fragment pageFragment(TktsLiveActivity live, int index) {
        // The pages are children of the live fragment, found by its tag, not of the activity.
        TktsLiveFragment fragment = (TktsLiveFragment) live.getSupportFragmentManager().findFragmentByTag("TktsLiveFragment");
        // Same switcher tag format as the hours screen's pages, here with the live pager's id.
        return fragment.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.test_viewPager + ":" + index);
    }

    private static View page(TktsLiveActivity live, int index) {
        return pageFragment(live, index).getView();
    }

    /** The texts of that page, none while it is not there yet. */
    private static List<String> pageTexts(TktsLiveActivity live, int index) {
        Fragment page = pageFragment(live, index);
        // Gives an empty list instead of null, so wait conditions can call contains before the
        // page exists.
        return page == null || page.getView() == null ? Collections.emptyList() : texts(page.getView());
    }

    /** The list row of that show on that page. */
    private static View row(TktsLiveActivity live, int index, String title) {
        RecyclerView list = page(live, index).findViewById(R.id.tkts_recycler_view);
        // Only attached children are searched, so a show off screen is not found. The tall screen
        // in the Config keeps every row attached.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.list_row_show_title);
            // Rows without a title view, such as section headers, give null and are skipped.
            if (name != null && name.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The text of the alert bar, or "" while none shows. */
    private static String alert(TktsLiveActivity live) {
        TextView text = live.findViewById(com.google.android.material.R.id.snackbar_text);
        // While no alert shows this gives "", so equality checks in a wait fail until the alert
        // appears.
        return text == null || !text.isShown() ? "" : text.getText().toString();
    }

    /** Taps a filter panel control and waits until the Times Square page lists exactly those of the shows. */
    private static void filter(TktsLiveActivity live, int control, String[] shows, String... listed) {
        live.findViewById(control).performClick();
        List<String> expected = Arrays.asList(listed);
        waitUntil("the filtered list", () -> {
            List<String> texts = pageTexts(live, 0);
            // Every show's presence must match whether it is expected. With listed {"Velvet
            // Tide"}, Velvet Tide must be there and every other show in the array absent. Shows
            // not in the array are not checked.
            return Arrays.stream(shows).allMatch(show -> texts.contains(show) == expected.contains(show));
        });
    }

    /** Night Ferry (105) in My List or not: the stored list, its topic, the toast and the bell. */
    private static void assertMyList(TktsLiveActivity live, boolean listed, String toast) {
        // The show id is stored as the string "105", and its messaging topic is "show_105".
        assertEquals(listed, TktsSharedPreferences.getShowIdList().contains("105"));
        assertEquals(listed, FirebaseMessaging.getInstance().getSubscribedTopics().contains("show_105"));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        ImageView bell = row(live, 0, "Night Ferry").findViewById(R.id.imageview_list_row_favorite);
        // getCreatedFromResId names the drawable's source resource, which tells the pressed bell
        // from the plain one.
        assertEquals(listed ? R.drawable.icn_bell_pressed : R.drawable.icn_bell, shadowOf(bell.getDrawable()).getCreatedFromResId());
    }

    private static void assertOpensMyListAndShow(TktsLiveActivity live, int showId) {
        // A second of clock passes before the container and the recorded intent are read.
        runFor(Duration.ofSeconds(1));
        assertTrue(live.getSupportFragmentManager().findFragmentById(R.id.test_fragment_container) instanceof TktsMyListFragment);
        Intent show = shadowOf(live).getNextStartedActivity();
        assertEquals(TktsShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(showId, show.getIntExtra("show_id", -1));
    }

    /**
     * Pulls that page down and waits for its reload. Robolectric draws no frames, so the spinner
     * animation at whose end the pulled layout calls its listener never ends: the test calls it.
     */
    private static void refresh(TktsLiveActivity live, int index, String booth) {
        int requests = server.requests().size();
        // A 400-pixel downward drag from the middle of the list starts the pull.
        drag(live, page(live, index).findViewById(R.id.tkts_recycler_view), 0, 400);
        // The spinner must be showing before the listener is called by hand.
        assertTrue(((SwipeRefreshLayout) page(live, index).findViewById(R.id.layout_swipe_to_refresh)).isRefreshing());
        ((SwipeRefreshLayout.OnRefreshListener) pageFragment(live, index)).onRefresh();
        waitUntil("the reload", () -> server.requests().subList(requests, server.requests().size())
                .contains("GET /api.ticket-service.example/1.2/tktsbooth/" + booth));
        // A further 100 ms of clock passes after the request is seen, before the caller reads the
        // page.
        runFor(Duration.ofMillis(100));
    }

    /** A finger drag from the middle of the view by (dx, dy), in small steps as a touch screen reports it. */
    private static void drag(Activity activity, View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The gesture starts at the view's centre, in window coordinates.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves, each one twentieth further along. With dx = 300, the i-th move is 15 * i
        // pixels out, reaching 300 at i = 20.
        for (int i = 1; i <= 20; i++) {
            // Idling the main looper 10 ms advances the clock, so each event carries a later time
            // and the gesture has a speed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 20, y + dy * i / 20, 0));
        }
        // The finger lifts at the full offset.
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static void setNetwork(boolean connected) {
        // Connected Wi-Fi, available and connected, with subtype 0. null stands for no active
        // network at all.
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }
}

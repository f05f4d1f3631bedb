/*
 * Robolectric tests drive the live activity through its navigation drawer into My List, the show
 * directory and the search box. They check what the screen shows, what ends up in shared
 * preferences, which requests reach the test server and which activities are started. Each test
 * first seeds the watchlist or the process state, then launches. It opens a screen through helpers
 * that select a drawer item and wait until an expected title appears. Time-driven behaviour is
 * advanced by running the main looper for fixed spans of virtual time rather than by real waiting,
 * and rows are found by scrolling the list one position at a time.
 */
package com.quadenor.androidtdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.TktsSharedPreferences;
import com.quadenor.androidtdf.applicationwide.TktsSplashScreenActivity;
import com.quadenor.androidtdf.live.TktsLiveActivity;
import com.quadenor.androidtdf.shows.TktsShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers such as launch, texts, waitUntil, runFor, server, endProcess, context, launcherIntent
 * and startNext are not declared here and come from the superclass.
 */
public class MyListDirectorySearchTest extends TktsTestSupport {

    @Test
    public void myListPostsTheStoredIdsAndGroupsTheRowsByType() {
        // The ids are stored out of order (110, 103, 109), and the check below only needs each id
        // somewhere in the posted body, so it does not fix the order in which they are sent.
        TktsSharedPreferences.addShowToMyList(110);
        TktsSharedPreferences.addShowToMyList(103);
        TktsSharedPreferences.addShowToMyList(109);
        TktsLiveActivity live = launch();
        RecyclerView list = openMyList(live, "Little Comet");

        // This is the newest request to that path, so it is the one My List made when it opened.
        String posted = lastRequest("/mylist/");
        for (String id : new String[] {"103", "109", "110"}) {
            assertTrue(posted, posted.contains(id));
        }
        // The rows are grouped under type headings, and each title is followed by its labels: A
        // Winter Ledger sits under Broadway, while 12 Small Rooms and Little Comet sit under
        // Off-Broadway. Little Comet is expected to show only Alerts, without Available.
        assertEquals(Arrays.asList("Broadway", "A Winter Ledger", "Available", "Alerts", "Off-Broadway",
                "12 Small Rooms", "Available", "Alerts", "Little Comet", "Alerts"), texts(list));
        // Within the Off-Broadway group the category view is expected to be visible on the first
        // show and hidden on the second.
        assertTrue(rowWith(list, "12 Small Rooms").findViewById(R.id.list_row_category).isShown());
        assertFalse(rowWith(list, "Little Comet").findViewById(R.id.list_row_category).isShown());

        // Turning the show's alerts off asks first, then unsubscribes its topic.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("show_103"));
        // The toggle only opens a confirmation dialog; nothing is unsubscribed until its positive
        // button is pressed.
        rowWith(list, "A Winter Ledger").findViewById(R.id.my_list_toggle).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Removing show from watchlist", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the unsubscribe and the preference write finish before the
        // checks below.
        idle();
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("show_103"));
        // show_109 staying subscribed proves that only the toggled show's topic was dropped.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("show_109"));
        // The default is true, so a missing key fails this check; it passes only if false was
        // stored for 103.
        assertFalse(TktsSharedPreferences.getBoolean("103", true));
    }

    @Test
    public void myListRemovesRowsWithUndoSharesTheListAndLeadsBackToLive() {
        TktsSharedPreferences.addShowToMyList(103);
        TktsSharedPreferences.addShowToMyList(110);
        TktsLiveActivity live = launch();
        RecyclerView list = openMyList(live, "Little Comet");

        shadowOf(live).clickMenuItem(R.id.tkts_share_list);
        // getNextStartedActivity takes the share intent off the shadow's queue of started
        // activities.
        Intent share = shadowOf(live).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Shows I found at TKTS", share.getStringExtra(Intent.EXTRA_SUBJECT));
        String mail = share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(mail, mail.contains("Broadway") && mail.contains("A Winter Ledger") && mail.contains("Little Comet"));

        // The bell removes the row, and a quick second tap on it does nothing; Undo stores the show again and it comes back.
        View bell = rowWith(list, "Little Comet").findViewById(R.id.list_row_bookmark_image);
        // Both taps happen before the looper runs, so the second one lands while the first removal
        // is still pending. The list of ids shows it removed nothing more.
        bell.performClick();
        bell.performClick();
        idle();
        assertFalse(texts(list).contains("Little Comet"));
        assertEquals(Arrays.asList("103"), TktsSharedPreferences.getShowIdList());
        // Undo is pressed through its text; clickText climbs to the first clickable ancestor if
        // the text view itself is not clickable.
        clickText(live, "Undo");
        waitUntil("the show back", () -> texts(list).contains("Little Comet"));

        // The two swipes empty the list, which the stored id list and the share toast then
        // confirm.
        swipe(list, rowWith(list, "Little Comet"));
        swipe(list, rowWith(list, "A Winter Ledger"));
        assertEquals(new ArrayList<String>(), TktsSharedPreferences.getShowIdList());
        shadowOf(live).clickMenuItem(R.id.tkts_share_list);
        assertEquals("no shows to share", ShadowToast.getTextOfLatestToast());

        // With the list empty, the screen offers a link back to the live screen, which the next
        // line waits for.
        clickText(live, "Go to TKTS Live");
        waitUntil("the live screen", () -> texts(live.getWindow().getDecorView()).contains("Broadway Today"));
    }

    @Test
    public void aShowRemovedRightAfterAColdStartStaysRemoved() throws Exception {
        TktsSharedPreferences.addShowToMyList(102);
        TktsSharedPreferences.addShowToMyList(103);
        // The stored ids survive the restart while static state does not, just as when the app is
        // killed.
        newProcess();
        // Started without a network, so the live screen loads nothing; My List is opened once it is back.
        ConnectivityManager connectivity = context().getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored once the activity is up.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(TktsSplashScreenActivity.class, launcherIntent()).setup().get();
        // Four seconds of virtual time let the splash screen start the live activity.
        runFor(Duration.ofSeconds(4));
        TktsLiveActivity live = startNext(splash, TktsLiveActivity.class);
        // The network comes back before My List opens, so its request can be answered.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        RecyclerView list = openMyList(live, "Copper Sky");

        // 102 is Copper Sky, so removing it leaves only 103 stored.
        rowWith(list, "Copper Sky").findViewById(R.id.list_row_bookmark_image).performClick();
        assertEquals(Arrays.asList("103"), TktsSharedPreferences.getShowIdList());
        RecyclerView refreshed = openMyList(live, "A Winter Ledger");
        // The recorded request is expected to end with the remaining id list, so 102 is no longer
        // posted after the reopen.
        assertTrue(lastRequest("/mylist/").endsWith(" [103]"));
        assertFalse(texts(refreshed).contains("Copper Sky"));
    }

    @Test
    public void showDirectoryListsEveryShowUnderItsLetterAndTogglesMyList() {
        TktsLiveActivity live = launch();
        RecyclerView list = openDirectory(live);

        // Twelve shows under eleven headings.
        assertEquals(23, list.getAdapter().getItemCount());
        // Titles that begin with a digit are expected under the "#" heading, ahead of the letters.
        assertEquals(Arrays.asList("#", "12 Small Rooms", "A", "A Winter Ledger"), texts(list).subList(0, 4));
        View ledger = rowWith(list, "A Winter Ledger");
        ViewGroup circles = ledger.findViewById(R.id.layout_show_category_container);
        // The circles hold one-letter content descriptions, in order; the legend test below pairs
        // P with Play and D with Drama.
        assertEquals("P", circles.getChildAt(0).getContentDescription());
        assertEquals("D", circles.getChildAt(1).getContentDescription());
        assertEquals(2, circles.getChildCount());

        // The same heart adds and then removes the show, and each tap shows its own toast.
        ledger.findViewById(R.id.imageview_list_row_favorite).performClick();
        assertEquals("A Winter Ledger was added to your watchlist", ShadowToast.getTextOfLatestToast());
        assertTrue(TktsSharedPreferences.getShowIdList().contains("103"));
        ledger.findViewById(R.id.imageview_list_row_favorite).performClick();
        assertEquals("A Winter Ledger was removed from your watchlist", ShadowToast.getTextOfLatestToast());
        assertFalse(TktsSharedPreferences.getShowIdList().contains("103"));

        // Tapping the row itself, not the heart, should start the show screen for id 103.
        ledger.performClick();
        assertShowOpened(live, 103);
    }

    /** The directory resumed again before its first answer asks twice; with both answers each show is listed once. */
    @Test
    public void showDirectoryAnsweredTwiceListsEachShowOnce() {
        Activity splash = Robolectric.buildActivity(TktsSplashScreenActivity.class, launcherIntent()).setup().get();
        runFor(Duration.ofSeconds(4));
        ActivityController<TktsLiveActivity> controller = Robolectric.buildActivity(TktsLiveActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        TktsLiveActivity live = controller.get();
        ((NavigationView) live.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.navigation_show_directory, 0);
        // Running the pending transaction attaches the directory before the pause and resume, so
        // the resume reaches it while its first answer is still outstanding.
        live.getSupportFragmentManager().executePendingTransactions();
        controller.pause().resume();
        RecyclerView list = live.findViewById(R.id.directory_recycler_view);
        waitUntil("the directory", () -> list.getAdapter().getItemCount() > 0);
        // After the first items appear, another second lets the second answer arrive; 23 rather
        // than 46 items means it replaced the first rather than being added to it.
        runFor(Duration.ofSeconds(1));
        assertEquals(23, list.getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h470dp")
    public void showDirectoryFastScrollsByLetterAndShowsTheLegend() {
        // At 360 by 470 dp the 23 rows do not all fit, so the fast scroll bar has room to move the
        // list.
        TktsLiveActivity live = launch();
        RecyclerView list = openDirectory(live);

        View fastScroll = live.findViewById(R.id.fast_scroll);
        long t = SystemClock.uptimeMillis();
        // The drag starts at y 20 in the bar and moves to y 200; a first visible position above 0
        // shows the list followed it.
        fastScroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        fastScroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 200, 0));
        idle();
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue("first row " + first, first > 0);
        // While dragging, the fast scroll view is expected to show exactly one text, and that text
        // must be one of the list's section letters.
        List<String> bubble = texts(fastScroll);
        assertEquals(1, bubble.size());
        assertTrue(bubble + " among the section letters of " + texts(list), texts(list).contains(bubble.get(0)));

        shadowOf(live).clickMenuItem(R.id.action_legend);
        idle();
        Dialog legend = ShadowDialog.getLatestDialog();
        // The legend lists each letter before its meaning, from Broadway to Family, and ends with
        // the no-image note.
        assertEquals(Arrays.asList("Legend", "Close", "B", "Broadway", "O", "Off-Broadway", "M", "Musical", "P", "Play",
                "D", "Drama", "C", "Comedy", "F", "Family", "No image available"), texts(legend.getWindow().getDecorView()));
        for (String label : new String[] {"Broadway", "Off-Broadway", "Musical", "Play", "Drama", "Comedy", "Family"}) {
            TextView view = (TextView) find(legend.getWindow().getDecorView(), label);
            // Every label must fit on a single line at this window width; the native graphics mode
            // set on this test is in force for this measurement.
            assertEquals(label + " on one line", 1, view.getLineCount());
        }
        clickText(legend.getWindow().getDecorView(), "Close");
        assertFalse(legend.isShowing());
    }

    /** In a window too short to give each title a pixel of the bar, a drag inside the bar still scrolls the list. */
    @Test
    @Config(qualifiers = "w320dp-h75dp")
    public void aShortWindowsDirectoryFastScrollsInsideTheBar() {
        Activity splash = Robolectric.buildActivity(TktsSplashScreenActivity.class, launcherIntent()).setup().get();
        runFor(Duration.ofSeconds(4));
        TktsLiveActivity live = startNext(splash, TktsLiveActivity.class);
        drawer(live, R.id.navigation_show_directory);
        RecyclerView list = live.findViewById(R.id.directory_recycler_view);
        // Here the test waits for the full count of 23, not just a title, so every row exists
        // before the drag.
        waitUntil("the directory", () -> list.getAdapter().getItemCount() == 23);
        View fastScroll = live.findViewById(R.id.fast_scroll);
        long t = SystemClock.uptimeMillis();
        // Down, a little down (the handle meets the bar's end), then a pixel back up.
        fastScroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1, 0));
        // Moving from y 1 to 6 and then back to 5 is expected to leave the list scrolled, at a
        // position strictly between 0 and the last row, 22.
        fastScroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 6, 0));
        fastScroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 10, 5, 0));
        idle();
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue("first row " + first, first > 0 && first < 22);
    }

    @Test
    public void searchBoxListsHistoryAndMatchesAndOpensAnExactNameAlsoAfterARestart() throws Exception {
        TktsLiveActivity live = launch();
        EditText box = openSearch(live);
        // A fresh search box lists no history and no matches.
        assertEquals(new ArrayList<String>(), texts(live.searchBox));

        // Up to two letters match the start of a name, more match anywhere in it.
        assertEquals(Arrays.asList("sk"), type(live, box, "sk"));
        assertEquals(Arrays.asList("sky", "Copper Sky"), type(live, box, "sky"));
        // The up arrow copies the suggestion into the box, which the following Enter then searches
        // for.
        live.findViewById(R.id.up).performClick();
        assertEquals("Copper Sky", box.getText().toString());

        // Enter on an exact name is expected to close the box, open show 102 directly and leave no
        // SearchFragment behind.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        assertFalse(live.searchBox.isShown());
        assertShowOpened(live, 102);
        assertNull(live.getSupportFragmentManager().findFragmentByTag("SearchFragment"));

        // Pausing the first screen before launching again checks that the new activity's box, not
        // the old one, receives the results.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(live);
        // Opened again in the same process, the new screen's box is the one that searches.
        TktsLiveActivity reopened = launch();
        assertEquals(Arrays.asList("sky", "Copper Sky"), type(reopened, openSearch(reopened), "sky"));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(reopened);
        // After a new process, the box still lists Copper Sky, so the search history outlives
        // static state.
        newProcess();
        TktsLiveActivity again = launch();
        openSearch(again);
        assertEquals(Arrays.asList("Copper Sky"), texts(again.searchBox));
        clickText(again.searchBox, "Copper Sky");
        assertShowOpened(again, 102);
    }

    @Test
    public void searchResultsListTheMatchesWithBellsOrSayNothingMatches() {
        TktsLiveActivity live = launch();
        openDirectory(live);
        // Unlike the box suggestions, the search results match "om" inside words, which gives 12
        // Small Rooms and Little Comet.
        search(live, "om");
        RecyclerView results = live.findViewById(R.id.tkts_search_recycler_view);
        assertEquals(Arrays.asList("12 Small Rooms", "Little Comet"), texts(results));

        rowWith(results, "Little Comet").findViewById(R.id.imageview_list_row_favorite).performClick();
        // This toast wording differs from the directory's ("to watchlist" rather than "to your
        // watchlist").
        assertEquals("Little Comet was added to watchlist", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("110"), TktsSharedPreferences.getShowIdList());
        rowWith(results, "Little Comet").findViewById(R.id.imageview_list_row_favorite).performClick();
        assertEquals(new ArrayList<String>(), TktsSharedPreferences.getShowIdList());
        rowWith(results, "12 Small Rooms").performClick();
        assertShowOpened(live, 109);

        // Back from the show screen returns to the directory, where a search with no match shows a
        // message instead of rows.
        live.onBackPressed();
        waitUntil("the directory again", () -> texts(live.findViewById(R.id.directory_recycler_view)).contains("A Winter Ledger"));
        search(live, "zzz");
        assertTrue(texts(live.getWindow().getDecorView()).contains("No shows match zzz."));
    }

    @Test
    public void searchBoxClosesByBackOrArrowAndTakesAVoiceResult() {
        // Registering an activity for the speech intent makes the package manager report a
        // recognizer, which the mic button is expected to launch.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "org.example.voice";
        recognizer.activityInfo.name = "org.example.voice.Recognizer";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        TktsLiveActivity live = launch();

        openSearch(live);
        // The menu button and the Back key each close the search box, and Back must not finish the
        // activity.
        live.findViewById(R.id.material_menu_button).performClick();
        idle();
        assertFalse(live.searchBox.isShown());
        EditText box = openSearch(live);
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(live.searchBox.isShown());
        assertFalse(live.isFinishing());

        openSearch(live);
        live.findViewById(R.id.imageview_mic).performClick();
        Intent voice = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        // The fake recognizer answers "night ferry", which fills the box and lists Night Ferry as
        // a match.
        shadowOf(live).receiveResult(voice, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("night ferry"))));
        idle();
        assertEquals(Arrays.asList("night ferry", "Night Ferry"), texts(live.searchBox));
        assertEquals("night ferry", box.getText().toString());
    }

    /** A new process, as when the phone has ended the app: fresh static state, then the application starts. */
    private void newProcess() throws Exception {
        endProcess();
        ((TktsApplication) context()).onCreate();
    }

    private static void idle() {
        // Three hundred milliseconds of main looper time let posted work and short animations
        // finish.
        runFor(Duration.ofMillis(300));
    }

    /**
     * performIdentifierAction acts as if the drawer item had been tapped.
     */
    private static void drawer(TktsLiveActivity live, int item) {
        ((NavigationView) live.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static RecyclerView openMyList(TktsLiveActivity live, String title) {
        drawer(live, R.id.navigation_my_list);
        RecyclerView list = live.findViewById(R.id.tkts_recycler_view);
        // Waiting for a known title, rather than any row, ensures the server's answer has been
        // bound.
        waitUntil("My List", () -> texts(list).contains(title));
        return list;
    }

    private static RecyclerView openDirectory(TktsLiveActivity live) {
        drawer(live, R.id.navigation_show_directory);
        RecyclerView list = live.findViewById(R.id.directory_recycler_view);
        waitUntil("the directory", () -> texts(list).contains("A Winter Ledger"));
        return list;
    }

    private static EditText openSearch(TktsLiveActivity live) {
        // The search menu item reveals the box; the returned field is the one the helpers type
        // into.
        shadowOf(live).clickMenuItem(R.id.action_search);
        idle();
        assertTrue(live.searchBox.isShown());
        return live.findViewById(R.id.edittext_search);
    }

    /** Types into the box and gives what the box shows: the text and the listed results. */
    private static List<String> type(TktsLiveActivity live, EditText box, String text) {
        // setText fires the box's text listeners, and the idle lets the suggestions update before
        // they are read.
        box.setText(text);
        idle();
        return texts(live.searchBox);
    }

    private static void search(TktsLiveActivity live, String text) {
        EditText box = openSearch(live);
        box.setText(text);
        // IME_ACTION_SEARCH acts like the keyboard's search key and runs a full search instead of
        // suggestions.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private static void assertShowOpened(Activity from, int showId) {
        // Each call takes one started intent off the queue, so it checks the next activity started
        // after the last check.
        Intent show = shadowOf(from).getNextStartedActivity();
        assertEquals(TktsShowActivity.class.getName(), show.getComponent().getClassName());
        // -1 is the default when the extra is absent, so a missing show id fails against any real
        // id.
        assertEquals(showId, show.getIntExtra("show_id", -1));
    }

    private static String lastRequest(String path) {
        List<String> requests = server.requests();
        // Walking backwards returns the most recent matching request.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).contains(path)) {
                return requests.get(i);
            }
        }
        throw new AssertionError("no request to " + path);
    }

    private static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown text, or the row or button that holds it. */
    private static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text + " in " + texts(root), view);
        // The walk climbs from the text view to the first clickable ancestor, such as a button or
        // row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        // Hidden views and every view below them are skipped, so text kept off screen is never
        // matched.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown row that holds the text, scrolling the list to it. */
    private static View rowWith(RecyclerView list, String text) {
        // Only laid-out rows are children, so each position is scrolled into view before the
        // children are searched.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            // Twenty milliseconds of looper time let the scroll lay out its rows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Drags the row to the right across the list, as a finger swipes it away. */
    private static void swipe(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        // The swipe runs along the row's vertical middle, so every move stays inside that row.
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moves go right in 20-pixel steps, with each event's time offset equal to its x, until
        // the list's width is reached.
        for (int x = 10; x < list.getWidth(); x += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + list.getWidth(), MotionEvent.ACTION_UP, list.getWidth(), y, 0));
        // One second lets the swipe-away animation and the removal finish before the caller
        // checks.
        runFor(Duration.ofSeconds(1));
    }
}

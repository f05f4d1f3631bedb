/*
 * Robolectric tests for the extras menu, the in-app web pages, tips, contact, privacy policy and
 * the magazine, each reaching its screen the way a user would, from the drawer of the live screen.
 * Network-backed screens are driven against the local test server from TktsTestSupport, and the
 * tests wait for the server's answers before asserting. Started activities are checked as intents
 * taken from the shadow activity, not launched. Private helpers tap views by their text, install
 * fake handler apps, simulate a pull-to-refresh and fetch a page's title.
 */
package com.quadenor.androidtdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.quadenor.androidtdf.contact.TktsContactActivity;
import com.quadenor.androidtdf.extras.TktsExtrasActivity;
import com.quadenor.androidtdf.extras.TktsExtrasWebViewActivity;
import com.quadenor.androidtdf.faqs.TktsFaqsWebViewActivity;
import com.quadenor.androidtdf.live.TktsLiveActivity;
import com.quadenor.androidtdf.magazine.TDFMagazineActivity;
import com.quadenor.androidtdf.privacy.PrivacyPolicyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

import standin.TktsStandInServer;

public class ExtrasPagesMagazineTest extends TktsTestSupport {

    /**
     * Checks the row order, then each kind of row: a page row opens the web view with url and name
     * extras, and the support row sends mail only once a mail app exists.
     */
    @Test
    public void extrasListsMenuRowsInOrderAndEachRowAndButtonOpensItsTarget() {
        TktsExtrasActivity extras = openExtras();
        ViewGroup rows = extras.findViewById(R.id.container);
        // RowOrder 1, 2, 3; the item with MenuItemID 0 is dropped; the support row comes last.
        assertEquals(Arrays.asList("About the Booths", "Gift Certificates", "Newsletter", "Email Technical Support"), texts(rows));

        rows.getChildAt(0).performClick();
        Intent page = shadowOf(extras).getNextStartedActivity();
        assertEquals(TktsExtrasWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/page/about", page.getStringExtra("url"));
        assertEquals("About the Booths", page.getStringExtra("name"));
        rows.getChildAt(2).performClick();
        assertView(extras, server.baseUrl() + "/page/newsletter");

        // Before any handler is installed nothing matches the mail intent, so no activity starts
        // and a toast explains why; installing is what lets the same tap succeed afterwards.
        rows.getChildAt(3).performClick();
        assertNull(shadowOf(extras).getNextStartedActivity());
        assertEquals("You do not have an email app installed.", ShadowToast.getTextOfLatestToast());
        install(Intent.ACTION_SENDTO, "mailto");
        install(Intent.ACTION_DIAL, "tel");
        rows.getChildAt(3).performClick();
        assertMail(extras, "support@tkts.example");
        // The phone button needs the dial handler installed just above.
        extras.findViewById(R.id.tkts_phone).performClick();
        assertEquals("tel:212-555-0100", shadowOf(extras).getNextStartedActivity().getDataString());
        extras.findViewById(R.id.tkts_email).performClick();
        assertMail(extras, "info@tkts.example");

        // The magazine row is found by its shown text, since its position among the rows is not
        // asserted.
        click(extras, "TDF Stages Magazine");
        assertEquals(TDFMagazineActivity.class.getName(), shadowOf(extras).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Covers the web view's title swap and spinner: the name shows first, the spinner follows load
     * progress, and a pull reloads the activity's URL.
     */
    @Test
    public void webPageLoadsItsUrlTitledWithTheNameThenThePageTitleAndPullReloads() throws Exception {
        TktsExtrasActivity extras = openExtras();
        click(extras, "Gift Certificates");
        TktsExtrasWebViewActivity web = startNext(extras, TktsExtrasWebViewActivity.class);
        WebView webView = web.findViewById(R.id.tkts_web_view);
        ShadowWebView shadow = shadowOf(webView);
        String url = server.baseUrl() + "/page/gift";
        assertEquals(url, shadow.getLastLoadedUrl());
        Toolbar toolbar = web.findViewById(R.id.toolbar);
        assertEquals("Gift Certificates", toolbar.getTitle().toString());

        SwipeRefreshLayout refresh = web.findViewById(R.id.webview_swipe_refresh_layout);
        // Below 100 percent progress the spinner shows.
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertTrue(refresh.isRefreshing());
        // The test calls the chrome client itself, with the title read from the same page, and
        // then reports full progress so the spinner stops and the toolbar takes the page's title.
        shadow.getWebChromeClient().onReceivedTitle(webView, pageTitle(url));
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertFalse(refresh.isRefreshing());
        assertEquals("Gift Certificates at the Booths", toolbar.getTitle().toString());

        // Loading another page straight into the view shows that the pull reloads the activity's
        // own URL, not the view's last one.
        webView.loadUrl(server.baseUrl() + "/page/about");
        pull(refresh);
        assertEquals(url, shadow.getLastLoadedUrl());
    }

    @Test
    public void tipsLoadsTheFirstLanguageAndItsMenuSwitchesLanguage() {
        TktsFaqsWebViewActivity tips = openFromDrawer(R.id.navigation_tips_n_tricks, TktsFaqsWebViewActivity.class);
        ShadowWebView shadow = shadowOf((WebView) tips.findViewById(R.id.tkts_web_view));
        // The first language's page loads once the language list has arrived, hence the wait.
        waitUntil("the first language's page", () -> (server.baseUrl() + "/page/faq-en").equals(shadow.getLastLoadedUrl()));
        Toolbar toolbar = tips.findViewById(R.id.toolbar);
        assertEquals("TKTS Tips", toolbar.getTitle().toString());
        Menu menu = toolbar.getMenu();
        // Menu item ids follow the language list, 1 for the first entry and 2 for the second.
        waitUntil("the language menu", () -> menu.size() == 2);
        assertEquals("English", menu.findItem(1).getTitle().toString());
        assertEquals("Español", menu.findItem(2).getTitle().toString());

        assertTrue(menu.performIdentifierAction(2, 0));
        assertEquals(server.baseUrl() + "/page/faq-es", shadow.getLastLoadedUrl());
        // A pull after switching reloads the chosen language's page, not the first one.
        pull(tips.findViewById(R.id.webview_swipe_refresh_layout));
        assertEquals(server.baseUrl() + "/page/faq-es", shadow.getLastLoadedUrl());
    }

    @Test
    public void contactButtonsOpenTheirIntents() {
        TktsContactActivity contact = openFromDrawer(R.id.navigation_contact_tkts, TktsContactActivity.class);
        // With activity checking on, starting an intent no installed app handles fails, so each
        // handler is installed before the taps.
        shadowOf(contact.getApplication()).checkActivities(true);
        install(Intent.ACTION_SENDTO, "mailto");
        install(Intent.ACTION_DIAL, "tel");
        install(Intent.ACTION_VIEW, "https");

        contact.findViewById(R.id.tkts_phone).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:212-555-0100", dial.getDataString());
        contact.findViewById(R.id.tkts_email).performClick();
        assertMail(contact, "support@tkts.example");
        click(contact, "Visit the TKTS website");
        assertView(contact, "https://www.tkts.example/");
        click(contact, "Our social page");
        assertView(contact, "https://social.example/pages/tkts");
        click(contact, "Our microblog");
        assertView(contact, "https://microblog.example/user/tkts");
        // No photo app is installed: the pinned intent fails and the browser gets the URL.
        click(contact, "Our photo feed");
        // A null package shows the fallback intent is not tied to any app.
        Intent photos = assertView(contact, "https://photos.example/tkts");
        assertNull(photos.getPackage());
        click(contact, "Fan photos");
        assertView(contact, "https://www.tkts.example/photos");
    }

    @Test
    public void privacyPolicyOpensThePolicyPage() {
        PrivacyPolicyActivity privacy = openFromDrawer(R.id.navigation_privacy_policy, PrivacyPolicyActivity.class);
        assertEquals("https://www.tkts.example/privacy", shadowOf((WebView) privacy.findViewById(R.id.tkts_web_view)).getLastLoadedUrl());
        assertEquals("Privacy Policy", ((Toolbar) privacy.findViewById(R.id.toolbar)).getTitle().toString());
    }

    /**
     * Walks the magazine from list to article and back, including the image load, a pull refresh,
     * the article's fields, links, media pages and sharing.
     */
    @Test
    public void magazineListsHeadersRefreshesOpensAnArticleSharesItAndGoesBack() {
        TDFMagazineActivity magazine = openMagazine();
        RecyclerView list = magazine.findViewById(R.id.recyclerview_headers_list);
        // A header row's texts read category, title, then author.
        assertEquals(Arrays.asList("Interviews", "Keeping the Lamp Lit", "Dana Whitfield"), texts(row(list, 0)));
        ImageView image = row(list, 0).findViewById(R.id.imageview_article_header_image);
        // The stand-in's image for article 301 is one solid colour.
        waitUntil("the article's image", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1) == 0xFF21618C);
        assertEquals(Arrays.asList("Family", "Family Shows This Season", "Mei Tanaka"), texts(row(list, 2)));

        SwipeRefreshLayout refresh = magazine.findViewById(R.id.srl_headers_container);
        // Counts the header requests before the pull, so the wait below can require exactly one
        // more.
        long loads = headerRequests();
        pull(refresh);
        waitUntil("the list reloaded", () -> headerRequests() == loads + 1 && !refresh.isRefreshing());

        row(list, 0).performClick();
        waitUntil("the article", () -> "by Dana Whitfield".equals(text(magazine, R.id.textview_article_author)));
        assertEquals("Keeping the Lamp Lit", text(magazine, R.id.textview_article_title));
        // The expected date is two days before today, in US English and upper case, matching how
        // the article's date is shown.
        String date = DateTimeFormatter.ofPattern("EEE MMM dd, yyyy", Locale.US).format(LocalDate.now().minusDays(2)).toUpperCase();
        assertEquals("by Dana Whitfield", text(magazine, R.id.textview_article_author));
        assertEquals(date, text(magazine, R.id.textview_article_publish_date));
        TextView body = magazine.findViewById(R.id.textview_article_body);
        assertTrue(body.getText().toString().startsWith("Building a working lighthouse"));
        // The body keeps its HTML links as URL spans, and LinkMovementMethod is what makes them
        // tappable.
        URLSpan[] links = ((Spanned) body.getText()).getSpans(0, body.getText().length(), URLSpan.class);
        assertEquals("https://www.theatre-tickets.example/shows/101", links[0].getURL());
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
        // This article has two media pages.
        assertEquals(2, ((ViewPager) magazine.findViewById(R.id.pager)).getAdapter().getCount());

        Toolbar toolbar = magazine.findViewById(R.id.toolbar);
        waitUntil("the share item", () -> toolbar.getMenu().findItem(R.id.action_share_article) != null);
        assertShares(magazine, toolbar, "Keeping the Lamp Lit");

        // Back leaves the article and shows the header list, recognized by another article's
        // title.
        magazine.onBackPressed();
        waitUntil("the list again", () -> texts(magazine.getWindow().getDecorView()).contains("Five Plays for a Winter Night"));
    }

    /**
     * An article with no media gets no pager adapter, and its shared mail carries no attached
     * image.
     */
    @Test
    public void articleWithoutMediaHasNoPagerAndSharesWithoutImage() {
        TDFMagazineActivity magazine = openMagazine();
        row(magazine.findViewById(R.id.recyclerview_headers_list), 2).performClick();
        waitUntil("the article", () -> "by Mei Tanaka".equals(text(magazine, R.id.textview_article_author)));
        assertNull(((ViewPager) magazine.findViewById(R.id.pager)).getAdapter());
        Toolbar toolbar = magazine.findViewById(R.id.toolbar);
        waitUntil("the share item", () -> toolbar.getMenu().findItem(R.id.action_share_article) != null);
        Intent mail = assertShares(magazine, toolbar, "Family Shows This Season");
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * The ldpi qualifier sets the screen density to 0.75, the scale the player's size is worked
     * out with.
     */
    @Test
    @Config(qualifiers = "ldpi")
    public void articleVideoPageLoadsItsPlayerOnALowDensityScreen() {
        TDFMagazineActivity magazine = openMagazine();
        row(magazine.findViewById(R.id.recyclerview_headers_list), 0).performClick();
        waitUntil("the article", () -> "by Dana Whitfield".equals(text(magazine, R.id.textview_article_author)));
        ViewPager pager = magazine.findViewById(R.id.pager);
        // Two children means the pager has built the video page next to the first one.
        waitUntil("the video page", () -> pager.getChildCount() == 2);
        // The second page holds the web view that shows the player.
        ShadowWebView video = shadowOf((WebView) pager.getChildAt(1).findViewById(R.id.show_media));
        waitUntil("the player", () -> video.getLastLoadData() != null);
        // Sized at 0.75 px a dp, playing the embed code's URL, with each player parameter apart and the frame closed.
        String html = video.getLastLoadData().data;
        assertTrue(html.contains("src=\"http://video.theatre-tickets.example/embed/lamp-room&playsinline=1"));
        assertTrue(html.contains("&autoplay=1&autohide=2&"));
        assertTrue(html.endsWith("frameborder=\"0\"></iframe></body>"));
    }

    /**
     * Re-creating the magazine after opening an article and going back must leave a single list,
     * and a refresh while the server is down must still stop the spinner.
     */
    @Test
    public void magazineKeepsOneListWhenRecreatedAfterAnArticleAndARefreshThatFailsStopsTheSpinner() {
        TktsExtrasActivity extras = openFromDrawer(R.id.navigation_tdf_extras, TktsExtrasActivity.class);
        click(extras, "TDF Stages Magazine");
        ActivityController<TDFMagazineActivity> controller = Robolectric.buildActivity(TDFMagazineActivity.class,
                shadowOf(extras).getNextStartedActivity()).setup();
        // The test uses its own controller so it can re-create the same activity later.
        RecyclerView headers = controller.get().findViewById(R.id.recyclerview_headers_list);
        waitUntil("the article headers", () -> headers.getAdapter().getItemCount() == 3);
        row(headers, 0).performClick();
        waitUntil("the article's pages", () -> controller.get().findViewById(R.id.pager) != null
                && ((ViewPager) controller.get().findViewById(R.id.pager)).getAdapter() != null);
        controller.get().onBackPressed();
        // A rotation: the screen is re-created from its saved state.
        TDFMagazineActivity magazine = controller.recreate().get();
        ViewGroup container = magazine.findViewById(R.id.magazine_fragment_container);
        waitUntil("the article headers", () -> texts(container).contains("Keeping the Lamp Lit"));
        // One child shows the restored list was not added a second time on top of the saved one.
        assertEquals(1, container.getChildCount());

        SwipeRefreshLayout refresh = magazine.findViewById(R.id.srl_headers_container);
        // With the server stopped the refresh request fails, and the spinner has to stop anyway.
        server.stop();
        try {
            pull(refresh);
            waitUntil("the spinner to stop", () -> !refresh.isRefreshing());
        } finally {
            // A new server is started and its base URL published again under the same property, so
            // later tests reach a running server.
            server = TktsStandInServer.start();
            System.setProperty("tkts.server", server.baseUrl());
        }
    }

    /**
     * Sharing or leaving an article before its data arrives must not start anything or crash, and
     * an article whose video embed is too short must still open with one page.
     */
    @Test
    public void articlesSharedOrLeftBeforeTheirAnswerOrWithAShortVideoEmbedDoNotCrash() {
        TDFMagazineActivity magazine = openMagazine();
        row(magazine.findViewById(R.id.recyclerview_headers_list), 0).performClick();
        // The article is shown at once; its answer is handled only when the main thread next idles.
        magazine.getSupportFragmentManager().executePendingTransactions();
        // Before the article's answer has arrived the share item starts no activity.
        shadowOf(magazine).clickMenuItem(R.id.action_share_article);
        assertNull(shadowOf(magazine).getNextStartedActivity());
        magazine.onBackPressed();
        // The tap's analytics log entry is awaited as the sign that the late answer was handled
        // after the article was left.
        waitUntil("the article's answer", () -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.contains("Tap Stages Article")));

        // Article 302's clip is an embed of two words, fewer than the parser skips through.
        RecyclerView list = magazine.findViewById(R.id.recyclerview_headers_list);
        // The list is awaited again because going back rebuilt it.
        waitUntil("the article headers", () -> list.getAdapter().getItemCount() == 3);
        row(list, 1).performClick();
        waitUntil("the article", () -> "by Rafael Ortiz".equals(text(magazine, R.id.textview_article_author)));
        // The short embed adds no video page, leaving only the one media page.
        assertEquals(1, ((ViewPager) magazine.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /**
     * Launches the live screen, selects the drawer item, asserts it was handled, and starts the
     * activity that the selection asked for as the given type.
     */
    private static <T extends Activity> T openFromDrawer(int item, Class<T> type) {
        TktsLiveActivity live = launch();
        NavigationView drawer = live.findViewById(R.id.navigation_view);
        assertTrue(live.onNavigationItemSelected(drawer.getMenu().findItem(item)));
        return startNext(live, type);
    }

    private static TktsExtrasActivity openExtras() {
        TktsExtrasActivity extras = openFromDrawer(R.id.navigation_tdf_extras, TktsExtrasActivity.class);
        // Rows arrive from the server after the screen opens, so the test waits for at least one.
        waitUntil("the extras rows", () -> ((ViewGroup) extras.findViewById(R.id.container)).getChildCount() > 0);
        return extras;
    }

    private static TDFMagazineActivity openMagazine() {
        TktsExtrasActivity extras = openFromDrawer(R.id.navigation_tdf_extras, TktsExtrasActivity.class);
        click(extras, "TDF Stages Magazine");
        TDFMagazineActivity magazine = startNext(extras, TDFMagazineActivity.class);
        RecyclerView list = magazine.findViewById(R.id.recyclerview_headers_list);
        // The server's header list has three articles, and the tests wait for all of them before
        // tapping rows.
        waitUntil("the article headers", () -> list.getAdapter().getItemCount() == 3);
        return magazine;
    }

    /** Scrolls the list to the row and returns it. */
    private static View row(RecyclerView list, int position) {
        // A row off screen has no view holder until the list scrolls to it and lays it out, hence
        // the scroll before the wait.
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps share and unwraps the chooser's inner mail intent, checking its fixed subject and that
     * the text names the article; the intent is returned for further checks.
     */
    private static Intent assertShares(Activity activity, Toolbar toolbar, String title) {
        toolbar.getMenu().performIdentifierAction(R.id.action_share_article, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("A show I found at TKTS", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(title));
        return mail;
    }

    /**
     * Counts the exact request line the server logged for the header list, so other requests are
     * not counted.
     */
    private static long headerRequests() {
        return server.requests().stream().filter(r -> r.equals("GET /api.theatre-tickets.example/tkts/1.2/articleheader/20")).count();
    }

    /**
     * Reads a TextView's current text as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the shown view with that text. */
    private static void click(Activity activity, String text) {
        findText(activity.getWindow().getDecorView(), text).performClick();
    }

    /**
     * Depth-first search from the view for the first shown TextView whose whole text equals the
     * given text; hidden views are skipped, and null comes back when nothing matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Takes the next started intent, checks it is a view of the URL, and returns it for further
     * checks.
     */
    private static Intent assertView(Activity activity, String url) {
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        return view;
    }

    private static void assertMail(Activity activity, String address) {
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail intent's data is a bare mailto scheme, and the address travels as the only
        // element of the email extra.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[] {address}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /** Puts an app on the phone that handles the action for the scheme. */
    private static void install(String action, String scheme) {
        // Package and class names are built from the scheme, so each scheme gets one fake app, and
        // installing the same scheme twice does not add a second one.
        ComponentName app = new ComponentName("example." + scheme, "example." + scheme + ".Main");
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents given to startActivity carry the default category, so a filter without
        // it would never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** What a pull on the layout does: it shows the spinner and calls its listener. */
    private static void pull(SwipeRefreshLayout layout) {
        // The refresh listener is private, so reflection reads it; a changed field name turns into
        // an AssertionError.
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // The spinner is shown before the listener runs, the same order a real pull uses,
            // because setRefreshing on its own does not call the listener.
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The title of the page the URL serves, as a web view reads it. */
    private static String pageTitle(String url) throws Exception {
        // Fetches the page over the network from the test server and reads its HTML.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Adding 7 skips the seven characters of the opening title tag: "<title>Gift</title>"
            // gives "Gift".
            return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        }
    }
}

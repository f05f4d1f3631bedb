/*
 * Runs the main TKTS screen: a toolbar with a hidden search box, a navigation drawer, and one
 * fragment container that starts on the live listings. onCreate builds these pieces in a fixed
 * order, does a one-time topic subscription migration, fetches an announcement asynchronously, and
 * then handles any push intent. Drawer taps either swap the fragment in the container or start
 * another activity, and each handled tap logs an analytics event. Filter choices from the filter
 * fragment are counted and relayed to registered delegates, and page changes are relayed to page
 * listeners. The search controller is refreshed in onResume, committed in onPause and unregistered
 * from preferences in onDestroy.
 */
package com.quadenor.androidtdf.live;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.google.android.material.navigation.NavigationView;
import com.lorretor.android.tdf.tkts.settings.TktsSettingsMenuActivity;
import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.TktsActivity;
import com.quadenor.androidtdf.applicationwide.TktsSharedPreferences;
import com.quadenor.androidtdf.applicationwide.analytics.TktsAnalytics;
import com.quadenor.androidtdf.contact.TktsContactActivity;
import com.quadenor.androidtdf.extras.TktsExtrasActivity;
import com.quadenor.androidtdf.extras.TktsExtrasWebViewActivity;
import com.quadenor.androidtdf.faqs.TktsFaqsWebViewActivity;
import com.quadenor.androidtdf.firebasemessaging.TktsFirebaseMessagingService;
import com.quadenor.androidtdf.hoursandlocation.TktsBoothInfoActivity;
import com.quadenor.androidtdf.live.customviews.ASearchBox;
import com.quadenor.androidtdf.live.customviews.TktsAnnouncementCard;
import com.quadenor.androidtdf.live.fragments.TktsFilterFragment;
import com.quadenor.androidtdf.live.fragments.TktsLiveFragment;
import com.quadenor.androidtdf.live.fragments.TktsMyListFragment;
import com.quadenor.androidtdf.live.fragments.TktsShowDirectoryFragment;
import com.quadenor.androidtdf.live.objects.ASearchResult;
import com.quadenor.androidtdf.live.queries.TktsAnnouncementQuery;
import com.quadenor.androidtdf.privacy.PrivacyPolicyActivity;
import com.quadenor.androidtdf.search.SearchController;
import com.quadenor.androidtdf.shows.TktsShowActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TktsLiveActivity extends TktsActivity implements NavigationView.OnNavigationItemSelectedListener,
        TktsFilterFragment.OnFilterSelectedListener {
    private static final String TAG = "TktsLiveActivity";
    public DrawerLayout mDrawerLayout;
    public ActionBarDrawerToggle mDrawerToggle;
    public ASearchBox searchBox;
    NavigationView mNavigationView;
    Toolbar mToolbar;
    TktsAnnouncementCard announcementCard;
    /**
     * Delegates are only ever added. Of the fragments this class creates, the TktsLiveFragments
     * built in onCreate and from the drawer menu register here; the others do not.
     */
    List<FilterSelectedDelegate> filterSelectedDelegates = new ArrayList<>();
    /**
     * Size of the list most recently passed to onFiltersSelected; it is 0 until the first call.
     */
    private int noOfFiltersSelected;
    /**
     * This class only stores this value through setmFilter and returns it from getmFilter.
     */
    private String mFilter;
    /**
     * Listeners are only added and are called in registration order; nothing in this class
     * registers one itself.
     */
    private List<PageChangeListener> pageListenerList = new ArrayList<>();
    /**
     * isDrawerOpen follows the drawer toggle callbacks, isSearchBoxOpen is true from
     * onSearchOpened to onSearchClosed, and isOnSearch is true from a submitted search until
     * onSearchClosed.
     */
    private boolean isDrawerOpen, isOnSearch, isSearchBoxOpen;
    /**
     * Created in initSearchBox; onResume, onPause and onDestroy dereference it, so initSearchBox
     * must run in onCreate.
     */
    private SearchController searchController;

    /**
     * Duplicates are not checked, so a delegate registered twice receives each filter list twice.
     */
    public void registerFilterSelectedListener(FilterSelectedDelegate delegate) {
        Log.d(TAG, "registerFilterSelectedListener");
        filterSelectedDelegates.add(delegate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tkts_live);

        // replacing actionbar with toolbar
        mToolbar = findViewById(R.id.test_toolbar);
        // The toolbar must be installed before getSupportActionBar is called, or that call has no
        // action bar to return.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        convertMyListToFirebase();

        // Needs the content view already set, because it looks up the toolbar's relative layout to
        // host the search box.
        initSearchBox();
        mToolbar.setTitle("");

        // show announcement if available
        announcementCard = new TktsAnnouncementCard();
        // The response can arrive after the user has left, so the card is shown only if the
        // activity is not finishing, and any Throwable from committing the dialog is swallowed so
        // a late response cannot crash the screen.
        new TktsAnnouncementQuery().performQuery(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    announcementCard.onResponse(jsonObject);
                    if (!isFinishing()) {
                        try {
                            announcementCard.show(getSupportFragmentManager().beginTransaction(), "TktsAnnouncement");
                        } catch (Throwable e) {
                            // ignored
                        }
                    }
                }
            }
        });

        // navigation bar
        mDrawerLayout = findViewById(R.id.test_drawer_layout);
        // Ties the drawer to the toolbar's navigation button; the overrides only record whether
        // the drawer has settled open or closed, for isDrawerOpen.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.app_name, R.string.app_name) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawerOpen = false;
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                isDrawerOpen = true;
            }
        };

        // Without this registration the toggle never receives the drawer's open and close
        // callbacks, so isDrawerOpen would never change.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mNavigationView = findViewById(R.id.navigation_view);
        mNavigationView.setNavigationItemSelectedListener(this);
        // This preserves the color of the menu icons - by default, Android tints the menu image with a highlight color.
        mNavigationView.setItemIconTintList(null);
        TextView appVersion = mNavigationView.findViewById(R.id.left_navigation_menu_app_version);
        // set the app version string on the navigation view, if the view exists
        if (appVersion != null) {
            appVersion.setText("V2.5.5d5 (B64)");
        }

        // This fragment is registered for filter callbacks. Replace drops the fragments restored
        // from saved state, so a recreated activity shows one live fragment.
        TktsLiveFragment fragment = new TktsLiveFragment();
        // Registered before the commit so the fragment is already listening when the first filter
        // selection arrives.
        registerFilterSelectedListener(fragment);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.test_fragment_container, fragment, "TktsLiveFragment")
                .commit();

        // Pull the intent that launched the app to consider it for any notification actions it was launched from
        checkPushIntent(this.getIntent());
    }

    /**
     * One-time migration guarded by a stored flag: each saved show id whose boolean preference is
     * true, or missing (the default is true), is subscribed as a messaging topic. For ids A and B
     * with B stored as false, only A is subscribed. The flag is set after the loop, so later
     * launches skip the work.
     */
    private void convertMyListToFirebase() {
        if (!TktsSharedPreferences.getHasUpgradedFromUa()) {
            for (String showId : TktsSharedPreferences.getShowIdList()) {
                if (TktsSharedPreferences.getBoolean(showId, true))
                    TktsFirebaseMessagingService.subscribeToTopic(showId);
            }
            TktsSharedPreferences.setHasUpgradedFromUa(true);
        }
    }

    private void initSearchBox() {
        // Anonymous subclass so the back key closes the search box itself instead of reaching the
        // activity.
        searchBox = new ASearchBox(this, null, R.style.SearchBoxTheme) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Only a back key-down while the box is visible is consumed; key-ups and other
                // keys go to the default handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                        && this.getVisibility() == View.VISIBLE) {
                    toggleSearch();
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };

        RelativeLayout toolbarRelativeLayout = (RelativeLayout) findViewById(R.id.toolbar_relative_layout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        toolbarRelativeLayout.addView(searchBox, layoutParams);
        // Added to the toolbar layout hidden; it is shown only when the search box is animated
        // open.
        searchBox.setVisibility(View.GONE);
        searchBox.enableVoiceRecognition(this);

        // The controller is bound to this search box, preloads the search history, and listens to
        // shared preferences until onDestroy removes it.
        searchController = SearchController.init(this, searchBox);
        searchController.addSearchHistory();
        TktsSharedPreferences.addSharedPreferenceListener(searchController);

        // Hook up search triggers from different objects.
        searchBox.fSearchListener = new ASearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {
                isSearchBoxOpen = true;
            }

            @Override
            public void onSearchCleared() {
            }

            @Override
            public void onSearchClosed() {
                // Pop off the search fragment.
                if (!isOnSearch) {
                    searchBox.post(() -> searchBox.animateSearchBox(TktsLiveActivity.this, false));
                }
                Fragment frag = getSupportFragmentManager().findFragmentByTag("SearchFragment");
                // The search fragment is popped only when the controller reports no results, so a
                // successful result list stays on screen after the box closes.
                if (frag != null && searchController.noResultsFound) {
                    frag.getFragmentManager().popBackStackImmediate();
                }
                isOnSearch = false;
                isSearchBoxOpen = false;
            }

            @Override
            public void onSearchTermChanged(String term) {
                // After a search with no results, the history suggestions are reloaded as the user
                // types again.
                if (searchController.noResultsFound) {
                    searchController.addSearchHistory();
                }
            }

            @Override
            public void onSearch(String query) {
                isOnSearch = true;
                searchController.search(query, TktsLiveActivity.this);
            }

            @Override
            public void onResultClick(ASearchResult result) {
                // A tapped suggestion is searched by its toString text, the same path a typed
                // query takes.
                searchController.search(result.toString(), TktsLiveActivity.this);
            }
        };
    }

    /**
     * A push with MyList set to true opens My List exactly as a drawer tap would, including the
     * analytics event. A ShowId of -1 counts as absent; for example, MyList true with ShowId 42
     * shows My List and then starts TktsShowActivity with show_id 42.
     */
    private void checkPushIntent(Intent intent) {
        if (intent.hasExtra("MyList") &&
                intent.getBooleanExtra("MyList", false)) {
            // Grab the sender pointing the user to MyList and launch it
            onNavigationItemSelected(mNavigationView.getMenu().findItem(R.id.navigation_my_list));
            // Open the show as well if the push carried a show id
            if (intent.hasExtra("ShowId") &&
                    intent.getIntExtra("ShowId", -1) != -1) {
                Intent showIntent = new Intent(this, TktsShowActivity.class);
                showIntent.putExtra("show_id",
                        intent.getIntExtra("ShowId", -1));
                startActivity(showIntent);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Pushes delivered to this existing instance go through the same handling as the launch
        // intent in onCreate.
        checkPushIntent(intent);
    }

    public boolean searchBoxOpen() {
        return isSearchBoxOpen;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after state restore so the toolbar's drawer indicator matches the restored drawer
        // state.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * This method will trigger on item Click of navigation menu
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        String navName = "";
        String navScreen = null;

        boolean returnVal = false;
        //Check to see which item was being clicked and perform appropriate action
        switch (menuItem.getItemId()) {
            case R.id.navigation_my_list:
                Fragment myListFragment = new TktsMyListFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.test_fragment_container, myListFragment, "TktsMyListFragment").commit();
                mDrawerLayout.closeDrawers();

                // Locks only the end-side drawer closed while My List is showing; the TKTS Live
                // case unlocks every drawer again.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                navName = "Tap My List";
                navScreen = "MyList";
                returnVal = true;
                break;

            case R.id.navigation_hours_n_locations:
                Intent hoursIntent = new Intent(this, TktsBoothInfoActivity.class);
                startActivity(hoursIntent);
                navName = "Tap Hours & Location";
                navScreen = "Hours";
                returnVal = true;
                break;

            case R.id.navigation_show_directory:

                Fragment showDirectory = new TktsShowDirectoryFragment();
                FragmentTransaction directoryTransaction = getSupportFragmentManager().beginTransaction();
                directoryTransaction.replace(R.id.test_fragment_container, showDirectory, "TktsShowDirectoryFragment").commit();
                mDrawerLayout.closeDrawers();
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                navName = "Tap Show Directory";
                navScreen = "ShowDirectory";
                returnVal = true;
                break;

            case R.id.navigation_tips_n_tricks:
                Intent tipsIntent = new Intent(this, TktsFaqsWebViewActivity.class);
                startActivity(tipsIntent);
                navName = "Tap TKTS Tips";
                navScreen = "Tips";
                returnVal = true;
                break;

            case R.id.navigation_faqs:
                TktsExtrasWebViewActivity.startActivity("https://www.tdf.org/tktsfaqs",
                        menuItem.getTitle().toString(), this);
                mDrawerLayout.closeDrawers();
                navName = "Tap FAQs";
                navScreen = "Information";
                returnVal = true;
                break;

            case R.id.navigation_tdf_extras:
                Intent tdfExtrasIntent = new Intent(this, TktsExtrasActivity.class);
                startActivity(tdfExtrasIntent);
                mDrawerLayout.closeDrawers();
                navName = "Tap TDF Extras";
                navScreen = "tdfExtras";
                returnVal = true;
                break;
            case R.id.navigation_tkts_live:
                TktsLiveFragment fragment = new TktsLiveFragment();
                // Each tap creates and registers a new live fragment; earlier ones stay in the
                // delegate list and are still notified.
                registerFilterSelectedListener(fragment);
                FragmentTransaction liveTransaction = getSupportFragmentManager().beginTransaction();
                liveTransaction.replace(R.id.test_fragment_container, fragment, "TktsLiveFragment").commit();
                mDrawerLayout.closeDrawers();
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                navName = "Tap TKTS Live";
                navScreen = "TKTSLive";
                returnVal = true;
                break;

            case R.id.navigation_privacy_policy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                mDrawerLayout.closeDrawers();
                navName = "Tap Privacy Policy";
                returnVal = true;
                break;

            case R.id.navigation_contact_tkts:
                Intent intent = new Intent(this, TktsContactActivity.class);
                startActivity(intent);
                mDrawerLayout.closeDrawers();
                navName = "Tap Contact TKTS";
                returnVal = true;
                break;

            case R.id.navigation_settings:
                startActivity(new Intent(this, TktsSettingsMenuActivity.class));
                mDrawerLayout.closeDrawers();
                navName = "Tap Settings";
                navScreen = "Settings";
                returnVal = true;
                break;
        }

		// An event is sent only when a case matched and set a non-empty action name.
		if (returnVal && !navName.isEmpty()) {
            TktsAnalytics.start(this).setScreenName(navScreen).setCategory("Navigation Drawer").setAction(navName)
                    .send();
        }
        return returnVal;
    }

    @Override
    public void onBackPressed() {
        // An open drawer on either side takes the back press first, and nothing else happens on
        // that press.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START) || mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawers();
        } else {
            // Closing the search box does not consume the press; it still goes on to the live
            // fragment or the default handling below.
            if (searchBoxOpen()) {
                searchBox.animateSearchBox(this, false);
            }
            // Let the live fragment handle back first
            TktsLiveFragment frag = (TktsLiveFragment) getSupportFragmentManager()
                    .findFragmentByTag("TktsLiveFragment");
            // The live fragment gets the first chance to consume back through pop(). If it is
            // missing, not attached, or pop() returns false, the default back handling runs.
            if (frag == null || !frag.isAdded() || !frag.pop()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onFiltersSelected(List<String> filters) {
        for (int i = 0; i < filters.size(); i++) {
            Log.d(TAG, "onFiltersSelected->filters->" + filters.get(i));
        }
        this.noOfFiltersSelected = filters.size();
        notifyDelegates(filters);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a successful result for the search box's voice request code, and the first
        // entry of the recognizer results is placed in the search field.
        if (requestCode == ASearchBox.VOICE_RECOGNITION_CODE && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            searchBox.populateEditText(matches.get(0));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pass filters to live fragment
     *
     * @param filters filters selected by user in filter fragement
     */
    private void notifyDelegates(List<String> filters) {
        // Delegates are called in registration order with the same list instance.
        for (FilterSelectedDelegate filterSelectedDelegate : filterSelectedDelegates) {
            Log.d(TAG, "notify delegates");
            filterSelectedDelegate.onFilterSelected(filters);
        }
    }

    public boolean isDrawerOpen() {
        return isDrawerOpen;
    }

    /**
     * Notifies about page change to all page listeners
     *
     * @param position current page
     */
    public void notifyPageChangeListeners(int position) {
        for (PageChangeListener pageListener : pageListenerList) {
            pageListener.onPageChanged(position);
        }
    }

    public void registerPageListener(PageChangeListener pageListener) {
        pageListenerList.add(pageListener);
    }

    public int getNoOfFiltersSelected() {
        return noOfFiltersSelected;
    }

    public String getmFilter() {
        return mFilter;
    }

    public void setmFilter(String mFilter) {
        this.mFilter = mFilter;
    }

    /**
     * Locking first closes every drawer and then locks all of them closed; unlocking lifts the
     * lock on all drawers, including an end-side lock set by My List or Show Directory.
     */
    public void lockFilterFragmentView(boolean isLock) {

        if (isLock) {
            mDrawerLayout.closeDrawers();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    protected void onResume() {
        // Reloads the history on every return to the foreground, since other screens may have
        // changed the stored history.
        super.onResume();
        // Settings may have cleared the search history meanwhile.
        searchController.addSearchHistory();
    }

    public void onPause() {
        super.onPause();
        // Pairs with the reload in onResume: the controller commits its search state each time the
        // screen leaves the foreground.
        searchController.commitToMemory(this);

    }

    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from initSearchBox so preference changes stop reaching this
        // activity's controller after it is destroyed.
        TktsSharedPreferences.removeSharedPreferenceListener(searchController);
    }

    /**
     * Implemented by fragments that want each filter list chosen in the filter fragment.
     */
    public interface FilterSelectedDelegate {
        void onFilterSelected(List<String> filters);
    }

    /**
     * Receives the index passed to notifyPageChangeListeners.
     */
    public interface PageChangeListener {
        void onPageChanged(int currentPageIndex);
    }
}

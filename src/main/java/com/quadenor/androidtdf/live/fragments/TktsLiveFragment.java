/*
 * Shows one page per ticket booth in a swipeable pager, with a booth drop-down, a slide-in filter
 * panel, search and alert snackbars. Once the activity exists, it requests the shows list.
 * onResponse stores the booths in TktsApplication's static fields, feeds the search index and
 * refreshes the pager, whose size and titles read those fields. A page change writes the chosen
 * index back to TktsApplication, syncs the drop-down and shows that booth's next alert. mRefs
 * tracks the page fragments the adapter has created, so list-type and favorite changes can reach
 * their lists, while isFilterOpen follows the filter panel's child transactions and picks the
 * menu's filter icon.
 */
package com.quadenor.androidtdf.live.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.TktsSharedPreferences;
import com.quadenor.androidtdf.applicationwide.analytics.TktsAnalytics;
import com.quadenor.androidtdf.applicationwide.objects.TktsBooth;
import com.quadenor.androidtdf.live.BoothSelectDropDownView;
import com.quadenor.androidtdf.live.TktsLiveActivity;
import com.quadenor.androidtdf.live.adapters.OnListTypeChanged;
import com.quadenor.androidtdf.live.adapters.TktsShowsLiveListAdapter;
import com.quadenor.androidtdf.live.objects.TktsAlertDataStruct;
import com.quadenor.androidtdf.live.queries.TktsShowAlertQuery;
import com.quadenor.androidtdf.live.queries.TktsShowsListQuery;
import com.quadenor.androidtdf.search.SearchController;
import com.quadenor.androidtdf.search.models.TktsSearchShowDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the activity's filter delegate, as the listener for the shows-list query's answer, and
 * as the receiver of list-type changes that it passes on to its pages.
 */
public class TktsLiveFragment extends Fragment implements TktsLiveActivity.FilterSelectedDelegate, Response.Listener<JSONArray>, OnListTypeChanged {
    public static final String TAG = "TktsLiveFragment";
    private BoothPagerAdapter adapter;
    /**
     * Page fragments keyed by pager position, added when the adapter creates a page and removed
     * when it destroys one; the favorites listener and list-type changes walk it.
     */
    private SparseArray<Fragment> mRefs = new SparseArray<>();
    private BoothSelectDropDownView dropDown;
    private Snackbar snackbarView;
    /**
     * Replaced by the list given to onFilterSelected when that list is an ArrayList, so it shares
     * that list rather than copying it.
     */
    private ArrayList<String> selectedFilters = new ArrayList<>();
    /**
     * True from adding the filter panel until it is removed or popped off the child back stack.
     */
    private boolean isFilterOpen;
    ViewPager mViewPager;
    View filterView;

    TktsLiveActivity mTktsLiveActivity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment must sit in a TktsLiveActivity; the cast throws for any other activity, and
        // the menu, pager and filter code all call into it.
        mTktsLiveActivity = (TktsLiveActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity puts a new live fragment in place of a restored one, so the booth pages are
        // not restored: after the process has ended, the booth ids they need are not loaded yet.
        super.onCreate(null);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_tkts_live, container, false);
        mViewPager = (ViewPager) root.findViewById(R.id.test_viewPager);

        filterView = root.findViewById(R.id.tkts_filter_fragment);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TktsShowsListQuery query = new TktsShowsListQuery();
        // The answer comes back to onResponse, which fills the booth list the pager needs.
        query.performQuery(this, -1);
    }

    private boolean isFilterOpen() {
        return isFilterOpen;
    }

    /**
     * An open panel shows the black icon whatever the count; a closed panel with, say, 2 filters
     * shows the checked white icon; a closed panel with 0 shows plain white.
     */
    private void changeFilterIcon(MenuItem item, boolean isFilterOpen, int numFilters) {
        if (isFilterOpen) {
            item.setIcon(R.drawable.ic_filter_black);
        } else if (numFilters > 0) {
            item.setIcon(R.drawable.ic_filter_white_checked);
        } else {
            item.setIcon(R.drawable.ic_filter_white);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dropDown = (BoothSelectDropDownView) view.findViewById(R.id.booth_select_drop_down);
        dropDown.setOnItemClickListener(dropDownItemClickListener);
        dropDown.setInternationalClickListener(internationalClickListener);

        adapter = new BoothPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // ViewPager raises limits below 1 to its default of 1; onResponse later widens it to the
        // booth count.
        mViewPager.setOffscreenPageLimit(0);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both globals hold the page index; onViewCreated restores the pager from
                // currentBoothIndex when the view is rebuilt.
                TktsApplication.currentBoothIndex = position;
                TktsApplication.currentMapBooth = position;
                dropDown.setSelectedBooth(TktsBooth.getBoothIdFromIndex(position));
                mTktsLiveActivity.notifyPageChangeListeners(position);

                // Dismissing in code is not a swipe, so the old booth's alert is not counted as
                // seen and can show again on return.
                if (snackbarView != null && snackbarView.isShown())
                    snackbarView.dismiss();
                showAlert();

                TktsAnalytics
                        .start(getContext())
                        .setCategory("Locations")
                        .setAction("Tap " + adapter.getPageTitle(position)).send();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        Log.d(TAG, "Current Booth Index: " + TktsApplication.currentBoothIndex);
        // No animation, so the pager jumps straight to the booth chosen last time instead of
        // sliding from the first page.
        mViewPager.setCurrentItem(TktsApplication.currentBoothIndex, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        mTktsLiveActivity.setTitle("TKTS Live");
        mTktsLiveActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mTktsLiveActivity.invalidateOptionsMenu();

        // Registered here and removed in onPause, so favorite changes only refresh lists while the
        // fragment is resumed.
        TktsSharedPreferences.addSharedPreferenceListener(favoritesListener);

        // Alerts are fetched on every resume and added to the application's alert store before the
        // current booth's next alert is shown.
        TktsShowAlertQuery query = new TktsShowAlertQuery();
        query.performQuery(new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                List<TktsAlertDataStruct> list = new ArrayList<>();

                // A malformed entry is logged and skipped; the rest of the array is still read.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        list.add(new TktsAlertDataStruct(response.getJSONObject(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                TktsApplication.instance.alerts.addAlerts(list);
                showAlert();
            }
        });
    }

    private void showAlert() {
        // The booth comes from the pager's current page, so the alert matches the booth on screen.
        final TktsAlertDataStruct alert = TktsApplication.instance.alerts.getNextAlert(TktsBooth.getBoothIdFromIndex(mViewPager.getCurrentItem()));

        // Nothing is shown while the fragment is hidden or has no view, or when the store has no
        // further alert for this booth.
        if (isVisible() && alert != null && getView() != null) {
            // Indefinite length: the bar stays until swiped, or until a page change or onPause
            // dismisses it.
            snackbarView = Snackbar.make(getView(), alert.alertText, BaseTransientBottomBar.LENGTH_INDEFINITE);
            snackbarView.getView().setBackgroundColor(getResources().getColor(R.color.tkts_red));

            snackbarView.setCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    // Only a swipe marks the alert as seen and moves on to the next one
                    if (event == Snackbar.Callback.DISMISS_EVENT_SWIPE) {
                        TktsApplication.instance.alerts.incrementSeen(TktsBooth.getBoothIdFromIndex(mViewPager.getCurrentItem()));
                        // After a swipe the next alert for the same booth follows at once, until
                        // getNextAlert returns null.
                        showAlert();
                    }
                }
            });

            snackbarView.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TktsSharedPreferences.removeSharedPreferenceListener(favoritesListener);
        // Dismissed on pause so the indefinite bar does not outlive the screen; this is not a
        // swipe, so the alert stays unseen.
        if (snackbarView != null && snackbarView.isShown())
            snackbarView.dismiss();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already in the menu, so only menu_tkts_live's items
        // remain.
        menu.clear();
        inflater.inflate(R.menu.menu_tkts_live, menu);
        // The filter count comes from the activity, so the icon is refreshed by each
        // invalidateOptionsMenu that follows an add, remove, pop or filter change.
        changeFilterIcon(menu.findItem(R.id.action_filter), isFilterOpen(), mTktsLiveActivity.getNoOfFiltersSelected());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drop-down is folded away whichever item was tapped, even when the tap is refused
        // below.
        dropDown.collapseDropDown();
        boolean result;

        // While the search box or drawer is open, menu taps are not handled here and false is
        // returned.
        if (!mTktsLiveActivity.searchBoxOpen() && !mTktsLiveActivity.isDrawerOpen()) {
            result = true;
            TktsAnalytics analytics = TktsAnalytics.start(getContext());

            switch (item.getItemId()) {
                case R.id.action_filter:
                    addOrRemoveFilterFragment();
                    analytics.setCategory("Filter").setAction("Tap Filter");
                    break;
                case R.id.action_search:
                    mTktsLiveActivity.searchBox.animateSearchBoxForMenuItem(R.id.action_search, getActivity(), true);
                    analytics.setCategory("Search").setAction("Tap Search");
                    break;
                default:
                    result = super.onOptionsItemSelected(item);
            }

            // Sent for every handled item, including items passed to the superclass without a
            // category or action set.
            analytics.send();
        } else {
            result = false;
        }

        return result;
    }

    private void addOrRemoveFilterFragment() {
        FragmentManager fm = getChildFragmentManager();
        // Looked up by tag, so a panel that already exists is reused instead of a second one being
        // stacked.
        TktsFilterFragment filterFragment = (TktsFilterFragment) fm.findFragmentByTag(TktsFilterFragment.TAG);

        if (filterFragment != null) {
            if (isFilterOpen())
                removeFilterFragment(filterFragment);
            else
                addFilterFragment(filterFragment);
        } else {
            ArrayList<String> filters = new ArrayList<>();
            if (!TextUtils.isEmpty(mTktsLiveActivity.getmFilter())) {
                // The activity's filter is a comma-separated string: "a,b" becomes the list [a,
                // b], and an empty or null string gives an empty list.
                Collections.addAll(filters, mTktsLiveActivity.getmFilter().split(","));
            }

            addFilterFragment(TktsFilterFragment.getNewInstance(filters));
        }
    }

    private void addFilterFragment(Fragment filterFragment) {
        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right)
                .add(R.id.tkts_filter_fragment, filterFragment, TktsFilterFragment.TAG)
                .addToBackStack(null)
                .commit();
        isFilterOpen = true;
        // Rebuilds the menu so the filter icon turns black.
        mTktsLiveActivity.invalidateOptionsMenu();
    }

    public void removeFilterFragment(TktsFilterFragment fragment) {
        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right)
                .remove(fragment)
                .commit();
        // The add's back-stack entry goes too, so the next back press is not spent on it.
        getChildFragmentManager().popBackStack();
        isFilterOpen = false;
        mTktsLiveActivity.invalidateOptionsMenu();
    }

    @Override
    public void onFilterSelected(List<String> selectedGenres) {
        // Refreshes the menu so the filter icon can change to or from its checked form.
        mTktsLiveActivity.invalidateOptionsMenu();
        // An ArrayList is kept as is; any other list is appended to the current selection instead.
        if (selectedGenres instanceof ArrayList) {
            selectedFilters = (ArrayList<String>) selectedGenres;
        } else {
            selectedFilters.addAll(selectedGenres);
        }
    }

    @Override
    public void onResponse(JSONArray response) {
        // An answer that arrives after this fragment has left its activity, as on a rotation, is
        // dropped; the fragment that replaced it loads the booth list for its own pager.
        if (!isAdded())
            return;
        try {
            Set<TktsSearchShowDetails> showNameList = new HashSet<>();
            ArrayList<Integer> ticketBoothsId = new ArrayList<>();
            for (int i = 0; i < response.length(); i++) {
                // A JSONException jumps to the empty catch, so the remaining entries are skipped
                // and the booth id list and pager keep their earlier state.
                TktsBooth ticketBooth = new TktsBooth(response.getJSONObject(i));

                String boothName = ticketBooth.getBoothName();
                Integer boothId = ticketBooth.getBoothId();

                // Booths whose name is the literal text "NULL" get no page, no info entry and no
                // shows in search.
                if (!boothName.equals("NULL")) {
                    // Collected in a hash set, so shows that TktsSearchShowDetails counts as equal
                    // appear once in search even when several booths list them.
                    showNameList.addAll(ticketBooth.getAllSearchShows());
                    TktsApplication.sTicketBoothsInfo.put(boothId, ticketBooth);
                    ticketBoothsId.add(boothId);
                }
            }
            // Pages follow ascending booth id: ids 7, 2 and 5 give pages for 2, 5 and 7 in that
            // order.
            Collections.sort(ticketBoothsId);
            TktsApplication.sTicketBoothsId = ticketBoothsId;
            SearchController.init(getActivity(), null).setSearchables(new ArrayList<>(showNameList));

            // getCount reads sTicketBoothsId, so this call is what makes the new pages appear.
            mViewPager.getAdapter().notifyDataSetChanged();
            // With the limit at the booth count, all booth pages stay alive while swiping, which
            // keeps their entries in mRefs.
            mViewPager.setOffscreenPageLimit(TktsApplication.sTicketBoothsId.size());
            // The drop-down is set again now that the booth ids behind currentBoothIndex are
            // loaded.
            dropDown.setSelectedBooth(TktsBooth.getBoothIdFromIndex(TktsApplication.currentBoothIndex));
            showAlert();

        } catch (JSONException ignored) {
        }
    }


    private class BoothPagerAdapter extends FragmentPagerAdapter {
        public BoothPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment for that position exists in
            // the child manager, so registration with the activity happens once per created page.
            TktsShowsListViewFragment tktsShowsListViewFragment = new TktsShowsListViewFragment();
            Bundle args = new Bundle();
            args.putInt("pager_position", position);
            tktsShowsListViewFragment.setArguments(args);
            mTktsLiveActivity.registerFilterSelectedListener(tktsShowsListViewFragment);
            mTktsLiveActivity.registerPageListener(tktsShowsListViewFragment);
            mRefs.append(position, tktsShowsListViewFragment);
            return tktsShowsListViewFragment;
        }

        @Override
        public int getCount() {
            // The page count follows the application's booth id list, so it changes only after
            // onResponse replaces that list and notifies the pager.
            return TktsApplication.sTicketBoothsId.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            TktsBooth booth = TktsApplication.sTicketBoothsInfo.get(TktsBooth.getBoothIdFromIndex(position));

            // PagerAdapter's own title is null, and that is what is used when no booth info exists
            // for that index.
            return booth != null ? booth.getFullName() : super.getPageTitle(position);

        }

        public void stateChanged(String type) {
            // Keys are looked up from 0 up to the number tracked, and each page found switches its
            // list to the new view type.
            for (int i = 0; i < mRefs.size(); i++) {
                TktsShowsListViewFragment ref = (TktsShowsListViewFragment) mRefs.get(i);
                ref.setAdapterViewType(type);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Keeps mRefs limited to pages the pager still holds.
            mRefs.remove(position);
        }
    }

    private final SharedPreferences.OnSharedPreferenceChangeListener favoritesListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            try {
                // Only keys that parse as integers are treated as show ids; any other key throws
                // and is ignored below.
                int showId = Integer.parseInt(key);

                if (mRefs == null || mRefs.size() <= 0) {
                    return;
                }

                // Each tracked page's adapter redraws the row holding that show, so its favorite
                // mark updates.
                for (int i = 0; i < mRefs.size(); i++) {
                    TktsShowsListViewFragment ref = (TktsShowsListViewFragment) mRefs.get(i);
                    TktsShowsLiveListAdapter adapter = ref.getAdapter();

                    if (adapter != null) {
                        int pos = adapter.findPositionShowId(showId);
                        adapter.notifyItemChanged(pos);
                    }
                }
            } catch (NumberFormatException e) {
                // Keys that are not show ids are ignored
            }
        }
    };

    /**
     * Passes a booth's state to the drop-down; callable only once onViewCreated has set dropDown.
     */
    public void setBoothStateWithId(String state, int boothId) {
        dropDown.setBoothStateWithId(state, boothId);
    }

    private final BoothSelectDropDownView.OnItemClickListener dropDownItemClickListener = new BoothSelectDropDownView.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // No animation, so choosing a far booth jumps straight there; onPageSelected then
            // syncs the globals and alerts.
            mViewPager.setCurrentItem(position, false);
        }
    };

    @Override
    public void onListTypeChanged(String viewType) {
        // Forwards to the pager adapter, which passes the type on to the tracked pages.
        adapter.stateChanged(viewType);
    }

    public boolean pop() {
        // Returns true when the child back stack had an entry to pop, so the caller knows back was
        // handled. Its only entry is the filter panel's, which the pop closes.
        boolean popped = getChildFragmentManager().popBackStackImmediate();
        if (popped) {
            isFilterOpen = false;
            mTktsLiveActivity.invalidateOptionsMenu();
        }
        return popped;
    }

    private final View.OnClickListener internationalClickListener = view -> {
        String language;
        // From Android N the configuration holds a locale list, whose first entry is the primary
        // language; older versions have a single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = getResources().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            language = getResources().getConfiguration().locale.getLanguage();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The tag holds a string resource id naming the booth, compared against R.string.japan and
        // R.string.london.
        Object boothTag = view.getTag(R.id.international_tag_id);
        if (boothTag instanceof Integer) {
            int booth = (int) boothTag;
            String uri = "";
            if (R.string.japan == booth) {
                // The Japan booth opens the Japanese page when the device language is Japanese,
                // and the English page otherwise.
                if (language.equals(Locale.JAPANESE.getLanguage())) {
                    uri = getString(R.string.tkts_japan_jp);
                } else {
                    uri = getString(R.string.tkts_japan_en);
                }
            } else if (R.string.london == booth) {
                uri = getString(R.string.tkts_london);
            }

            intent.setData(Uri.parse(uri));
            startActivity(intent);
        }
        // Runs whether or not a booth tag was found, so the drop-down closes after every tap.
        dropDown.collapseDropDown();
    };
}

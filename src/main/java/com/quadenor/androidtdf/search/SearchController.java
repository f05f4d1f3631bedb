/*
 * Drives the show search box. It sets the box's hint, colours and title filter, loads the show
 * list and the search history into it, and acts on a submitted term. An exact case-insensitive
 * name match records the term in history and opens the show screen. Any other term runs a
 * substring search and shows the results, or an empty message, in a SearchFragment. One shared
 * instance is kept, setSearchables has to run before search can match anything, and history
 * reaches storage only through commitToMemory.
 */
package com.quadenor.androidtdf.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.live.customviews.ASearchBox;
import com.quadenor.androidtdf.live.objects.ASearchResult;
import com.quadenor.androidtdf.search.models.SearchHistoryModel;
import com.quadenor.androidtdf.search.models.TktsSearchShowDetails;
import com.quadenor.androidtdf.shows.TktsShowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchController implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "TKTS-SearchController";
    private static final int DETAILS_REQUEST_CODE = 14568;
    /**
     * This shared instance is replaced by init whenever a different, non-null search box is
     * passed.
     */
    private static SearchController objRef;
    private SearchHistoryController shc;
    private List<TktsSearchShowDetails> shows;
    private boolean isSearchablesSet;
    private ASearchBox sb;
    /**
     * Each search sets this flag. It is true only when the term matched no show name, either
     * exactly or as a substring.
     */
    public boolean noResultsFound;


    /**
     * A call with a search box other than the one in use (a new or re-created screen) makes a new
     * instance for that box. Other calls return the instance and ignore their arguments.
     */
    public static SearchController init(Context c, ASearchBox sb) {
        // Passing null never replaces an existing instance. A first call with null creates an
        // instance with no box, and on that instance setSearchables returns without doing
        // anything.
        if (objRef == null || (sb != null && sb != objRef.sb)) {
            objRef = new SearchController(c, sb);
        }
        return objRef;
    }

    private SearchController(Context c, ASearchBox sb) {
        // The history controller is a single shared instance, so every SearchController sees the
        // same history.
        shc = SearchHistoryController.init(c);
        if (sb == null)
            return;
        this.sb = sb;

        EditText et = (EditText) sb.findViewById(R.id.edittext_search);
        et.setHintTextColor(Color.GRAY);

        this.sb.setHint(c.getString(R.string.tkts_search_hint));
        this.sb.setPlaceholderText("");
        this.sb.setBackgroundColor(c.getResources().getColor(android.R.color.holo_red_dark));
        // Example: the two-letter query "at" does not match "Cats", but the three-letter query
        // "ats" does.
        this.sb.fSearchFilter = (result, query) -> {
            if (query == null) {
                Log.e("Search", "API HAS CHANGED (MOST LIKELY)");
                return false;
            }

            // Queries of up to 2 characters match from the start of the title,
            // longer ones match anywhere in it.
            return (query.length() > 2 ?
                    result.title.toLowerCase().contains(query.toLowerCase()) :
                    result.title.toLowerCase().startsWith(query.toLowerCase()));
        };
        isSearchablesSet = false; // Because we don't have a list of shows to search with, yet.
    }

    /**
     * Rebuilds the box's initial suggestions from history, newest first, because that is the order
     * getSearchHistory returns. It needs a box to be set.
     */
    public void addSearchHistory() {
        ArrayList<ASearchResult> history = new ArrayList<>();
        for (SearchHistoryModel search : shc.getSearchHistory()) {
            ASearchResult asr = new ASearchResult(search.getSearchTerm(), TktsApplication.getIcon(sb.getContext(), search.getIconId()));
            history.add(asr);
        }
        sb.fInitialResults = history;
    }

    /**
     * Returns early when there is no box or the list is null or empty. The list is sorted in
     * place, which reorders the caller's list, and it is kept for getId and searchShows.
     */
    public void setSearchables(List<TktsSearchShowDetails> shows) {
        if (sb == null || shows == null || (shows != null && shows.isEmpty()))
            return;

        favoriteFirstSort(shows);
        this.shows = shows;
        ArrayList<ASearchResult> searchables = new ArrayList<>();
        for (TktsSearchShowDetails show : shows) {
            ASearchResult asr = new ASearchResult(show.getShowName(), TktsApplication.getIcon(sb.getContext(), show.getIcon()));
            searchables.add(asr);
        }
        sb.fSearchList = searchables;
        isSearchablesSet = true;
    }

    /**
     * Favourites come before non-favourites, and within each group shows are ordered by their
     * toString text. The XOR is true only when exactly one side is a favourite, and then the
     * favourite sorts first: -1 if it is on the left, 1 if it is on the right.
     */
    private void favoriteFirstSort(List<TktsSearchShowDetails> shows) {
        Collections.sort(shows, new Comparator<TktsSearchShowDetails>() {
            @Override
            public int compare(TktsSearchShowDetails lhs, TktsSearchShowDetails rhs) {
                if (lhs.isFavorite() ^ rhs.isFavorite()) {
                    return lhs.isFavorite() ? -1 : 1;
                } else {
                    return lhs.toString().compareTo(rhs.toString());
                }
            }
        });
    }

    /**
     * Returns the id of the first show whose name equals showName ignoring case, or -1 when none
     * does. It relies on shows having been set by setSearchables.
     */
    public int getId(String showName) {
        int id = -1;
        String name = showName.toLowerCase();
        for (TktsSearchShowDetails show : shows) {
            if (show.getShowName().toLowerCase().equals(name)) {
                id = show.getShowId();
                break;
            }
        }
        return id;
    }

    public boolean getSearchableSet() {
        return isSearchablesSet;
    }


    /**
     * Adds the term to history and refreshes the box's suggestions. Nothing is stored until
     * commitToMemory runs.
     */
    public void addToHistory(String searchTerm, int id) {
        shc.addSearchTerm(searchTerm, id);
        addSearchHistory();
    }


    public void commitToMemory(Context c) {
        shc.writeToSharedPreferences(c);
    }

    public void search(String searchTerm, final FragmentActivity activity) {

        View searchBoxRoot = sb.getRootView();
        // With no show list nothing can match, so the user only sees a snackbar.
        if (!isSearchablesSet) {
            Snackbar.make(searchBoxRoot, R.string.search_not_set, Snackbar.LENGTH_SHORT).show();
            return;
        }

        int id = getId(searchTerm);

        // When there is no exact name match, the code falls back to a substring search and opens
        // the results screen even when the result is empty, where SearchFragment shows its
        // no-results message.
        if (id == -1) {
            ArrayList<TktsSearchShowDetails> shows = searchShows(searchTerm);
            sb.setSearchString("");

            if (shows.size() == 0) {
                noResultsFound = true;
                sb.animateSearchBox(activity, false);
                // The keyboard is hidden 350 ms after the box starts collapsing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideSoftInputKeyboard(activity);
                    }
                }, 350);
            } else {
                noResultsFound = false;
                // A failure while collapsing is logged, and the result list is hidden instead. The
                // empty-result branch above has no such handler.
                try {
                    sb.animateSearchBox(activity, false);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    sb.hideResults();
                }
            }

            // If a fragment is already present under this tag, it is given the new results and
            // query and redrawn. Otherwise a new one replaces the container's content and goes on
            // the back stack, so Back returns to the previous screen.
            SearchFragment searchFragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("SearchFragment");

            if(searchFragment == null) {
               searchFragment = new SearchFragment();
               searchFragment.setSearchResults(shows);
               searchFragment.setSearchQuery(searchTerm);

               FragmentTransaction ts = activity.getSupportFragmentManager().beginTransaction();
               ts.addToBackStack("SearchFragment")
                 .replace(R.id.test_fragment_container, searchFragment, "SearchFragment")
                 .commit();


           }
           else {
                Log.d(TAG,"Fragment is not null!!!");
                searchFragment.setSearchResults(shows);
                searchFragment.setSearchQuery(searchTerm);
                searchFragment.toggleViews();
            }

        } else {
            // On an exact match, the term is recorded with its show id, and the show screen is
            // opened for a result.
            noResultsFound = false;
            sb.animateSearchBox(activity, false);
            addToHistory(searchTerm, id);

            Intent i = new Intent(activity.getApplicationContext(), TktsShowActivity.class);
            i.putExtra("show_id", id);
            activity.startActivityForResult(i, DETAILS_REQUEST_CODE);
        }
    }

    /**
     * Matches the term as a case-insensitive substring of every show name. A null or empty term
     * gives an empty list, and shows with empty names are skipped. Example: "at" matches both
     * "Cats" and a name starting with "At".
     */
    private ArrayList<TktsSearchShowDetails> searchShows(String searchTerm) {
        ArrayList<TktsSearchShowDetails> result = new ArrayList<>();
        if (!TextUtils.isEmpty(searchTerm)) {
            searchTerm = searchTerm.toLowerCase();

            for (TktsSearchShowDetails show : shows) {
                String showName = show.getShowName();
                if (!TextUtils.isEmpty(showName) && showName.toLowerCase().contains(searchTerm)) {
                    result.add(show);
                }
            }
        }

        return result;
    }

    private void hideSoftInputKeyboard(FragmentActivity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(sb.findViewById(R.id.edittext_search).getWindowToken(), 0);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Reacts only to changes in the app's default preferences. It reloads the history
        // suggestions and passes the stored list back through setSearchables, which sorts it
        // favourites first again.
        if (prefs == PreferenceManager.getDefaultSharedPreferences(TktsApplication.instance)) {
            addSearchHistory();
            setSearchables(shows);
        }
    }
}

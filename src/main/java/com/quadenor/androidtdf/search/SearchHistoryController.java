/*
 * Keeps up to ten recent searches, each a term with its show id, in a bounded deque ordered from
 * oldest to newest, and saves them in a private preferences file. A single instance is created on
 * first use and reads the stored entries once. addSearchTerm moves a repeated entry to the newest
 * end and drops the oldest entry when the deque is full. getSearchHistory returns the entries
 * newest first, and writeToSharedPreferences stores them oldest first under numbered keys.
 */
package com.quadenor.androidtdf.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadenor.androidtdf.search.models.SearchHistoryModel;

import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

public class SearchHistoryController {
    /**
     * This is also the deque's capacity, so offerLast fails once ten entries are held.
     */
    private final int MAX_NUMBER_OF_SEARCH_HISTORY = 10;
    private static SearchHistoryController objRef;
    private final String PREF_FILE_NAME = "TKTS_SEARCH";
    private final String PREF_KEY = "key";
    private Deque<SearchHistoryModel> searchHistory;


    public static SearchHistoryController init(Context context) {
        if (objRef == null) {
            synchronized (SearchHistoryController.class) {
                if (objRef == null) {
                    objRef = new SearchHistoryController(context);
                }
            }
        }
        return objRef;
    }

    private SearchHistoryController(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        String entry = null;
        // Each entry is stored as "term,showId", for example "Cats,12". The id follows the last
        // comma, so a term may itself contain commas.
        searchHistory = new LinkedBlockingDeque<>(MAX_NUMBER_OF_SEARCH_HISTORY);
        for (int i = 0; i < MAX_NUMBER_OF_SEARCH_HISTORY; ++i) {
            if ((entry = settings.getString(PREF_KEY + i, null)) != null) {
                int comma = entry.lastIndexOf(',');
                // An entry with no comma, or with the comma as its first character (an empty
                // term), is skipped. A non-numeric id makes parseInt throw NumberFormatException,
                // which this constructor does not catch.
                if (comma > 0) {
                    String searchTerm = entry.substring(0, comma);
                    int showId = Integer.parseInt(entry.substring(comma + 1));
                    searchHistory.add(new SearchHistoryModel(searchTerm, showId));
                }
            }
        }
    }


    public void writeToSharedPreferences(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        Iterator<SearchHistoryModel> iterator = searchHistory.iterator();

        SharedPreferences.Editor editor = settings.edit();

        // key0 receives the oldest entry and the keys count up from there. Keys numbered beyond
        // the current size are left unchanged.
        for (int i = 0; iterator.hasNext(); ++i) {
            SearchHistoryModel shm = iterator.next();
            String searchParam = shm.getSearchTerm() + "," + shm.getShowId();
            editor.putString(PREF_KEY + i, searchParam);
        }
        editor.commit();
    }

    public void addSearchTerm(String searchTerm, int id) {
        SearchHistoryModel model = new SearchHistoryModel(searchTerm, id);
        // contains and remove compare entries with SearchHistoryModel.equals. A repeat is removed
        // so that adding it again puts it at the newest end.
        if (searchHistory.contains(model)) {
            searchHistory.remove(model);
        }

        // Example: with ten entries held, offerLast fails, removeFirst drops the oldest entry and
        // the new one goes last, which keeps the count at ten.
        if (!searchHistory.offerLast(model)) {
            //add didn't succeed meaning were full
            searchHistory.removeFirst();
            searchHistory.add(model);
        }
    }

    /**
     * Copies the deque newest first, so later changes to the history do not alter the returned
     * list.
     */
    public List<SearchHistoryModel> getSearchHistory() {
        List<SearchHistoryModel> result = new ArrayList<>();
        Iterator<SearchHistoryModel> iterator = searchHistory.descendingIterator();

        while (iterator.hasNext()) {
            result.add(iterator.next());
        }

        return result;
    }


    /**
     * Empties the history in memory and every stored key.
     */
    public void clearSearchHistory(Context context) {
        searchHistory.clear();
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}

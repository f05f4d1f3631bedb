/*
 * Static wrapper around the app's default SharedPreferences. initSharedPreferences must run before
 * any other method, because every accessor uses the one shared instance it sets. Saved shows are
 * kept as a string set of show ids under TKTS_SHOW_LIST, and each show has a boolean alert flag
 * keyed by its id string. Changes to these are paired with Firebase topic subscribe and
 * unsubscribe calls through TktsFirebaseMessagingService. Other methods read and write the list
 * display type, an upgrade flag, filter flags and plain ints, mostly with apply(), which writes to
 * disk asynchronously.
 */
package com.quadenor.androidtdf.applicationwide;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.quadenor.androidtdf.firebasemessaging.TktsFirebaseMessagingService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TktsSharedPreferences {
    private static final String TAG = "TktsSharedPreferences";

    public static final String HAS_UPGRADED_FROM_UA = "tkts_urban_airship_upgrade";
    public static final String TKTS_SHOW_LIST = "tkts_show_list";
    public static final String VERSION_NUMBER = "tkts_version_number";
    public static final String TKTS_LIST_PREFERENCE = "tkts_list_preference";

    /**
     * Cached show ids. addShowToMyList, removeShowFromMyList and hasShowInList reload it from
     * preferences.
     */
    private static Set<String> showList = new HashSet<>();

    /**
     * Null until initSharedPreferences runs; any accessor called before then throws a
     * NullPointerException.
     */
    private static SharedPreferences tktsSharedPreferences;

    /*
     * Preference Initialization Method
     */
    public static void initSharedPreferences(Context context) {
        // Only the first context passed in is used; later calls keep the existing instance.
        if (tktsSharedPreferences == null)
            tktsSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences.Editor edit() {
        return tktsSharedPreferences.edit();
    }

    public static String getString(String key, String defaultValue) {
        return tktsSharedPreferences.getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {

        return tktsSharedPreferences.getBoolean(key, defaultValue);
    }

    /*
     * SharedPreferences Methods
     */

    public static void addShowToMyList(int showId) {
        String id = String.valueOf(showId);
        // Reloads the stored set; if nothing is stored yet, the current cached set is used as the
        // starting point.
        showList = tktsSharedPreferences.getStringSet(TKTS_SHOW_LIST, showList);
        // Subscribes to the show's topic on every call, even when the show is already in the list.
        TktsFirebaseMessagingService.subscribeToTopic(id);

        // A duplicate add writes nothing: adding 42 twice leaves a single "42" in the set.
        if (!showList.contains(id)) {
            Log.d(TAG, "adding " + id);
            showList.add(id);
            Log.d(TAG, "" + showList.size());

            SharedPreferences.Editor editor = edit();
            editor.putStringSet(TKTS_SHOW_LIST, showList);
            // A newly added show also gets its alert flag, keyed by the bare id such as "42", set
            // to true.
            editor.putBoolean(id, true);
            editor.apply();
        }
    }

    public static void removeShowFromMyList(int showId) {
        String id = String.valueOf(showId);
        // Unsubscribes before checking membership, so this happens even for an id that was never
        // listed.
        TktsFirebaseMessagingService.unsubscribeFromTopic(id);
        showList = tktsSharedPreferences.getStringSet(TKTS_SHOW_LIST, new HashSet<String>());

        if (showList.contains(id)) {
            Log.d(TAG, "removing " + id);
            showList.remove(id);
            Log.d(TAG, "" + showList.size());

            SharedPreferences.Editor editor = edit();
            editor.putStringSet(TKTS_SHOW_LIST, showList);
            // Deletes the alert flag key entirely rather than storing false, so a later getBoolean
            // on it returns its default.
            editor.remove(id);
            editor.apply();
        }
    }

    /**
     * Writes the flag and changes the topic subscription whether or not the show is in the saved
     * list.
     */
    public static void toggleShowAlert(int showId, boolean newAlertState) {
        String id = String.valueOf(showId);
        SharedPreferences.Editor editor = edit();
        editor.putBoolean(id, newAlertState);

        if (newAlertState) {
            TktsFirebaseMessagingService.subscribeToTopic(id);
        } else {
            TktsFirebaseMessagingService.unsubscribeFromTopic(id);
        }

        editor.apply();
    }

    public static boolean hasShowInList(int showId) {
        String id = String.valueOf(showId);
        // Replaces the cache with the stored set; with nothing stored, every id returns false.
        showList = tktsSharedPreferences.getStringSet(TKTS_SHOW_LIST, new HashSet<String>());
        return showList.contains(id);
    }

    public static List<String> getShowIdList() {
        // Copies the stored set into a new list, so its order follows set iteration, not the order
        // shows were added.
        return new ArrayList<>(tktsSharedPreferences.getStringSet(TKTS_SHOW_LIST, new HashSet<String>()));
    }

    public static List<String> getShowFilters() {
        // Always returns a new empty list.
        return new ArrayList<>();
    }

    /**
     * Returns true as soon as any of the eight filter keys is stored as true; keys that were never
     * stored count as false.
     */
    public static boolean hasShowFiltersSelected() {
        List<Boolean> filters = new ArrayList<>();

        filters.add(getBoolean("broadway", false));
        filters.add(getBoolean("off_broadway", false));
        filters.add(getBoolean("musical", false));
        filters.add(getBoolean("play", false));
        filters.add(getBoolean("drama", false));
        filters.add(getBoolean("comedy", false));
        filters.add(getBoolean("family", false));

        filters.add(getBoolean("available_for_purchase", false));

        for (Boolean b : filters) {
            if (b)
                return true;
        }
        return false;
    }

    public static void setListType(String type) {

        SharedPreferences.Editor edit = edit();
        edit.putString(TKTS_LIST_PREFERENCE, type);
        edit.apply();

    }

    public static boolean getHasUpgradedFromUa() {
        return getBoolean(HAS_UPGRADED_FROM_UA, false);
    }

    public static void setHasUpgradedFromUa(boolean upgraded) {
        SharedPreferences.Editor edit = edit();
        edit.putBoolean(HAS_UPGRADED_FROM_UA, upgraded);
        edit.apply();
    }

    public static String getListType() {

        // Falls back to "image" until setListType has stored a value.
        return tktsSharedPreferences.getString(TKTS_LIST_PREFERENCE, "image");
    }

    public static void addSharedPreferenceListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        tktsSharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void removeSharedPreferenceListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        tktsSharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static int getInteger(String key, int defaultValue) {
        return tktsSharedPreferences.getInt(key, defaultValue);
    }

    public static void putInteger(String key, int value) {
        // Uses apply(), so the value is visible to reads at once but written to disk
        // asynchronously.
        tktsSharedPreferences.edit().putInt(key, value).apply();
    }
}

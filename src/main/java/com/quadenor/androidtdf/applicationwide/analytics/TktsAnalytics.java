/*
 * Builder for Firebase Analytics select_content events. Each instance collects parameters in a
 * Bundle through chained setters, and send() logs them and then clears the bundle for reuse. The
 * FirebaseAnalytics instance is static and is fetched with the first context used. The nested
 * classes hold string constants to pass as screen names, content types and categories.
 */
package com.quadenor.androidtdf.applicationwide.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.Event;
import com.google.firebase.analytics.FirebaseAnalytics.Param;
import com.quadenor.androidtdf.applicationwide.objects.TktsShow;
import com.quadenor.androidtdf.live.objects.TktsMyListDataStruct;

public class TktsAnalytics {

    /**
     * Shared by all instances and fetched only once, when the first instance is built.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * Per-instance parameters; they empty after each successful send.
     */
    private Bundle arguments;

    public static TktsAnalytics start(Context context) {
        return new TktsAnalytics(context);
    }

    public TktsAnalytics(Context context) {
        if (firebaseAnalytics == null)
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        arguments = new Bundle();
    }

    public void send() {
        // Any Throwable is swallowed, so a failed event is dropped silently and its arguments stay
        // in the bundle, uncleared.
        try {
            // Events without a content type are sent as "button".
            if (arguments.getString(Param.CONTENT_TYPE) == null) {
                setType(TktsAnalytics.ContentType.Button);
            }
            firebaseAnalytics.logEvent(Event.SELECT_CONTENT, arguments);
            // Clearing lets one builder send several events, with no parameters carried from one
            // to the next.
            arguments.clear();
        } catch (Throwable ignoredThowable) {
        }
    }

    public TktsAnalytics setValue(long value) {
        arguments.putLong(Param.VALUE, value);
        return this;
    }

    public TktsAnalytics setLabel(String label) {
        arguments.putString("label", label);
        return this;
    }

    public TktsAnalytics setAction(String actionName) {
        arguments.putString("action", actionName);
        return this;
    }

    public TktsAnalytics setCategory(String category) {
        // The category is sent under Firebase's ITEM_ID parameter, not under a key of its own.
        arguments.putString(Param.ITEM_ID, category);
        return this;
    }

    /**
     * Takes any key; writing a key that was already set replaces its value, whatever its type.
     */
    public TktsAnalytics setData(String key, String value) {
        arguments.putString(key, value);
        return this;
    }

    public TktsAnalytics setData(String key, int value) {
        arguments.putInt(key, value);
        return this;
    }

    public TktsAnalytics setScreenName(String screenName) {
        arguments.putString("screen_name", screenName);
        return this;
    }

    public TktsAnalytics setShow(TktsShow show) {
        // A null show leaves the bundle unchanged.
        if (show != null) {
            arguments.putString("show_name", show.showName);
            arguments.putInt("show_id", show.showId);
        }
        return this;
    }

    /**
     * Writes the same show_name and show_id keys as the TktsShow overload, so whichever is called
     * last wins.
     */
    public TktsAnalytics setShow(TktsMyListDataStruct data) {
        if (data != null) {
            arguments.putString("show_name", data.showTitle);
            arguments.putInt("show_id", data.showId);
        }
        return this;
    }

    public TktsAnalytics setType(String type) {
        arguments.putString(Param.CONTENT_TYPE, type);
        return this;
    }

    /**
     * Values for setScreenName.
     */
    public static class ScreenName {
        public final static String TktsLive = "TKTSLive";

        public final static String Hours = "Hours";

        public final static String Information = "Information";

        public final static String Tips = "Tips";

        public final static String ShowDirectory = "ShowDirectory";

        public final static String MyList = "MyList";

        public final static String TdfExtras = "tdfExtras";
    }

    /**
     * Values for setType; Button is the one send() falls back to.
     */
    public static class ContentType {
        public final static String Button = "button";

        public final static String Article = "article";
    }

    /**
     * Values for setCategory, which is sent as the item id.
     */
    public static class Category {
        public final static String Locations = "Locations";

        public final static String LocationsPermissions = "Locations Permissions";

        public final static String Information = "Information";

        public final static String LiveList = "Live List";

        public final static String MyList = "My List";

        public final static String NavigationDrawer = "Navigation Drawer";

        public final static String Filter = "Filter";

        public final static String Search = "Search";

        public final static String ShowDetail = "Show Detail";

        public final static String Contact = "Contact";

        public final static String TDFStages = "TDF Stages";

        public final static String Extras = "TDF Extras";

        public final static String Social = "Social";

        public final static String CurrentUser = "User";
    }
}

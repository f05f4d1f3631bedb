/*
 * Treats null, an empty string and the text "null" in any letter case as empty; any throwable
 * during the check also counts as empty.
 */
package com.quadenor.androidtdf.applicationwide;

import android.text.TextUtils;

public class StringUtils {
    public static boolean isEmpty(String string) {
        boolean empty = true;
        try {
            if (TextUtils.isEmpty(string) || string.equalsIgnoreCase("null")) {
                empty = true;
            } else {
                empty = false;
            }
            return empty;
        } catch (Throwable th) {
            return true;
        }
    }
}

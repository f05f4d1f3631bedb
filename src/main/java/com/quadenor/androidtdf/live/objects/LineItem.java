/*
 * Describes one row of a sectioned show list, either a header carrying its text or a show entry,
 * with two section numbers stored as given.
 */
package com.quadenor.androidtdf.live.objects;

import com.quadenor.androidtdf.applicationwide.TktsSharedPreferences;
import com.quadenor.androidtdf.applicationwide.objects.TktsShow;

public class LineItem {
    public TktsShow tktsShow;
    public int sectionManager, sectionFirstElement;
    public boolean isHeader;
    public String header;

    public LineItem(TktsShow tktsShow, int sectionManager, int sectionFirstElement, boolean isHeader, String header) {
        this.tktsShow = tktsShow;
        this.sectionManager = sectionManager;
        this.sectionFirstElement = sectionFirstElement;
        this.isHeader = isHeader;
        this.header = header;
    }

    /**
     * Checks the show's id against the saved list on every call rather than caching the answer, so
     * it reflects later list changes; tktsShow must not be null here or this throws.
     */
    public boolean isInMyList() {
        return TktsSharedPreferences.hasShowInList(tktsShow.showId);
    }
}

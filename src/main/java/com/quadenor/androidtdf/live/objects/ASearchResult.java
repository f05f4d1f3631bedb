/*
 * Holds one search result row: a title, an optional icon that defaults to null, and an integer
 * view type that defaults to 0. toString returns the title, so a result prints as its title text.
 */
package com.quadenor.androidtdf.live.objects;

import android.graphics.drawable.Drawable;

public class ASearchResult {
    public String title;
    public Drawable icon = null;

    public int viewType = 0;

    public ASearchResult(String title) {
        this.title = title;
    }

    public ASearchResult(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public ASearchResult(int viewType, String title) {
        this.viewType = viewType;
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}

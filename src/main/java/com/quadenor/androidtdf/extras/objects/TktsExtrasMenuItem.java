/*
 * Reads one extras menu entry from a JSON object through opt getters, so missing keys become empty
 * strings, 0 or false instead of throwing.
 */
package com.quadenor.androidtdf.extras.objects;

import org.json.JSONObject;

public class TktsExtrasMenuItem {

  private final int menuItemId;
  private final int rowOrder;
  private final boolean openInBrowser;
  private final String name;
  private final String url;
  private final boolean isValid;

  public TktsExtrasMenuItem(final JSONObject jsonObject) {
    name = jsonObject.optString("Name");
    url = jsonObject.optString("URL");
    menuItemId = jsonObject.optInt("MenuItemID");
    rowOrder = jsonObject.optInt("RowOrder");
    openInBrowser = jsonObject.optBoolean("OpenInBrowser");
    // Only a non-zero MenuItemID makes an entry valid. For example, a missing ID reads as 0, and
    // the extras screen drops that entry.
    isValid = menuItemId != 0;
  }

  public int getMenuItemId() {
    return menuItemId;
  }

  public int getRowOrder() {
    return rowOrder;
  }

  public boolean isOpenInBrowser() {
    return openInBrowser;
  }

  public String getName() {
    return name;
  }

  public String getUrl() {
    return url;
  }

  public boolean isValid() {
    return isValid;
  }
}

/*
 * Integer ids for data-binding variables; DataBinderMapperImpl maps each id back to its name.
 */
package com.quadenor.androidtdf;

public class BR {
  public static final int _all = 0;

  public static final int dismissListener = 1;

  public static final int legendItemChar = 2;

  public static final int legendItemName = 3;

  public static final int searchResult = 4;
}

/*
 * Typed view holder for one legend row in the include_item_legend layout, with one TextView for
 * the category icon and two bindable values: a display name and a single character. Its setters
 * are abstract and implemented by a concrete subclass. The static inflate and bind factories
 * follow the same pattern as the other binding classes, resolving the layout through
 * ViewDataBinding.
 */
package com.quadenor.androidtdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quadenor.androidtdf.R;

public abstract class IncludeItemLegendBinding extends ViewDataBinding {
  @NonNull
  public final TextView textviewCategoryIcon;

  /**
   * Null until a name is set.
   */
  @Bindable
  protected String mLegendItemName;

  /**
   * As a char field it reads as the zero character until setLegendItemChar is called; the legend
   * screen assigns letters such as 'B' or 'F'.
   */
  @Bindable
  protected char mLegendItemChar;

  protected IncludeItemLegendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textviewCategoryIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textviewCategoryIcon = textviewCategoryIcon;
  }

  public abstract void setLegendItemName(@Nullable String legendItemName);

  @Nullable
  public String getLegendItemName() {
    return mLegendItemName;
  }

  public abstract void setLegendItemChar(char legendItemChar);

  public char getLegendItemChar() {
    return mLegendItemChar;
  }

  @NonNull
  public static IncludeItemLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component; root may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IncludeItemLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IncludeItemLegendBinding>inflateInternal(inflater, R.layout.include_item_legend, root, attachToRoot, component);
  }

  @NonNull
  public static IncludeItemLegendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IncludeItemLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, so the caller must attach the returned root view.
    return ViewDataBinding.<IncludeItemLegendBinding>inflateInternal(inflater, R.layout.include_item_legend, null, false, component);
  }

  @NonNull
  public static IncludeItemLegendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IncludeItemLegendBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an include_item_legend layout for the cast to succeed.
    return (IncludeItemLegendBinding)bind(component, view, R.layout.include_item_legend);
  }
}

/*
 * Declares typed handles to the search result row's views (border, icon, title, up) and the
 * bindable search result. It also offers static ways to inflate that layout or bind a view that is
 * already inflated. The overloads without a component pass DataBindingUtil's default component to
 * their deprecated twins, which give the row layout id to ViewDataBinding. A concrete subclass
 * implements setSearchResult and decides how the views change.
 */
package com.quadenor.androidtdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.live.objects.ASearchResult;

public abstract class TktsSearchResultRowBinding extends ViewDataBinding {
  @NonNull
  public final View border;
  @NonNull
  public final ImageView icon;
  @NonNull
  public final TextView title;
  @NonNull
  public final ImageView up;
  /**
   * The subclass's setSearchResult stores the result here, and getSearchResult returns it
   * unchanged; it is null until set.
   */
  @Bindable
  protected ASearchResult mSearchResult;

  /**
   * The four views arrive already looked up and are kept in final fields, so callers reach them
   * directly.
   */
  protected TktsSearchResultRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View border, ImageView icon, TextView title, ImageView up) {
    super(_bindingComponent, _root, _localFieldCount);
    this.border = border;
    this.icon = icon;
    this.title = title;
    this.up = up;
  }

  public abstract void setSearchResult(@Nullable ASearchResult searchResult);

  @Nullable
  public ASearchResult getSearchResult() {
    return mSearchResult;
  }

  /**
   * With a null root the row is not attached, whatever attachToRoot says.
   */
  @NonNull
  public static TktsSearchResultRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TktsSearchResultRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<TktsSearchResultRowBinding>inflateInternal(inflater, R.layout.tkts_search_result_row, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static TktsSearchResultRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TktsSearchResultRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Uses a null parent and false, so the row comes back detached and gets no layout params from
    // a parent.
    return ViewDataBinding.<TktsSearchResultRowBinding>inflateInternal(inflater, R.layout.tkts_search_result_row, null, false, bindingComponent);
  }

  @NonNull
  public static TktsSearchResultRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TktsSearchResultRowBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The base bind resolves the binding for the row layout id on this view, and the result is
    // cast to this type.
    return (TktsSearchResultRowBinding)bind(bindingComponent, view, R.layout.tkts_search_result_row);
  }
}

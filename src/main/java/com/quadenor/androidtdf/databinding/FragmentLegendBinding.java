/*
 * Typed view holder for the fragment_legend layout. It exposes the close button, default poster
 * image and first row as final fields, plus one bindable dismiss listener whose setter a concrete
 * subclass implements. The static inflate and bind factories all funnel into ViewDataBinding with
 * R.layout.fragment_legend, using the default binding component unless one is passed.
 */
package com.quadenor.androidtdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quadenor.androidtdf.R;

public abstract class FragmentLegendBinding extends ViewDataBinding {
  @NonNull
  public final TextView closeButton;

  @NonNull
  public final ImageView defaultPoster;

  @NonNull
  public final LinearLayout firstRow;

  /**
   * Returned by getDismissListener; null by default.
   */
  @Bindable
  protected View.OnClickListener mDismissListener;

  protected FragmentLegendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView closeButton, ImageView defaultPoster, LinearLayout firstRow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.defaultPoster = defaultPoster;
    this.firstRow = firstRow;
  }

  public abstract void setDismissListener(@Nullable View.OnClickListener dismissListener);

  @Nullable
  public View.OnClickListener getDismissListener() {
    return mDismissListener;
  }

  @NonNull
  public static FragmentLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component; root may be null, and attachToRoot follows the usual
    // LayoutInflater rules.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLegendBinding>inflateInternal(inflater, R.layout.fragment_legend, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLegendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<FragmentLegendBinding>inflateInternal(inflater, R.layout.fragment_legend, null, false, component);
  }

  @NonNull
  public static FragmentLegendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLegendBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of ViewDataBinding.bind, so the view must be the root of a fragment_legend
    // layout.
    return (FragmentLegendBinding)bind(component, view, R.layout.fragment_legend);
  }
}

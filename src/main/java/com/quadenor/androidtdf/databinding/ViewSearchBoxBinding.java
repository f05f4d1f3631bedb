/*
 * Holds typed handles to the eight views of the search box layout. These are the text field and
 * its placeholder, the mic and drawer logo images, a MaterialMenuView button, the results
 * RecyclerView and two RelativeLayouts. The class declares no bindable variables, so it serves
 * only to reach these views. The static inflate and bind overloads create it or attach it to an
 * existing view. The overloads without a component forward to their deprecated twins with
 * DataBindingUtil's default component.
 */
package com.quadenor.androidtdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialmenu.MaterialMenuView;
import com.quadenor.androidtdf.R;

public abstract class ViewSearchBoxBinding extends ViewDataBinding {
  @NonNull
  public final EditText edittextSearch;
  @NonNull
  public final ImageView imageviewDrawerLogo;
  @NonNull
  public final ImageView imageviewMic;
  @NonNull
  public final RelativeLayout layoutSearchBox;
  @NonNull
  public final RelativeLayout layoutSearchContainer;
  @NonNull
  public final MaterialMenuView materialMenuButton;
  @NonNull
  public final RecyclerView recyclerviewResults;
  @NonNull
  public final TextView textviewPlaceholder;

  /**
   * Each argument is stored unchanged in its final field. The subclass must pass the views in
   * exactly this parameter order, or a field would hold the wrong view.
   */
  protected ViewSearchBoxBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText edittextSearch, ImageView imageviewDrawerLogo, ImageView imageviewMic,
      RelativeLayout layoutSearchBox, RelativeLayout layoutSearchContainer,
      MaterialMenuView materialMenuButton, RecyclerView recyclerviewResults,
      TextView textviewPlaceholder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edittextSearch = edittextSearch;
    this.imageviewDrawerLogo = imageviewDrawerLogo;
    this.imageviewMic = imageviewMic;
    this.layoutSearchBox = layoutSearchBox;
    this.layoutSearchContainer = layoutSearchContainer;
    this.materialMenuButton = materialMenuButton;
    this.recyclerviewResults = recyclerviewResults;
    this.textviewPlaceholder = textviewPlaceholder;
  }

  @NonNull
  public static ViewSearchBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is filled in here, so callers need only the inflater, the optional
    // parent and the attach choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSearchBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // ViewDataBinding inflates the search box layout by id and returns the binding for its root.
    return ViewDataBinding.<ViewSearchBoxBinding>inflateInternal(inflater, R.layout.view_search_box, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ViewSearchBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSearchBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Uses a null parent and false, so the search box comes back detached and gets no layout
    // params from a parent.
    return ViewDataBinding.<ViewSearchBoxBinding>inflateInternal(inflater, R.layout.view_search_box, null, false, bindingComponent);
  }

  @NonNull
  public static ViewSearchBoxBinding bind(@NonNull View view) {
    // Forwards with the default component to the deprecated overload below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewSearchBoxBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The base bind resolves the binding for the search box layout id on this view, and the result
    // is cast to this type.
    return (ViewSearchBoxBinding)bind(bindingComponent, view, R.layout.view_search_box);
  }
}

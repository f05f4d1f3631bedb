/*
 * Keeps a search result row in step with an ASearchResult. setSearchResult stores the object,
 * marks bit 0x1 dirty and requests a rebind. executeBindings then copies the result's icon
 * drawable and title into the icon ImageView and title TextView. Dirty bits are read and cleared
 * under the object's lock, so a setter call during a pass is kept for the next pass. The up and
 * border views are only looked up by id and are never written.
 */
package com.quadenor.androidtdf.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.quadenor.androidtdf.BR;
import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.live.objects.ASearchResult;

public class TktsSearchResultRowBindingImpl extends TktsSearchResultRowBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // up and border are found by id into slots 3 and 4, matching the casts in the private
    // constructor; icon and title take slots 1 and 2, and the root layout takes slot 0.
    sViewsWithIds.put(R.id.up, 3);
    sViewsWithIds.put(R.id.border, 4);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout rootLayout;

  public TktsSearchResultRowBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private TktsSearchResultRowBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[4]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        );
    // Tags are cleared only on the views that receive values (icon, title) and on the root.
    this.icon.setTag(null);
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.title.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets bit 0x2, which the 0x3 mask includes, so a full invalidation rewrites icon and
        // title even when no result was set; in that case both are written as null.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.searchResult == variableId) {
      // A non-null object that is not an ASearchResult throws ClassCastException. Null is accepted
      // and blanks the row on the next pass.
      setSearchResult((com.quadenor.androidtdf.live.objects.ASearchResult) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setSearchResult(@Nullable ASearchResult SearchResult) {
    this.mSearchResult = SearchResult;
    synchronized(this) {
      // Bit 0x1 is set under the lock, so it cannot be lost to the read-and-clear in
      // executeBindings.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.searchResult);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // localize variables for thread safety
    // searchResult
    com.quadenor.androidtdf.live.objects.ASearchResult searchResult = mSearchResult;
    // searchResult.icon
    android.graphics.drawable.Drawable searchResultIcon = null;
    // searchResult.title
    java.lang.String searchResultTitle = null;

    // Both locals stay null when searchResult is null, so clearing the result blanks the icon and
    // title instead of keeping the earlier content.
    if ((dirtyFlags & 0x3L) != 0) {



      if(searchResult != null) {
        // read searchResult.icon
        searchResultIcon = searchResult.icon;
        // read searchResult.title
        searchResultTitle = searchResult.title;
      }
    }
    // Uses the same 0x3 mask: flags of 0x1 after setSearchResult, or 0x2 after invalidateAll, both
    // push the values read above.
    if ((dirtyFlags & 0x3L) != 0) {

      androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.icon, searchResultIcon);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, searchResultTitle);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): searchResult
      flag 1 (0x2L): null
  flag mapping end*/
}

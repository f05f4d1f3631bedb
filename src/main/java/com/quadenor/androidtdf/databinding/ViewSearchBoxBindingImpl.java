/*
 * Builds the search box binding by finding its eight views and passing them to
 * ViewSearchBoxBinding in that constructor's parameter order. The layout binds no values, so there
 * is nothing to write. The single dirty bit only makes hasPendingBindings report true until
 * executeBindings clears it.
 */
package com.quadenor.androidtdf.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.quadenor.androidtdf.R;

public class ViewSearchBoxBindingImpl extends ViewSearchBoxBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Every view except the root is found by id, and each number is the slot the private
    // constructor casts. For example, edittext_search lands in slot 4 and becomes edittextSearch.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.recyclerview_results, 1);
    sViewsWithIds.put(R.id.layout_search_box, 2);
    sViewsWithIds.put(R.id.textview_placeholder, 3);
    sViewsWithIds.put(R.id.edittext_search, 4);
    sViewsWithIds.put(R.id.imageview_mic, 5);
    sViewsWithIds.put(R.id.material_menu_button, 6);
    sViewsWithIds.put(R.id.imageview_drawer_logo, 7);
  }

  public ViewSearchBoxBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Eight slots: slot 0 holds layoutSearchContainer, the one view not in the id table, and slots
    // 1 to 7 hold the ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ViewSearchBoxBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.EditText) bindings[4]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.RelativeLayout) bindings[2]
        , (android.widget.RelativeLayout) bindings[0]
        , (com.balysv.materialmenu.MaterialMenuView) bindings[6]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (android.widget.TextView) bindings[3]
        );
    // Only the container's tag is cleared; the other seven views are reached by id.
    this.layoutSearchContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x1 is the only flag; it keeps hasPendingBindings true until a pass runs.
        mDirtyFlags = 0x1L;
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
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // With no values to write, a pass only clears the flags, which ends the pending state.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}

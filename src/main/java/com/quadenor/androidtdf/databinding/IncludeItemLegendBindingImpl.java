/*
 * Binds a legend row by writing a character and a name into two TextViews inside a RelativeLayout.
 * setLegendItemChar and setLegendItemName each store a value, set one bit in mDirtyFlags under the
 * object's lock and request a rebind. executeBindings later takes the flags and clears them under
 * the same lock, then writes only the views whose bits were set. The constructor picks up three
 * views from the root and calls invalidateAll, so the first pass writes both views.
 */
package com.quadenor.androidtdf.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.quadenor.androidtdf.BR;

public class IncludeItemLegendBindingImpl extends IncludeItemLegendBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.TextView legendNameView;

    public IncludeItemLegendBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-slot array from the root. The private constructor reads slot 1
        // as the category icon TextView given to the base class, slot 0 as the root layout and
        // slot 2 as the name view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private IncludeItemLegendBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.legendNameView = (android.widget.TextView) bindings[2];
        this.legendNameView.setTag(null);
        this.textviewCategoryIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 2 (0x4), which both masks in executeBindings include, so a full
                // invalidation rewrites both text views.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the initial all-ones value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.legendItemChar == variableId) {
            // Casting Object to char unboxes a Character, so a null or non-Character value throws
            // here instead of returning false.
            setLegendItemChar((char) variable);
        }
        else if (BR.legendItemName == variableId) {
            setLegendItemName((java.lang.String) variable);
        }
        else {
            // Unknown ids leave all state untouched and return false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLegendItemChar(char LegendItemChar) {
        this.mLegendItemChar = LegendItemChar;
        synchronized(this) {
            // Bit 0x1 marks the char as changed. The lock keeps this OR from racing with the
            // read-and-clear in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.legendItemChar);
        super.requestRebind();
    }
    @Override
    public void setLegendItemName(@Nullable java.lang.String LegendItemName) {
        this.mLegendItemName = LegendItemName;
        synchronized(this) {
            // Bit 0x2 marks the name as changed; listeners for BR.legendItemName are told before
            // the rebind is requested.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.legendItemName);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading the flags and zeroing them in one locked step matters: a setter that runs during
        // the writes below sets a fresh bit, which is kept for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // legendItemChar
        char legendItemChar = mLegendItemChar;
        // legendItemName
        java.lang.String legendItemName = mLegendItemName;
        // String.valueOf(legendItemChar)
        java.lang.String legendItemCharString = null;



        // Mask 0x5 is the char bit plus the full-invalidation bit. For example, after
        // setLegendItemChar('A') alone the flags are 0x1, so only the icon text becomes "A" and
        // the name view is left as it is.
        if ((dirtyFlags & 0x5L) != 0) {

                // read String.valueOf(legendItemChar)
                legendItemCharString = java.lang.String.valueOf(legendItemChar);
        }
        // Mask 0x6 is the name bit plus the full-invalidation bit; a null name is passed straight
        // to setText.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.legendNameView, legendItemName);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textviewCategoryIcon, legendItemCharString);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): legendItemChar
        flag 1 (0x2L): legendItemName
        flag 2 (0x4L): null
    flag mapping end*/
}

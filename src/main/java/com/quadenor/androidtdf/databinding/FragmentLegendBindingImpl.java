/*
 * Concrete binding for the legend layout. It maps the inflated views into a 12-slot array and
 * wires seven nested legend-item bindings into two rows. It pushes a fixed letter and string
 * resource into each item and the dismiss listener onto the close button. Changes are tracked in a
 * dirty-flag word under synchronization: setters mark bits and request a rebind, and
 * executeBindings reads and clears the bits, updates only the affected views, then runs the nested
 * bindings. Invalidation and lifecycle owners are forwarded to every nested binding.
 */
package com.quadenor.androidtdf.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quadenor.androidtdf.BR;
import com.quadenor.androidtdf.R;

public class FragmentLegendBindingImpl extends FragmentLegendBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot layout for mapBindings: 0 is the root, 1 the close button, 2 and 3 the two row
        // containers, 4 to 10 the included legend items and 11 the poster; row 2 holds the three
        // includes in slots 4 to 6 and row 3 holds the four in slots 7 to 10.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(2, 
            new String[] {"include_item_legend", "include_item_legend", "include_item_legend"},
            new int[] {4, 5, 6},
            new int[] {com.quadenor.androidtdf.R.layout.include_item_legend, com.quadenor.androidtdf.R.layout.include_item_legend,
                com.quadenor.androidtdf.R.layout.include_item_legend});
        sIncludes.setIncludes(3, 
            new String[] {"include_item_legend", "include_item_legend", "include_item_legend", "include_item_legend"},
            new int[] {7, 8, 9, 10},
            new int[] {com.quadenor.androidtdf.R.layout.include_item_legend, com.quadenor.androidtdf.R.layout.include_item_legend,
                com.quadenor.androidtdf.R.layout.include_item_legend, com.quadenor.androidtdf.R.layout.include_item_legend});
        // The poster is located by its view id rather than by a binding tag, and is stored in slot
        // 11.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.default_poster, 11);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final com.quadenor.androidtdf.databinding.IncludeItemLegendBinding mboundView2;
    @NonNull
    private final com.quadenor.androidtdf.databinding.IncludeItemLegendBinding mboundView21;
    @NonNull
    private final com.quadenor.androidtdf.databinding.IncludeItemLegendBinding mboundView22;
    @NonNull
    private final com.quadenor.androidtdf.databinding.IncludeItemLegendBinding mboundView31;
    @NonNull
    private final com.quadenor.androidtdf.databinding.IncludeItemLegendBinding mboundView32;
    @NonNull
    private final com.quadenor.androidtdf.databinding.IncludeItemLegendBinding mboundView33;
    @NonNull
    private final com.quadenor.androidtdf.databinding.IncludeItemLegendBinding mboundView34;

    public FragmentLegendBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * Slots are cast to the field types fixed by the static tables, so the indexes used here must
     * match sIncludes and sViewsWithIds.
     */
    private FragmentLegendBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[2]
            );
        // The tags used to locate these views are cleared once the views are captured.
        this.closeButton.setTag(null);
        this.firstRow.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (com.quadenor.androidtdf.databinding.IncludeItemLegendBinding) bindings[4];
        // setContainedBinding registers each include as a child of this binding.
        setContainedBinding(this.mboundView2);
        this.mboundView21 = (com.quadenor.androidtdf.databinding.IncludeItemLegendBinding) bindings[5];
        setContainedBinding(this.mboundView21);
        this.mboundView22 = (com.quadenor.androidtdf.databinding.IncludeItemLegendBinding) bindings[6];
        setContainedBinding(this.mboundView22);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView31 = (com.quadenor.androidtdf.databinding.IncludeItemLegendBinding) bindings[7];
        setContainedBinding(this.mboundView31);
        this.mboundView32 = (com.quadenor.androidtdf.databinding.IncludeItemLegendBinding) bindings[8];
        setContainedBinding(this.mboundView32);
        this.mboundView33 = (com.quadenor.androidtdf.databinding.IncludeItemLegendBinding) bindings[9];
        setContainedBinding(this.mboundView33);
        this.mboundView34 = (com.quadenor.androidtdf.databinding.IncludeItemLegendBinding) bindings[10];
        setContainedBinding(this.mboundView34);
        // setRootTag links the root view to this binding, and invalidateAll schedules the first
        // full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: a full invalidate sets only bit 0x2, which
                // executeBindings also counts toward the listener mask 0x3.
                mDirtyFlags = 0x2L;
        }
        mboundView2.invalidateAll();
        mboundView21.invalidateAll();
        mboundView22.invalidateAll();
        mboundView31.invalidateAll();
        mboundView32.invalidateAll();
        mboundView33.invalidateAll();
        mboundView34.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding's own flags are set or any nested item binding has
        // pending bindings; the own check runs under the lock that guards mDirtyFlags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        if (mboundView21.hasPendingBindings()) {
            return true;
        }
        if (mboundView22.hasPendingBindings()) {
            return true;
        }
        if (mboundView31.hasPendingBindings()) {
            return true;
        }
        if (mboundView32.hasPendingBindings()) {
            return true;
        }
        if (mboundView33.hasPendingBindings()) {
            return true;
        }
        if (mboundView34.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.dismissListener == variableId) {
            setDismissListener((android.view.View.OnClickListener) variable);
        }
        else  {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDismissListener(@Nullable android.view.View.OnClickListener DismissListener) {
        this.mDismissListener = DismissListener;
        synchronized(this) {
            // Only bit 0x1 is marked, so the next pass reapplies the click listener and skips the
            // seven legend items.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dismissListener);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView2.setLifecycleOwner(lifecycleOwner);
        mboundView21.setLifecycleOwner(lifecycleOwner);
        mboundView22.setLifecycleOwner(lifecycleOwner);
        mboundView31.setLifecycleOwner(lifecycleOwner);
        mboundView32.setLifecycleOwner(lifecycleOwner);
        mboundView33.setLifecycleOwner(lifecycleOwner);
        mboundView34.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and cleared in one synchronized step, so a setter that runs during
            // this pass marks bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Read once after the flags are taken, so every view in this pass sees the same listener.
        android.view.View.OnClickListener dismissListener = mDismissListener;

        // Mask 0x3 matches either a listener change or a full rebind: flags 0x1 update only the
        // listener, while 0x2 updates the listener and every item.
        if ((dirtyFlags & 0x3L) != 0) {
            this.closeButton.setOnClickListener(dismissListener);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Each nested item gets a fixed letter paired with a string resource: B broadway, O
            // off-Broadway, M musical, P play, D drama, C comedy, F family.
            this.mboundView2.setLegendItemChar(('B')
);


            this.mboundView2.setLegendItemName(getRoot().getResources().getString(R.string.broadway));

            this.mboundView21.setLegendItemChar(('O')
);


            this.mboundView21.setLegendItemName(getRoot().getResources().getString(R.string.off_broadway));

            this.mboundView22.setLegendItemChar(('M')
);


            this.mboundView22.setLegendItemName(getRoot().getResources().getString(R.string.musical));

            this.mboundView31.setLegendItemChar(('P')
);


            this.mboundView31.setLegendItemName(getRoot().getResources().getString(R.string.play));

            this.mboundView32.setLegendItemChar(('D')
);


            this.mboundView32.setLegendItemName(getRoot().getResources().getString(R.string.drama));

            this.mboundView33.setLegendItemChar(('C')
);


            this.mboundView33.setLegendItemName(getRoot().getResources().getString(R.string.comedy));

            this.mboundView34.setLegendItemChar(('F')
);


            this.mboundView34.setLegendItemName(getRoot().getResources().getString(R.string.family));
        }
        // Nested bindings run on every pass, even when none of this binding's flags are set, so
        // their own pending changes are applied too.
        executeBindingsOn(mboundView2);
        executeBindingsOn(mboundView21);
        executeBindingsOn(mboundView22);
        executeBindingsOn(mboundView31);
        executeBindingsOn(mboundView32);
        executeBindingsOn(mboundView33);
        executeBindingsOn(mboundView34);
    }
    // bit 0x1: dismissListener changed, bit 0x2: full rebind of the static legend items
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Concrete binding for the default cloudspace_activity_main variant, where the root
 * ConstraintLayout sits at index 0 of the mapped view array. The constructor maps views, fills the
 * base fields and calls invalidateAll, so a first bind is requested. mDirtyFlags then moves
 * between 2 (pending) and 0 (bound). hasPendingBindings reads it and executeBindings clears it
 * under the same lock.
 */
package com.soldalio.cloudspace.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.soldalio.cloudspace.BR;
import com.soldalio.cloudspace.R;

public class CloudspaceActivityMainBindingImpl extends CloudspaceActivityMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final ConstraintLayout mboundView0;
    // dirty flag
    private  long mDirtyFlags = -1L;


    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slots 0 and 1 (the root and
        // layoutEditFooter) are not listed here and are not looked up by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 2);
        sViewsWithIds.put(R.id.layout_edit_footers, 3);
        sViewsWithIds.put(R.id.rv_file_list, 4);
        sViewsWithIds.put(R.id.layout_empty_state, 5);
    }

    public CloudspaceActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: index 0 is the root, 1 is layoutEditFooter, and 2 to 5 come from
        // sViewsWithIds above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CloudspaceActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // mainLayout receives null in this variant, and the root ConstraintLayout is kept in
        // mboundView0 instead. Each included layout is bound only when its slot was found;
        // otherwise null is passed.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (bindings[3]!= null) ? com.soldalio.cloudspace.databinding.CloudspaceMenuFileEditContentBinding.bind((android.view.View) bindings[3]) : null
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) null
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (bindings[2]!= null) ? com.soldalio.cloudspace.databinding.CloudspaceLayoutCommonTitleBarBinding.bind((android.view.View) bindings[2]) : null
            );
        this.layoutEditFooter.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Value 2 marks everything dirty; requestRebind then schedules executeBindings.
                mDirtyFlags = 2L;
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
        if (BR.viewmodel == variableId) {
            // The cast throws ClassCastException if variable is not a CloudSpaceViewModel; any
            // other id returns false.
            setViewmodel((com.soldalio.cloudspace.viewmodel.CloudSpaceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.soldalio.cloudspace.viewmodel.CloudSpaceViewModel Viewmodel) {
        // Only stores the reference. No dirty bit is set and no rebind is requested, since
        // executeBindings reads nothing from it.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}

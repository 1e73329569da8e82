/*
 * Concrete binding for an alternate cloudspace_activity_main variant whose outermost view is the
 * mainLayout ConstraintLayout, with a second ConstraintLayout nested at index 1. It follows the
 * same steps as the default variant: map views, fill the base fields, tag the root and request a
 * first bind. mDirtyFlags moves between 2 and 0 under a lock.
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

public class CloudspaceActivityMainBindingLandImpl extends CloudspaceActivityMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final ConstraintLayout mboundView1;
    // dirty flag
    private  long mDirtyFlags = -1L;


    static {
        sIncludes = null;
        // Each id-based slot sits one higher than in the default variant, because the extra
        // ConstraintLayout takes index 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 3);
        sViewsWithIds.put(R.id.layout_edit_footers, 4);
        sViewsWithIds.put(R.id.rv_file_list, 5);
        sViewsWithIds.put(R.id.layout_empty_state, 6);
    }

    public CloudspaceActivityMainBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 is mainLayout, 1 is mboundView1, 2 is layoutEditFooter, and 3 to 6 come
        // from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CloudspaceActivityMainBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Unlike the default variant, mainLayout is filled here from bindings[0], the mapped root.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (bindings[4]!= null) ? com.soldalio.cloudspace.databinding.CloudspaceMenuFileEditContentBinding.bind((android.view.View) bindings[4]) : null
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (bindings[3]!= null) ? com.soldalio.cloudspace.databinding.CloudspaceLayoutCommonTitleBarBinding.bind((android.view.View) bindings[3]) : null
            );
        this.layoutEditFooter.setTag(null);
        // mainLayout is the root here, so its tag is cleared along with the other mapped views
        // before setRootTag marks the root.
        this.mainLayout.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Sets mDirtyFlags to 2 and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the initial -1.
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
            setViewmodel((com.soldalio.cloudspace.viewmodel.CloudSpaceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.soldalio.cloudspace.viewmodel.CloudSpaceViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable local fields are registered (a count of 0 is passed to super), so no
        // change is ever handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}

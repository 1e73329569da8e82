/*
 * Connects the crop screen's layout to its binding. A static table maps four view ids to slots,
 * and the constructor lets mapBindings walk the root into a five-slot array, passes the views up
 * to the parent class, then marks everything dirty and asks for a rebind. Dirty state is the
 * single long mDirtyFlags, guarded by synchronizing on the binding: invalidateAll sets it,
 * hasPendingBindings reads it and executeBindings clears it. No layout expression writes to any
 * view, so a pass only resets the flags.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soldalio.tablelampandroid.BR;
import com.soldalio.tablelampandroid.R;

/**
 * Slot 0 is the root RelativeLayout and slots 1 to 4 the views found by id.
 */
public class ActivityNormalSnapshotCropBindingImpl extends ActivityNormalSnapshotCropBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers here are read back by index in the constructor's casts, so renumbering one
        // entry means changing the matching cast as well.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_preview, 1);
        sViewsWithIds.put(R.id.iv_close, 2);
        sViewsWithIds.put(R.id.ll_add_select, 3);
        sViewsWithIds.put(R.id.rl_goto_ai, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityNormalSnapshotCropBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the slot count: the root plus the four id'd views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityNormalSnapshotCropBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing observable is watched, matching onFieldChange, which never
        // reports a change.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (com.soldalio.tablelampandroid.ui.view.CustomImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clearing the root's own tag leaves room for setRootTag to store this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Dirties the binding at once so the first pass runs before the screen is drawn.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2L asks for a full rebind; 0x1L marks a new view model.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings instead of running it now, so several invalidations before the
        // next frame collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts, including the all-ones starting value before the first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, which tells the caller the variable was ignored.
        if (BR.viewmodel == variableId) {
            setViewmodel((com.soldalio.tablelampandroid.viewmodel.NormalSnapshotCropViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.soldalio.tablelampandroid.viewmodel.NormalSnapshotCropViewModel Viewmodel) {
        // Stores the reference only: no expression of this layout reads the view model.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local field is observed, so no change callback applies.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the flags need resetting; there is no bound expression to evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

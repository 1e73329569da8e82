/*
 * Concrete binding for the mode switch screen. The constructor maps eleven slots into the base
 * fields: the root LinearLayout, the included title bar and nine views found by id. It then
 * registers the title bar as a contained binding and schedules a first pass. setVariable accepts
 * and stores two variables, view and viewmodel. A dirty-flag mask, guarded by this object's
 * monitor, tracks pending work, and each executeBindings pass clears it and runs the title bar's
 * bindings. Invalidation and the lifecycle owner are forwarded to the title bar.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.soldalio.tablelampandroid.R;

public class ActivityModeSwitchBindingImpl extends ActivityModeSwitchBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eleven slots: 0 is the root, 1 is the title bar layout included under it, and 2 to 10
        // are the views listed below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, 
            new String[] {"layout_title_bar"},
            new int[] {1},
            new int[] {R.layout.layout_title_bar});
        // Each id gets the slot that the constructor casts to the matching view type; for example,
        // switch_allow maps to slot 10 and is cast to SwitchCompat.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rl_student_mode, 2);
        sViewsWithIds.put(R.id.tv_student_title, 3);
        sViewsWithIds.put(R.id.iv_student_mode_check, 4);
        sViewsWithIds.put(R.id.ll_parent_mode, 5);
        sViewsWithIds.put(R.id.tv_parent_title, 6);
        sViewsWithIds.put(R.id.iv_parent_mode_check, 7);
        sViewsWithIds.put(R.id.ll_allow_student, 8);
        sViewsWithIds.put(R.id.tv_allow_student, 9);
        sViewsWithIds.put(R.id.switch_allow, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityModeSwitchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityModeSwitchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's field order, so ivParentModeCheck comes from
        // slot 7 and tvStudentTitle from slot 3.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[2]
            , (androidx.appcompat.widget.SwitchCompat) bindings[10]
            , (com.soldalio.tablelampandroid.databinding.LayoutTitleBarBinding) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            );
        // The root here is a LinearLayout, where the other two screens shown with an Impl use a
        // RelativeLayout root.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Routes title bar change notices to onFieldChange as local field 0.
        setContainedBinding(this.titleBar);
        setRootTag(root);
        // Replaces the all-ones start value with 0x8 and requests the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // In this class invalidateAll sets bit 0x8; bit 0x1 comes only from
                // onChangeTitleBar.
                mDirtyFlags = 0x8L;
        }
        titleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the title bar counts even when this mask is zero.
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1: the "view" binding variable, 8: the "viewmodel" binding variable
        if (1 == variableId) {
            // A value that is not a View throws ClassCastException here; null passes the cast and
            // clears the stored reference.
            setView((android.view.View) variable);
        }
        else if (8 == variableId) {
            setViewmodel((com.soldalio.tablelampandroid.viewmodel.ModeSwitchViewModel) variable);
        }
        else {
            // Any other id returns false, so the caller can tell this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setView(@Nullable android.view.View View) {
        // Stores the value only; no flag is set and no rebind is requested.
        this.mView = View;
    }

    public void setViewmodel(@Nullable com.soldalio.tablelampandroid.viewmodel.ModeSwitchViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Keeps the included binding on the same lifecycle owner.
        titleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTitleBar((com.soldalio.tablelampandroid.databinding.LayoutTitleBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleBar(com.soldalio.tablelampandroid.databinding.LayoutTitleBarBinding TitleBar, int fieldId) {
        // 0: any property of the included binding changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Sets bit 0x1 and returns true to report the change as handled; other field
                    // ids return false.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears all bits, including 0x8 from invalidateAll, since no expression of this
            // layout reads them.
            mDirtyFlags = 0;
        }
        // Runs the title bar's own pending bindings on each pass, because that binding keeps its
        // own flags.
        executeBindingsOn(titleBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Fills in the abstract scan authorization binding. mapBindings collects a 10-slot array from the
 * view tree using the id table. The private constructor casts slots 1 to 9 into the base fields,
 * keeps slot 0 as the root frame, and marks everything dirty. The dirty flags live in one long
 * guarded by the instance lock: invalidateAll sets them and requests a rebind, hasPendingBindings
 * reports them, and executeBindings clears them.
 */
package com.soldalio.devices.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soldalio.devices.BR;
import com.soldalio.devices.R;

/**
 * No binding expression reads the view model, so executeBindings only resets the dirty flags.
 */
public class DevicesActivityScanAuthorizationBindingImpl extends DevicesActivityScanAuthorizationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 9 hold the id views and slot 0 holds the root FrameLayout.
        sViewsWithIds = new SparseIntArray();
        // The constructor reads each view from the index given here. If the two disagree, a cast
        // fails or a field gets the wrong view.
        sViewsWithIds.put(R.id.camera_preview, 1);
        sViewsWithIds.put(R.id.layout_scan, 2);
        sViewsWithIds.put(R.id.btn_close, 3);
        sViewsWithIds.put(R.id.devices_scan_name_edit, 4);
        sViewsWithIds.put(R.id.tv_current_device, 5);
        sViewsWithIds.put(R.id.scan_frame, 6);
        sViewsWithIds.put(R.id.scan_line, 7);
        sViewsWithIds.put(R.id.layout_auth_success, 8);
        sViewsWithIds.put(R.id.progressBar, 9);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public DevicesActivityScanAuthorizationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The length 10 must exceed the highest index in the table, which is 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private DevicesActivityScanAuthorizationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each view is cast from its own slot, in the base constructor's parameter order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (androidx.camera.view.PreviewView) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        // Slot 0 is kept here because the base class declares no field for the root frame.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the plain tag used to find the root during mapBindings; setRootTag then stores
        // this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // After this the flags are 0x2, not the all-ones initial value, so hasPendingBindings
        // stays true until the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (BR.viewmodel == variableId) {
            // A non-null object of another type throws ClassCastException here.
            setViewmodel((com.soldalio.devices.viewmodel.ScanAuthorizationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.soldalio.devices.viewmodel.ScanAuthorizationViewModel Viewmodel) {
        // Only stores the reference; nothing is marked dirty and no rebind is requested.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so every field change is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

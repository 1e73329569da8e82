/*
 * Turns an inflated devices_manage_list view into a binding. mapBindings fills a five-slot array;
 * the private constructor casts the slots into the base fields, wraps the included title bar in
 * its own binding and keeps the root LinearLayout in mboundView0. Dirty flags in one long, guarded
 * by the binding's monitor, tell hasPendingBindings whether a rebind is due. invalidateAll sets
 * the flags, and setVariable accepts only the view model id.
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
public class DevicesManageListBindingImpl extends DevicesManageListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 4 hold the id views and slot 0 holds the root LinearLayout.
        sViewsWithIds = new SparseIntArray();
        // Example: the included title bar's root ends up in bindings[1] and is then wrapped by
        // LayoutCommonTitleBarBinding.bind.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.rv_bound_devices, 2);
        sViewsWithIds.put(R.id.layout_empty_state, 3);
        sViewsWithIds.put(R.id.btn_add_device, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DevicesManageListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at 0 and the four ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    /**
     * A null slot 1 gives the base a null titleBar instead of throwing; every other slot is cast
     * as it is.
     */
    private DevicesManageListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The included title bar in slot 1 is wrapped in its own binding.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (bindings[1] != null) ? LayoutCommonTitleBarBinding.bind((android.view.View) bindings[1]) : null
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared, and setRootTag then records this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer has set every bit of mDirtyFlags; it leaves 0x2, which
        // is still nonzero, so the new binding reports pending work.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value keeps hasPendingBindings true until executeBindings clears it.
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
        // Returns true only for the view model id; a value of another type makes the cast throw
        // ClassCastException, and null clears the stored model.
        boolean variableSet = true;
        if (BR.viewmodel == variableId) {
            setViewmodel((com.soldalio.devices.viewmodel.DeviceManageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.soldalio.devices.viewmodel.DeviceManageViewModel Viewmodel) {
        // Only assigns; nothing is marked dirty and no rebind is requested.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, because the base received a count of zero.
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

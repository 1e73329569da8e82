/*
 * Builds the row binding from an inflated view. mapBindings sorts the root and the three id views
 * into a four-slot array, and the private constructor casts each slot into the base class fields.
 * A single long of dirty flags, read and written under the binding's monitor, drives
 * hasPendingBindings. invalidateAll sets the flags and asks for a rebind, executeBindings clears
 * them without touching any view, and setVariable routes variable ids to the two setters.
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
 * Concrete binding for devices_item_auth_device_select. The adapter sets the views itself, so the
 * variables are only stored.
 */
public class DevicesItemAuthDeviceSelectBindingImpl extends DevicesItemAuthDeviceSelectBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 3 come from view IDs. Slot 0 is the root row, which is also layoutItem.
        sViewsWithIds = new SparseIntArray();
        // Example: the view with id tv_device_icon lands in bindings[1] and reaches the base as
        // tvDeviceIcon.
        sViewsWithIds.put(R.id.tv_device_icon, 1);
        sViewsWithIds.put(R.id.tv_device_name, 2);
        sViewsWithIds.put(R.id.radio_selected_indicator, 3);
    }

    public DevicesItemAuthDeviceSelectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0 plus the three entries of sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DevicesItemAuthDeviceSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 goes straight into layoutItem.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.layoutItem.setTag(null);
        // Records this binding on the root view.
        setRootTag(root);
        // Runs last, after every field is assigned. The mDirtyFlags initializer has already set
        // every bit when super returned, and this call replaces that with 0x4, so a fresh binding
        // still reports pending work.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings return true until executeBindings
                // sets it back to zero.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that invalidateAll and executeBindings write under, so a
            // caller on another thread sees the latest value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true only for the two known ids; any other id leaves both fields untouched and
        // returns false. A value of the wrong type makes the cast throw ClassCastException, while
        // null passes through as a null variable.
        boolean variableSet = true;
        if (BR.device == variableId) {
            setDevice((com.soldalio.baselibrary.model.DeviceItem) variable);
        }
        else if (BR.isSelected == variableId) {
            setIsSelected((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDevice(@Nullable com.soldalio.baselibrary.model.DeviceItem Device) {
        // Only assigns; no dirty bit is set and no rebind is requested, so the row's views do not
        // change here.
        this.mDevice = Device;
    }

    public void setIsSelected(@Nullable java.lang.Boolean IsSelected) {
        this.mIsSelected = IsSelected;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base was given zero local fields, so no observed change ever calls for a rebind.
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

/*
 * Concrete binding for item_device_manage. mapBindings walks the view tree once, placing the
 * CardView root in slot 0 and the twelve id'd views in slots 1 to 12. The private constructor
 * casts these into the parent's public fields. Because the root is itself a public field, no
 * separate private root reference is kept. A synchronized dirty-flag long tracks whether a rebind
 * is pending. executeBindings only clears it, and setDeviceItem only stores the item.
 */
package com.soldalio.devices.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soldalio.devices.BR;
import com.soldalio.devices.R;

public class ItemDeviceManageBindingImpl extends ItemDeviceManageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is reserved for the root CardView, so these ids fill slots 1 to 12; for example,
        // tv_device_status is at 12.
        sViewsWithIds.put(R.id.tv_device_icon, 1);
        sViewsWithIds.put(R.id.device_manage_current_dev_img, 2);
        sViewsWithIds.put(R.id.tv_device_name, 3);
        sViewsWithIds.put(R.id.ll_device_info, 4);
        sViewsWithIds.put(R.id.iv_share_device_tag, 5);
        sViewsWithIds.put(R.id.tv_device_model, 6);
        sViewsWithIds.put(R.id.tv_delete_device, 7);
        sViewsWithIds.put(R.id.tv_exit_share_device, 8);
        sViewsWithIds.put(R.id.tv_cancel_auth_device, 9);
        sViewsWithIds.put(R.id.tv_auth_device, 10);
        sViewsWithIds.put(R.id.iv_device_menu, 11);
        sViewsWithIds.put(R.id.tv_device_status, 12);
    }
    /**
     * Every bit is set initially, so hasPendingBindings is true from construction.
     */
    private long mDirtyFlags = -1L;

    public ItemDeviceManageBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root plus the twelve mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ItemDeviceManageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: slot 0 becomes
        // cardDeviceItem, slot 11 ivDeviceMenu and slot 10 tvAuthDevice. Moving an id to another
        // slot above requires changing the matching index here.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            );
        // cardDeviceItem is the root, so this clears the root's layout tag before setRootTag
        // stores this binding on it.
        this.cardDeviceItem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any earlier flags with this single value, then asks for a rebind
                // outside the lock.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero value counts as pending, including the initial -1.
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
        // Only the deviceItem id is accepted, and other ids return false. A value that is not a
        // DeviceItem throws ClassCastException.
        if (BR.deviceItem == variableId) {
            setDeviceItem((com.soldalio.baselibrary.model.DeviceItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDeviceItem(@Nullable com.soldalio.baselibrary.model.DeviceItem DeviceItem) {
        // Stores the reference only. Neither a dirty flag nor a rebind request is made.
        this.mDeviceItem = DeviceItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields were passed to the base, so no observable can report here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags ends the pending state. No view property is set.
            mDirtyFlags = 0;
        }
    }
}

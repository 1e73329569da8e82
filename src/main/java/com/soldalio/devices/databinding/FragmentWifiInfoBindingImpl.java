/*
 * Concrete binding for fragment_wifi_info. mapBindings walks the inflated tree once and places
 * views into ten slots, and the private constructor casts them into the parent's fields, wrapping
 * the two included layouts with their own bind methods. The root and an inner LinearLayout are
 * kept privately and have their tags cleared. A synchronized long of dirty flags tracks pending
 * rebinds: invalidateAll sets it, hasPendingBindings tests it, and executeBindings only resets it.
 */
package com.soldalio.devices.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soldalio.devices.BR;
import com.soldalio.devices.R;

public class FragmentWifiInfoBindingImpl extends FragmentWifiInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 and 1 are absent from this map. Slot 0 is the root, and slot 1 is an inner
        // LinearLayout with no id, which the private constructor still reads from index 1. The
        // included layouts take slots 2 and 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 2);
        sViewsWithIds.put(R.id.common_context, 3);
        sViewsWithIds.put(R.id.wifi_name_container, 4);
        sViewsWithIds.put(R.id.edit_wifi_name, 5);
        sViewsWithIds.put(R.id.btn_select_wifi, 6);
        sViewsWithIds.put(R.id.edit_wifi_password, 7);
        sViewsWithIds.put(R.id.btn_toggle_password, 8);
        sViewsWithIds.put(R.id.btn_next, 9);
    }
    /**
     * Every bit is set at start, so a pending rebind is reported from construction.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public FragmentWifiInfoBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots: the root and the inner layout at 0 and 1, plus the eight ids at 2 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentWifiInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order: btnNext comes from slot
        // 9 and the FrameLayout from slot 4. Changing a slot above requires changing the matching
        // index here. A missing included view in slot 2 or 3 gives null.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[8]
            , bindings[3] != null ? DevicesLayoutCommonContextOneBinding.bind((android.view.View) bindings[3]) : null
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[7]
            , bindings[2] != null ? LayoutCommonTitleBarBinding.bind((android.view.View) bindings[2]) : null
            , (android.widget.FrameLayout) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears both layouts' tags after mapping, then setRootTag registers this binding on the
        // root.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any earlier flag bits are replaced by this single
                // value before the rebind request.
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
        // Only the viewmodel id is handled. Other ids return false and leave the state unchanged.
        if (BR.viewmodel == variableId) {
            setViewmodel((com.soldalio.devices.viewmodel.DeviceNetworkViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.soldalio.devices.viewmodel.DeviceNetworkViewModel Viewmodel) {
        // Stores the reference without touching mDirtyFlags or requesting a rebind.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields given to the base constructor, no observable is registered to
        // report a change, so this returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flags without updating any view, so a rebind pass only ends the pending
            // state.
            mDirtyFlags = 0;
        }
    }
}

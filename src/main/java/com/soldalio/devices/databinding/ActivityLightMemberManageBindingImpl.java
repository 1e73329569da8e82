/*
 * Concrete data binding for the light member manage layout. mapBindings walks the inflated tree
 * and fills a 9-slot array, and the private constructor casts each slot into the base class
 * fields. The dirty-flag methods then drive the rebind cycle. The view model arrives through
 * setVariable or setViewmodel, but no view reads it, so executeBindings touches no views.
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
 * Concrete binding for activity_light_member_manage. It binds no expressions, so a rebind only
 * clears the dirty flags.
 */
public class ActivityLightMemberManageBindingImpl extends ActivityLightMemberManageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 8 come from view IDs. Slot 0 is the root LinearLayout, which is also the
        // deviceManageLayoutRoot field.
        sViewsWithIds = new SparseIntArray();
        // Keys are view ids and values are slot indexes; mapBindings puts each id view it finds in
        // the tree at its slot.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.card_current_device, 2);
        sViewsWithIds.put(R.id.tv_light_name, 3);
        sViewsWithIds.put(R.id.tv_light_status, 4);
        sViewsWithIds.put(R.id.ll_switch_device, 5);
        sViewsWithIds.put(R.id.rv_member_list, 6);
        sViewsWithIds.put(R.id.ll_no_member, 7);
        sViewsWithIds.put(R.id.btn_invite_member, 8);
    }

    public ActivityLightMemberManageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array length 9 must exceed the highest slot in the table, which is 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityLightMemberManageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The included title bar in slot 1 is wrapped in its own binding.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (bindings[1] != null) ? TitleBarLightMemberManageBinding.bind((android.view.View) bindings[1]) : null
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the plain tag the layout gives the root so mapBindings can find it. setRootTag
        // then stores this binding on the root so it can be got from the view.
        this.deviceManageLayoutRoot.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so the flags go from all ones to 0x2 and the first
        // pending-bindings pass runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 is set. setViewmodel sets no bit, so only this method makes the
                // binding dirty again after a rebind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock as every write, so a flag set on another thread is seen
            // here.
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
            // The cast throws ClassCastException for an object of another type; null is accepted.
            setViewmodel((com.soldalio.devices.viewmodel.LightMeberManageViewModel) variable);
        }
        else {
            // Unknown ids return false, so the caller learns the variable was not taken.
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.soldalio.devices.viewmodel.LightMeberManageViewModel Viewmodel) {
        // Stores the reference only. It sets no dirty bit and calls no requestRebind, so setting
        // it never schedules a rebind.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding observes no fields, as the local field count of 0 passed to super shows.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing to 0 makes hasPendingBindings return false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Turns an inflated activity_main_pad tree into the concrete ActivityMainPadBinding. The static id
 * table gives each view a slot, mapBindings fills an 18-entry array, and the constructor casts the
 * entries into the base fields. The root LinearLayout is not a base field, so it is kept here as
 * mboundView0. Nothing is bound by expression, so each rebind only resets the dirty flags.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soldalio.tablelampandroid.BR;
import com.soldalio.tablelampandroid.R;

/**
 * Slot 0 is the root LinearLayout and slots 1 to 17 the views found by id.
 */
public class ActivityMainPadBindingImpl extends ActivityMainPadBinding  {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 17 hold views with ids and slot 0 the root, which matches the 18 passed to
        // mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_user_avatar, 1);
        sViewsWithIds.put(R.id.tv_device_name, 2);
        sViewsWithIds.put(R.id.vip, 3);
        sViewsWithIds.put(R.id.deng_net, 4);
        sViewsWithIds.put(R.id.wifi_status, 5);
        sViewsWithIds.put(R.id.photos, 6);
        sViewsWithIds.put(R.id.cloud_space, 7);
        sViewsWithIds.put(R.id.rl_content, 8);
        sViewsWithIds.put(R.id.vlcPlayerView, 9);
        sViewsWithIds.put(R.id.layout_loading_stream, 10);
        sViewsWithIds.put(R.id.description, 11);
        sViewsWithIds.put(R.id.layout_no_stream, 12);
        sViewsWithIds.put(R.id.speak_ai, 13);
        sViewsWithIds.put(R.id.photos_layout, 14);
        sViewsWithIds.put(R.id.pad_tab, 15);
        sViewsWithIds.put(R.id.padClose, 16);
        sViewsWithIds.put(R.id.vp_main, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityMainPadBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    /**
     * Views go to the base constructor in its parameter order, not slot order, so slot 7
     * (cloud_space) comes first and slot 5 (wifi_status) last. A view whose type differs from its
     * cast throws ClassCastException.
     */
    private ActivityMainPadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no objects are observed.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[16]
            , (com.google.android.material.tabs.TabLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.soldalio.baselibrary.ui.view.player.VLCPlayerView) bindings[9]
            , (androidx.viewpager2.widget.ViewPager2) bindings[17]
            , (android.widget.ImageView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag data binding sets on an inflated layout root.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be recovered from that view.
        setRootTag(root);
        // Overwrites the all-ones initial flags with the full-rebind bit and schedules the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Guards mDirtyFlags with the same monitor that hasPendingBindings and executeBindings
        // use.
        synchronized(this) {
                // 0x2L asks for a full rebind; 0x1L marks a new view model.
                mDirtyFlags = 0x2L;
        }
        // Called outside the lock; it schedules a pass that ends in executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false. A value that is not a MainViewModel throws at the cast.
        if (BR.viewmodel == variableId) {
            setViewmodel((com.soldalio.tablelampandroid.viewmodel.MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.soldalio.tablelampandroid.viewmodel.MainViewModel Viewmodel) {
        // Stores the reference only: no expression of this layout reads the view model.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no registered local fields, no change ever reaches this method with work to do.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is written to the views, so the pass only resets the flags to zero.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

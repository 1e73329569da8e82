/*
 * Turns an inflated activity_main view tree into the concrete ActivityMainBinding. A static table
 * gives each view with an id a slot, mapBindings fills a 26-entry array from the tree, and the
 * constructor casts the entries into the base fields. The root slot is the drawer layout itself,
 * which is also a base field, so no separate root reference is kept. The navigation panel is read
 * as a plain view and wrapped by NavCustomLayoutBinding.bind, not registered as an included data
 * binding. With nothing bound by expression, the flag methods only track whether a rebind is owed.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soldalio.tablelampandroid.BR;
import com.soldalio.tablelampandroid.R;

/**
 * Slot 0 is the root CustomDrawerLayout and slots 1 to 25 the views found by id.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding  {

    /**
     * Null since no include is declared for mapBindings to bind. The navigation panel in slot 25
     * is wrapped in the constructor instead.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run from 1 to 25 and slot 0 is the root, which matches the array size of 26 passed
        // to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_content, 1);
        sViewsWithIds.put(R.id.iv_btn, 2);
        sViewsWithIds.put(R.id.ll_ai_qa, 3);
        sViewsWithIds.put(R.id.tv_mode_text, 4);
        sViewsWithIds.put(R.id.iv_ai_qa_arrow, 5);
        sViewsWithIds.put(R.id.ll_switch_device, 6);
        sViewsWithIds.put(R.id.tv_device_name, 7);
        sViewsWithIds.put(R.id.rl_content, 8);
        sViewsWithIds.put(R.id.btn_start_talk, 9);
        sViewsWithIds.put(R.id.layout_device_online, 10);
        sViewsWithIds.put(R.id.vlcPlayerView, 11);
        sViewsWithIds.put(R.id.layout_loading_stream, 12);
        sViewsWithIds.put(R.id.tv_loading_txt, 13);
        sViewsWithIds.put(R.id.layout_no_stream, 14);
        sViewsWithIds.put(R.id.ll_control_area, 15);
        sViewsWithIds.put(R.id.ll_video_control, 16);
        sViewsWithIds.put(R.id.iv_video_status, 17);
        sViewsWithIds.put(R.id.tv_video_status, 18);
        sViewsWithIds.put(R.id.ll_volume_control, 19);
        sViewsWithIds.put(R.id.iv_volume_status, 20);
        sViewsWithIds.put(R.id.tv_volume_status, 21);
        sViewsWithIds.put(R.id.btn_cloud_record_online, 22);
        sViewsWithIds.put(R.id.tab_main_layout, 23);
        sViewsWithIds.put(R.id.vp_main, 24);
        sViewsWithIds.put(R.id.nav_custom, 25);
    }

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    /**
     * Views go to the base constructor in its parameter order: slot 22 (btn_cloud_record_online)
     * first, and slot 0 third as the drawer layout. If slot 25 is empty, navCustom gets null;
     * otherwise that view is wrapped by NavCustomLayoutBinding.bind. A cast that does not fit an
     * inflated view throws ClassCastException.
     */
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing is observed.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[9]
            , (com.soldalio.tablelampandroid.ui.view.CustomDrawerLayout) bindings[0]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[19]
            , (bindings[25]!= null) ? com.soldalio.tablelampandroid.databinding.NavCustomLayoutBinding.bind((android.view.View) bindings[25]) : null
            , (android.widget.RelativeLayout) bindings[8]
            , (com.google.android.material.tabs.TabLayout) bindings[23]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[21]
            , (com.soldalio.baselibrary.ui.view.player.VLCPlayerView) bindings[11]
            , (androidx.viewpager2.widget.ViewPager2) bindings[24]
            );
        // The drawer is the root, so the inflation tag on the root is cleared through this field.
        this.drawerLayout.setTag(null);
        // Records this binding on the root view so it can be looked up from there.
        setRootTag(root);
        // Replaces the all-ones initial flags with the full-rebind bit and schedules the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Same monitor as hasPendingBindings and executeBindings, so this write and the reset to
        // zero cannot interleave.
        synchronized(this) {
                // 0x2L asks for a full rebind; 0x1L marks a new view model.
                mDirtyFlags = 0x2L;
        }
        // Runs outside the lock and schedules a pass that ends in executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any invalidation until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false. A value that is not a MainViewModel makes the cast throw.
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
        // No local fields exist, so no change notification can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions write to the views, so clearing the flags is the whole pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

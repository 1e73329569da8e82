/*
 * Connects the activity_user_profile views to the abstract binding and writes the title-bar text
 * on a full rebind. The constructor maps the inflated tree into a 20-slot array using the static
 * include and id tables, then hands the slots to the base constructor. It then registers the
 * included bar and schedules a first pass through invalidateAll. Pending work is kept as bits in
 * mDirtyFlags, which are read and cleared under the instance lock. executeBindings acts on those
 * bits and then lets the included bar run its own bindings; the view model is only stored.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.soldalio.tablelampandroid.BR;
import com.soldalio.tablelampandroid.R;

/**
 * Slot 0 is the root LinearLayout, slot 1 the included layout_title_bar and slots 2 to 19 the
 * views found by id.
 */
public class ActivityUserProfileBindingImpl extends ActivityUserProfileBinding  {

    /**
     * Describes the one include: the parent slot it sits under, the slot that receives its
     * binding, and the layout it inflates.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(20);
        // The include sits directly under the root (slot 0); its binding is stored in slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"layout_title_bar"},
            new int[] {1},
            new int[] {R.layout.layout_title_bar});
        // Maps each view id to a slot; mapBindings puts each view with one of these ids into its
        // slot. These numbers must agree with the casts in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rl_head, 2);
        sViewsWithIds.put(R.id.ivAvatar, 3);
        sViewsWithIds.put(R.id.ll_user_name, 4);
        sViewsWithIds.put(R.id.tv_nick_name, 5);
        sViewsWithIds.put(R.id.ll_location, 6);
        sViewsWithIds.put(R.id.tv_location, 7);
        sViewsWithIds.put(R.id.ll_taideng, 8);
        sViewsWithIds.put(R.id.tv_taideng_label, 9);
        sViewsWithIds.put(R.id.tv_taideng_name, 10);
        sViewsWithIds.put(R.id.ll_user_info, 11);
        sViewsWithIds.put(R.id.ll_gender, 12);
        sViewsWithIds.put(R.id.tv_gender, 13);
        sViewsWithIds.put(R.id.ll_birthday, 14);
        sViewsWithIds.put(R.id.tv_birthday, 15);
        sViewsWithIds.put(R.id.ll_grade, 16);
        sViewsWithIds.put(R.id.tv_grade, 17);
        sViewsWithIds.put(R.id.ll_school, 18);
        sViewsWithIds.put(R.id.tv_school, 19);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityUserProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 20 must exceed the highest slot used, 19; mapBindings returns the array that
        // the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityUserProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field 0 observes the included titleBar binding; onFieldChange routes it.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.soldalio.tablelampandroid.databinding.LayoutTitleBarBinding) bindings[1]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's marker tag once mapping has read it. setRootTag then stores this
        // binding on the root, which is how bind() and DataBindingUtil.getBinding find it again.
        this.mboundView0.setTag(null);
        // Makes the included binding belong to this one, so a rebind it requests runs through this
        // binding's pass.
        setContainedBinding(this.titleBar);
        setRootTag(root);
        // Runs last, after every field is set, because it touches titleBar. It also replaces the
        // all-ones start value of mDirtyFlags with the full-rebind bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4L asks for a full rebind; 0x1L marks a change of the included bar and 0x2L
                // a new view model.
                mDirtyFlags = 0x4L;
        }
        // The included bar is invalidated too, so a full rebind here also refreshes everything the
        // bar binds.
        titleBar.invalidateAll();
        // Only schedules executeBindings, so several invalidations before the next pass collapse
        // into a single pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The included bar is checked too, since its pending work is flushed by executeBindingsOn
        // during this binding's pass.
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.viewmodel is accepted, and any other id returns false and stores nothing. A
        // value of the wrong class for that id fails the cast with ClassCastException, while null
        // is stored as is.
        boolean variableSet = true;
        if (BR.viewmodel == variableId) {
            setViewmodel((com.soldalio.tablelampandroid.viewmodel.UserProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.soldalio.tablelampandroid.viewmodel.UserProfileViewModel Viewmodel) {
        // Stores the reference only: no expression of this layout reads the view model.
        this.mViewmodel = Viewmodel;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so that observers inside the included bar follow the same lifecycle as this
        // screen.
        titleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed object, so any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeTitleBar((com.soldalio.tablelampandroid.databinding.LayoutTitleBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleBar(com.soldalio.tablelampandroid.databinding.LayoutTitleBarBinding TitleBar, int fieldId) {
        // Only a change to all of the bar's properties sets a flag; a single-property change
        // returns false. A true result lets the base class schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step, so a change that arrives while the
        // views update sets fresh bits for the next pass. Example: with flags 0x4 the pass calls
        // setTitle and then executeBindingsOn; with 0x1 alone it only calls executeBindingsOn.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The title is a string resource, so only a full rebind writes it.
        if ((dirtyFlags & 0x4L) != 0) {
                this.titleBar.setTitle(getRoot().getResources().getString(R.string.user_info));
        }
        // Runs after setTitle, so the included bar shows the title in this same pass.
        executeBindingsOn(titleBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

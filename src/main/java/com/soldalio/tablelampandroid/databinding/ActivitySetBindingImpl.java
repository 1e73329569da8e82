/*
 * Wires the settings layout to its binding and keeps the nested title bar in step with it. The
 * static tables tell mapBindings where the include and the eighteen id'd views sit. The
 * constructor then casts each slot into the parent's fields, registers the title bar as a
 * contained binding and schedules a first pass. mDirtyFlags is guarded by synchronizing on this
 * binding. invalidateAll, hasPendingBindings and setLifecycleOwner each act on the title bar as
 * well as on this binding. executeBindings writes the settings title into the bar on a full rebind
 * and then runs the bar's own pass.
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
public class ActivitySetBindingImpl extends ActivitySetBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 20 slots: the root, the include's binding and eighteen views.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(20);
        // The include sits directly under the root (slot 0); its binding is stored in slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"layout_title_bar"},
            new int[] {1},
            new int[] {R.layout.layout_title_bar});
        sViewsWithIds = new android.util.SparseIntArray();
        // Each number is the slot the constructor reads back, so slot 19 here becomes btnLogout
        // there; renumbering only one side casts the wrong view.
        sViewsWithIds.put(R.id.ll_account_security, 2);
        sViewsWithIds.put(R.id.tv_mobile, 3);
        sViewsWithIds.put(R.id.ll_account_mode, 4);
        sViewsWithIds.put(R.id.tv_user_mode, 5);
        sViewsWithIds.put(R.id.tv_user_agreement, 6);
        sViewsWithIds.put(R.id.tv_privacy, 7);
        sViewsWithIds.put(R.id.tv_minor_privacy, 8);
        sViewsWithIds.put(R.id.tv_my_info, 9);
        sViewsWithIds.put(R.id.tv_third_party, 10);
        sViewsWithIds.put(R.id.tv_app_permissions, 11);
        sViewsWithIds.put(R.id.tv_feed_back, 12);
        sViewsWithIds.put(R.id.rl_clear_cache, 13);
        sViewsWithIds.put(R.id.tv_cache_size, 14);
        sViewsWithIds.put(R.id.rl_updata, 15);
        sViewsWithIds.put(R.id.tv_new_updata, 16);
        sViewsWithIds.put(R.id.tv_version_name, 17);
        sViewsWithIds.put(R.id.rl_about, 18);
        sViewsWithIds.put(R.id.btnLogout, 19);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivitySetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once, filling slots from the include table and the id table
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivitySetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field 0 observes the included titleBar binding; onFieldChange routes it.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[15]
            , (com.soldalio.tablelampandroid.databinding.LayoutTitleBarBinding) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[17]
            );
        // Slot 0 is the root itself, kept as a private field.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the root's own tag leaves room for setRootTag to store this binding on it.
        this.mboundView0.setTag(null);
        // Without this call the bar's changes never reach onChangeTitleBar, and bit 0x1L is never
        // set.
        setContainedBinding(this.titleBar);
        setRootTag(root);
        // Dirties this binding and the bar before the first frame, so the first pass writes the
        // title.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4L asks for a full rebind; 0x1L marks a change of the included bar and 0x2L
                // a new view model.
                mDirtyFlags = 0x4L;
        }
        // The bar is invalidated too, so its own next pass rewrites everything.
        titleBar.invalidateAll();
        // Schedules a single pass instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending pass in the bar counts as pending here, because executeBindings runs it.
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only viewmodel is accepted; any other id returns false and changes nothing.
        if (BR.viewmodel == variableId) {
            setViewmodel((com.soldalio.tablelampandroid.viewmodel.SetViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.soldalio.tablelampandroid.viewmodel.SetViewModel Viewmodel) {
        // Stores the reference only: no expression of this layout reads the view model.
        this.mViewmodel = Viewmodel;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwarded so the nested bar uses the same owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        titleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the title bar, is observed; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeTitleBar((com.soldalio.tablelampandroid.databinding.LayoutTitleBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleBar(com.soldalio.tablelampandroid.databinding.LayoutTitleBarBinding TitleBar, int fieldId) {
        // Only a change of the whole bar counts; any specific field id returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    // OR keeps any bits already waiting, such as a pending full rebind.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock lets changes that arrive during the pass set fresh
        // bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The title is a string resource, so only a full rebind writes it.
        if ((dirtyFlags & 0x4L) != 0) {
                // Example: a pass whose flags are just 0x1L, from a bar change alone, skips this
                // line and only runs the bar's pass.
                this.titleBar.setTitle(getRoot().getResources().getString(R.string.setting));
        }
        // Runs after setTitle, so the included bar shows the title in this same pass.
        executeBindingsOn(titleBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

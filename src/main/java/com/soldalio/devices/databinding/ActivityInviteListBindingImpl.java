/*
 * Concrete binding for activity_invite_list that locates four views and one included title bar at
 * construction. It passes them to the parent and registers itself on the root view. It tracks
 * pending work in a single dirty-flag field: invalidateAll sets it and requests a rebind, and
 * executeBindings clears it without updating any view. setVariable accepts only BR.viewmodel, and
 * the view model setter just stores the reference.
 */
package com.soldalio.devices.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soldalio.devices.BR;
import com.soldalio.devices.R;

public class ActivityInviteListBindingImpl extends ActivityInviteListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.auto_find_refresh, 2);
        sViewsWithIds.put(R.id.rv_invite_message, 3);
        // Ids fill slots 1 to 4 of the bindings array, and slot 0 is read back as the root
        // LinearLayout.
        sViewsWithIds.put(R.id.empty_view, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityInviteListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus four id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityInviteListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views go in the parent's parameter order, not slot order: slot 2 to autoFindRefresh,
        // slot 4 to emptyView and slot 3 to rvInviteMessage. If slot 1 is null, titleBar becomes
        // null; otherwise slot 1 is wrapped in its own title bar binding.
        super(bindingComponent, root, 0
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (bindings[1] != null) ? com.soldalio.devices.databinding.LayoutCommonTitleBarBinding.bind((android.view.View) bindings[1]) : null
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The root's tag was just cleared, and this stores the binding on it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value keeps hasPendingBindings true until executeBindings runs.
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
        // Returns false for every other id, leaving the stored view model unchanged.
        if (BR.viewmodel == variableId) {
            setViewmodel((com.soldalio.devices.viewmodel.InviteListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.soldalio.devices.viewmodel.InviteListViewModel Viewmodel) {
        // No dirty bit is set and no rebind is requested, so assigning a view model changes no
        // view.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields there is nothing to observe, so every change report is ignored.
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

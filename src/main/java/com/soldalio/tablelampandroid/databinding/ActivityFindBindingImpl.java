/*
 * Builds the concrete binding for activity_find. It locates the layout's views by index, wires the
 * included title bar as a child binding, and on a full rebind sets the title bar's title from the
 * find string resource. A dirty-flag word guarded by synchronized(this) records what must be
 * rebound: invalidateAll sets 0x4 and a title bar change sets 0x1. executeBindings copies and
 * clears that word before acting on it. Assigning the view model only stores it, and the binding
 * pass never reads it.
 */
package com.soldalio.tablelampandroid.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;

public class ActivityFindBindingImpl extends ActivityFindBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include sits in the view at index 0, and the title bar layout takes index 1 of a
        // bindings array that has 5 slots in all.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"layout_title_bar"},
            new int[] {1},
            new int[] {R.layout.layout_title_bar});
        // These views have ids but no binding expressions. Each is mapped to its slot in the
        // bindings array: banner 2, refresh layout 3, list 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_banner, 2);
        sViewsWithIds.put(R.id.auto_find_refresh, 3);
        sViewsWithIds.put(R.id.findRec, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityFindBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills a 5-entry array indexed as in sIncludes and
        // sViewsWithIds, with the root at 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityFindBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0 for observing the title bar binding, which
        // matches case 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (com.stx.xhb.androidx.XBanner) bindings[2]
            , (com.soldalio.tablelampandroid.databinding.LayoutTitleBarBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Makes this binding the title bar's container, so a rebind the title bar requests goes
        // through this binding.
        setContainedBinding(this.titleBar);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the all-ones starting value or any earlier bits
                // collapse to the single full-rebind bit.
                mDirtyFlags = 0x4L;
        }
        // The child is invalidated as well, because its pending state is not tracked in this
        // class's flags.
        titleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the title bar counts as pending here, since executeBindings runs it
        // through executeBindingsOn.
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 8 is accepted. Any other id leaves the binding unchanged and returns
        // false.
        if (8 == variableId) {
            setViewmodel((com.soldalio.tablelampandroid.viewmodel.FindViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.soldalio.tablelampandroid.viewmodel.FindViewModel Viewmodel) {
        // Only stores the reference; no dirty bit is set and no rebind is requested.
        this.mViewmodel = Viewmodel;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        titleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTitleBar((com.soldalio.tablelampandroid.databinding.LayoutTitleBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleBar(com.soldalio.tablelampandroid.databinding.LayoutTitleBarBinding TitleBar, int fieldId) {
        // Only field id 0 marks 0x1 and returns true. Other field ids return false, so no rebind
        // follows.
        if (fieldId == 0) {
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
        synchronized(this) {
            // Copying and clearing under the lock means changes that arrive during this pass set
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The title is set only on a full rebind. A title bar change alone (0x1) skips this but
        // still reaches executeBindingsOn below.
        if ((dirtyFlags & 0x4L) != 0) {
            titleBar.setTitle(getRoot().getResources().getString(R.string.find));
        }
        // Runs the title bar's own pending bindings now, after its title may have been set.
        executeBindingsOn(titleBar);
    }
    // all bits set until the first binding pass; 0x4L forces a full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Concrete binding for the minor privacy policy screen. The constructor maps three binding slots
 * (root, included title bar, web container), registers the title bar as a contained binding and
 * schedules a first pass. A long bit mask of dirty flags, guarded by synchronizing on this object,
 * records what needs rebinding; invalidateAll, onChangeTitleBar and executeBindings read and write
 * it. executeBindings sets the title bar text from a string resource and then runs the title bar's
 * own pending bindings. Invalidation and the lifecycle owner are forwarded to the included binding
 * so both stay in step.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.soldalio.tablelampandroid.R;

public class ActivityMinorPrivacyPolicyBindingImpl extends ActivityMinorPrivacyPolicyBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three slots in all; the title bar layout included under slot 0 (the root) is placed in
        // slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"layout_title_bar"},
            new int[] {1},
            new int[] {R.layout.layout_title_bar});
        // Maps the web_container id to slot 2, so mapBindings hands that view to the base
        // constructor's webContainer parameter.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.web_container, 2);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityMinorPrivacyPolicyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityMinorPrivacyPolicyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; local field 0 is the title bar, matching
        // the single case in onFieldChange.
        super(bindingComponent, root, 1
            , (com.soldalio.tablelampandroid.databinding.LayoutTitleBarBinding) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers the included binding so its change notices reach onFieldChange as local field
        // 0.
        setContainedBinding(this.titleBar);
        setRootTag(root);
        // Field initializers have already run by now, so this replaces the all-ones start value
        // with 0x4 and requests the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the bit executeBindings tests to set the title; 0x1 is set only by
                // onChangeTitleBar.
                mDirtyFlags = 0x4L;
        }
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
        // Pending work in the included title bar also counts, even when this object's own flags
        // are clear.
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 8: the "viewmodel" binding variable
        if (8 == variableId) {
            setViewmodel((com.soldalio.tablelampandroid.viewmodel.MinorPrivacyPolicyViewModel) variable);
        }
        else {
            // Any other id returns false, so the caller can tell this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.soldalio.tablelampandroid.viewmodel.MinorPrivacyPolicyViewModel Viewmodel) {
        // Only stores the reference: no dirty bit is set and no rebind is requested.
        this.mViewmodel = Viewmodel;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to the included binding so its observers follow the same
        // lifecycle.
        titleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The object is cast to the title bar binding type because local field 0 was
                // registered for it by setContainedBinding.
                return onChangeTitleBar((com.soldalio.tablelampandroid.databinding.LayoutTitleBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleBar(com.soldalio.tablelampandroid.databinding.LayoutTitleBarBinding TitleBar, int fieldId) {
        // 0: any property of the included binding changed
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
            // Takes a snapshot and clears the flags under the lock, so a change made while binding
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after invalidateAll the snapshot is 0x4, so the title is set; a snapshot of
        // only 0x1 from a title bar change skips this step.
        if ((dirtyFlags & 0x4L) != 0) {
                this.titleBar.setTitle(getRoot().getResources().getString(R.string.minor_privacy_policy));
        }
        // Runs even when no flag was set here, since the included binding keeps its own dirty
        // state.
        executeBindingsOn(titleBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

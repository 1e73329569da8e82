/*
 * Builds the concrete binding for activity_find_detail. It shows the progress bar only while the
 * view model's isLoading LiveData holds true, and on a full rebind sets the title bar's title from
 * the find_detail string. Dirty bits guarded by synchronized(this) track the sources: 0x1 title
 * bar, 0x2 isLoading value, 0x4 view model reference, 0x8 full rebind. setViewmodel and the
 * LiveData observer set bits and request a rebind. executeBindings then reads and clears the bits,
 * re-registers the LiveData, and applies the results.
 */
package com.soldalio.tablelampandroid.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;

public class ActivityFindDetailBindingImpl extends ActivityFindDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include sits in the view at index 0; the title bar layout takes index 2 of an 8-slot
        // bindings array.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"layout_title_bar"},
            new int[] {2},
            new int[] {R.layout.layout_title_bar});
        // Id-only views and their slots: title layout 3, title 4, date 5, H5 frame 6, web view 7.
        // The progress bar at 1 has a binding expression, so it is not listed here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleLayout, 3);
        sViewsWithIds.put(R.id.tvTitle, 4);
        sViewsWithIds.put(R.id.tvDate, 5);
        sViewsWithIds.put(R.id.activity_detail_h5, 6);
        sViewsWithIds.put(R.id.webView, 7);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityFindDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityFindDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2: slot 0 observes the title bar and slot 1 observes the isLoading
        // LiveData, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ProgressBar) bindings[1]
            , (com.soldalio.tablelampandroid.databinding.LayoutTitleBarBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.webkit.WebView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the tag mapBindings used to find the progress bar, like the root above, since it
        // is the one bound view besides the root.
        this.progressBar.setTag(null);
        setContainedBinding(this.titleBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so earlier bits collapse to the full-rebind bit 0x8.
                // This bit makes executeBindings recompute both the visibility and the title.
                mDirtyFlags = 0x8L;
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
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 8 is accepted; any other id changes nothing and returns false.
        if (8 == variableId) {
            setViewmodel((com.soldalio.tablelampandroid.viewmodel.FindDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.soldalio.tablelampandroid.viewmodel.FindDetailViewModel Viewmodel) {
        // Setting the reference, marking 0x4, notifying observers of property 8 and requesting a
        // rebind must all happen for the progress bar to follow the new model. The LiveData is
        // re-read in executeBindings, not here.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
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
            case 1 :
                return onChangeViewmodelIsLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleBar(com.soldalio.tablelampandroid.databinding.LayoutTitleBarBinding TitleBar, int fieldId) {
        // Only field id 0 sets 0x1 and returns true; any other field id returns false and triggers
        // no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewmodelIsLoading, int fieldId) {
        // Called when the observed isLoading LiveData emits. Field id 0 sets 0x2, which is inside
        // the 0xe mask, so the next pass recomputes visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock lets bits set during the pass wait for the next
            // pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewmodelIsLoadingGetValue = null;
        com.soldalio.tablelampandroid.viewmodel.FindDetailViewModel viewmodel = mViewmodel;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewmodelIsLoading = null;
        int viewmodelIsLoadingViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewmodelIsLoadingGetValue = false;

        // 0xe covers isLoading (0x2), view model (0x4) and full rebind (0x8). For example, after
        // setViewmodel only 0x4 is set, so this block runs while the title branch below does not.
        if ((dirtyFlags & 0xeL) != 0) {
            // read viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // read viewmodel
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewmodelJavaLangObjectNull) {
                    // read viewmodel.isLoading
                    viewmodelIsLoading = viewmodel.isLoading();
                }
            }

            // Moves observation slot 1 to the current LiveData. When the view model is null, the
            // null argument drops any earlier registration.
            updateLiveDataRegistration(1, viewmodelIsLoading);


            if ((dirtyFlags & 0xeL) != 0) {
                if (viewmodelIsLoading != null) {
                    // read viewmodel.isLoading.getValue()
                    viewmodelIsLoadingGetValue = viewmodelIsLoading.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodel.isLoading.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewmodelIsLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelIsLoadingGetValue);
                if((dirtyFlags & 0xeL) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewmodelIsLoadingGetValue) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodel.isLoading.getValue()) ? View.VISIBLE : View.GONE
                    viewmodelIsLoadingViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewmodelIsLoadingGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Visibility is written only when one of the 0xe bits was set, so a title bar change
            // alone (0x1) leaves the progress bar as it was.
            this.progressBar.setVisibility(viewmodelIsLoadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Set only on a full rebind, after the view-model-driven work above.
            titleBar.setTitle(getRoot().getResources().getString(R.string.find_detail));
        }
        // Runs the title bar's pending bindings after its title may have been changed.
        executeBindingsOn(titleBar);
    }
    // all bits set until the first binding pass; 0x8L forces a full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

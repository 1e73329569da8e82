/*
 * Looks up the views of the AI title bar once and keeps a bit set of pending changes. It writes
 * the title into tvTitle when the data binding framework runs executeBindings. setTitle and
 * invalidateAll only set dirty bits and request a rebind. executeBindings reads and clears those
 * bits under the same lock, then sets the text if either bit was set. The constructor ends with
 * invalidateAll, so the first rebind always writes the current title, even when none has been set
 * yet.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soldalio.tablelampandroid.BR;
import com.soldalio.tablelampandroid.R;

/**
 * Binds layout_title_bar_ai. Its one variable, title, is shown in tvTitle, which sits in slot 1
 * and is found by its view tag; the other views are found by id.
 */
public class LayoutTitleBarAiBindingImpl extends LayoutTitleBarAiBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root
        // view and slot 1 comes from its tag, so neither appears here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.ll_switch_container, 3);
        sViewsWithIds.put(R.id.tv_heuristic_qa, 4);
        sViewsWithIds.put(R.id.tv_tutoring_analysis, 5);
        sViewsWithIds.put(R.id.iv_title_right, 6);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    // flag 0x1L: title changed, flag 0x2L: invalidate all
    private long mDirtyFlags = -1L;


    public LayoutTitleBarAiBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the number of slots, 0 through 6, that the private constructor reads from the
        // array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    @SuppressWarnings("unchecked")
    private LayoutTitleBarAiBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The layout's binding tags are needed only by mapBindings, so they are cleared.
        // setRootTag then marks the root with this binding so a later bind on the same view can
        // find it.
        this.mboundView0.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 replaces any pending 0x1. Nothing is lost, because executeBindings
                // treats either bit the same way.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still due; executeBindings resets the flags to 0 when
            // it runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.title is recognised. Any other id leaves the state untouched and returns false.
        // A value for BR.title that is not a String fails the cast with ClassCastException.
        boolean variableSet = true;
        if (BR.title == variableId) {
            setTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            // Or-ing sets bit 0x1 and keeps a pending full invalidation (0x2) intact.
            mDirtyFlags |= 0x1L;
        }
        // Listeners hear of the new title now, while tvTitle itself changes only later, in
        // executeBindings.
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding observes no fields (local field count 0), so no field change ever asks for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and cleared under the lock. A setTitle that arrives during this
            // pass therefore sets a fresh bit and causes another pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String title = mTitle;
        if ((dirtyFlags & 0x3L) != 0) {
            // Runs for a title change (0x1) or a full invalidation (0x2). For example, flags 0x2
            // from the constructor give 0x2 & 0x3 = 2, so the current mTitle is written.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
    }
}

/*
 * Concrete binding for the poster background layout. It maps the tagged views of the inflated
 * hierarchy into an array and passes the entries to the abstract parent in the order its
 * constructor expects. The layout has no variables or observed fields, so setVariable accepts any
 * ID, onFieldChange ignores every change, and executeBindings only clears the dirty flag.
 * mDirtyFlags is read and written only inside blocks synchronized on the instance, and
 * invalidateAll sets it before requesting a rebind.
 */
package com.soldalio.devices.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soldalio.devices.R;

public class ItemPosterBackgroundBindingImpl extends ItemPosterBackgroundBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view ID to its slot in the array that mapBindings produces; slot 0 is left for
        // the root, so R.id.iv_qr_code, for example, lands in bindings[11].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cv_container, 1);
        sViewsWithIds.put(R.id.iv_background, 2);
        sViewsWithIds.put(R.id.rl_poster_content, 3);
        sViewsWithIds.put(R.id.rl_bubble_text, 4);
        sViewsWithIds.put(R.id.iv_head, 5);
        sViewsWithIds.put(R.id.tv_invite_message, 6);
        sViewsWithIds.put(R.id.rl_info_card, 7);
        sViewsWithIds.put(R.id.tv_tip, 8);
        sViewsWithIds.put(R.id.tv_app_name, 9);
        sViewsWithIds.put(R.id.tv_app_desc, 10);
        sViewsWithIds.put(R.id.iv_qr_code, 11);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ItemPosterBackgroundBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the array size: the root in slot 0 plus the eleven IDs registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ItemPosterBackgroundBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers here must match the table above; ivHead, for example, comes from
        // bindings[5], the slot given to R.id.iv_head.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            );
        // Slot 0 holds the root and is cast to FrameLayout, so the top element of the layout must
        // be a FrameLayout or this throws ClassCastException.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the one flag used; any nonzero value makes hasPendingBindings return
                // true until executeBindings resets it to 0.
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits are set until invalidateAll in the constructor replaces the value with 0x1L; in
     * either case hasPendingBindings reports true until executeBindings clears it.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Concrete binding for activity_invite_success_pic that looks up seventeen views by id in one pass
 * over the tree and hands them to the parent constructor. It tracks pending work in a single
 * dirty-flag field: construction and invalidateAll set it to a nonzero value and request a rebind.
 * executeBindings then clears the flag without touching any view. The view model reaches the
 * binding through setViewmodel or through setVariable with BR.viewmodel, and is only stored. No
 * observable fields are watched.
 */
package com.soldalio.devices.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soldalio.devices.BR;
import com.soldalio.devices.R;

public class ActivityInviteSuccessPicBindingImpl extends ActivityInviteSuccessPicBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_title_bar, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.rl_poster_container, 3);
        sViewsWithIds.put(R.id.vp_poster_backgrounds, 4);
        sViewsWithIds.put(R.id.rl_poster_content, 5);
        sViewsWithIds.put(R.id.rl_bubble_text, 6);
        sViewsWithIds.put(R.id.iv_head, 7);
        sViewsWithIds.put(R.id.tv_invite_message, 8);
        sViewsWithIds.put(R.id.rl_info_card, 9);
        sViewsWithIds.put(R.id.tv_tip, 10);
        sViewsWithIds.put(R.id.tv_app_name, 11);
        sViewsWithIds.put(R.id.tv_app_desc, 12);
        sViewsWithIds.put(R.id.iv_qr_code, 13);
        sViewsWithIds.put(R.id.tv_share_tip, 14);
        sViewsWithIds.put(R.id.ll_bottom_actions, 15);
        sViewsWithIds.put(R.id.ll_share_wechat, 16);
        // The seventeen ids fill slots 1 to 17 in the order listed, and slot 0 is read back as the
        // root LinearLayout.
        sViewsWithIds.put(R.id.ll_save_poster, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityInviteSuccessPicBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 slots cover 1 root and 17 id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityInviteSuccessPicBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's field order, not slot order. For example, slot 2
        // (iv_back) becomes ivBack, slot 13 (iv_qr_code) becomes ivQrCode, and slot 4
        // (vp_poster_backgrounds) is the last argument, vpPosterBackgrounds. A view missing from
        // the tree leaves its slot null, and the cast passes that null to the field.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (androidx.viewpager2.widget.ViewPager2) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // After its old tag is cleared, the root stores this binding as its tag.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings true until executeBindings resets it
                // to 0.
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
            setViewmodel((com.soldalio.devices.viewmodel.InviteSuccessPicViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.soldalio.devices.viewmodel.InviteSuccessPicViewModel Viewmodel) {
        // No dirty bit is set and no rebind is requested, so the views do not change.
        this.mViewmodel = Viewmodel;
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Fits the login_pad views into the ActivityLoginPadBinding fields and keeps the dirty-flag state
 * that the data binding runtime calls into. Construction maps the view tree into 14 slots, passes
 * the typed views to the base constructor, tags the root and schedules a first rebind. No
 * expression reads the view model, so executeBindings only clears the flags. hasPendingBindings is
 * true only between an invalidation and the next pass.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soldalio.tablelampandroid.BR;
import com.soldalio.tablelampandroid.R;

/**
 * Default (portrait) variant. Slot 0 is the root RelativeLayout and slots 1 to 13 the views found
 * by id.
 */
public class ActivityLoginPadBindingImpl extends ActivityLoginPadBinding  {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills. Every slot number
        // must stay below the 14 passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_student_mode, 1);
        sViewsWithIds.put(R.id.tv_sms_login, 2);
        sViewsWithIds.put(R.id.student_model_layout, 3);
        sViewsWithIds.put(R.id.ivQrCode, 4);
        sViewsWithIds.put(R.id.tv_qr_agree, 5);
        sViewsWithIds.put(R.id.password_model_layout, 6);
        sViewsWithIds.put(R.id.etPadPhone, 7);
        sViewsWithIds.put(R.id.etPadCode, 8);
        sViewsWithIds.put(R.id.btnPadSendCode, 9);
        sViewsWithIds.put(R.id.btnPadLogin, 10);
        sViewsWithIds.put(R.id.cbAgree, 11);
        sViewsWithIds.put(R.id.tv_agree, 12);
        sViewsWithIds.put(R.id.ivWechat, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Public entry the runtime uses when this layout is inflated or bound.
     */
    public ActivityLoginPadBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * The cast views go to the base constructor in its parameter order, not slot order, so slot 10
     * (btnPadLogin) comes first. If an inflated view's type differs from its cast, this throws
     * ClassCastException.
     */
    private ActivityLoginPadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means this binding observes no objects.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that data binding places on the layout root when it is inflated.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // Replaces the all-ones initial flags with the full-rebind bit and schedules the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which hasPendingBindings and executeBindings read under the
        // same monitor.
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
            // Any set bit means a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, which tells the caller this layout has no such variable. A
        // value of the wrong type throws ClassCastException at the cast.
        if (BR.viewmodel == variableId) {
            setViewmodel((com.soldalio.tablelampandroid.viewmodel.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.soldalio.tablelampandroid.viewmodel.LoginViewModel Viewmodel) {
        // Stores the reference only: no expression of this layout reads the view model.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are registered, so no observed change can make this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is written to the views, so the pass only resets the flags.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

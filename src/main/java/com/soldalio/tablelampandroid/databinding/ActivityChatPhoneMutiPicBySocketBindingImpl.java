/*
 * Finds each view of the socket chat layout through one mapping pass, passes them to the parent
 * constructor and links the included title bar binding. The root is mapped into an 18-slot array,
 * the title bar becomes a contained binding, and invalidateAll schedules the first
 * executeBindings. mDirtyFlags, guarded by synchronized(this), holds pending work. It is set to
 * 0x4 by invalidateAll, gains 0x1 when the title bar reports a whole-object change, and is reset
 * to 0 by executeBindings. Lifecycle owner, pending checks and invalidation are passed on to the
 * title bar binding as well.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.BR;
import com.soldalio.tablelampandroid.R;

public class ActivityChatPhoneMutiPicBySocketBindingImpl extends ActivityChatPhoneMutiPicBySocketBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eighteen slots: 0 holds the root LinearLayout, 1 the title bar binding, and 2 through 17
        // the ids put into sViewsWithIds.
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        // Slot 0 includes layout_title_bar_ai, and its binding is stored in slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"layout_title_bar_ai"},
            new int[] {1},
            new int[] {com.soldalio.tablelampandroid.R.layout.layout_title_bar_ai});
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id gets a fixed slot. For example, stop_button maps to 13, which the private
        // constructor casts to ImageButton and passes as stopButton.
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.rv_pic, 3);
        sViewsWithIds.put(R.id.chat_recycler_view, 4);
        sViewsWithIds.put(R.id.ll_wave, 5);
        sViewsWithIds.put(R.id.voice_wave_pressing, 6);
        sViewsWithIds.put(R.id.tv_voice_tip, 7);
        sViewsWithIds.put(R.id.ll_input_area, 8);
        sViewsWithIds.put(R.id.chat_input_layout, 9);
        sViewsWithIds.put(R.id.chat_input, 10);
        sViewsWithIds.put(R.id.view_line, 11);
        sViewsWithIds.put(R.id.mode_button, 12);
        sViewsWithIds.put(R.id.stop_button, 13);
        sViewsWithIds.put(R.id.tv_chat_send, 14);
        sViewsWithIds.put(R.id.txt_hold_say, 15);
        sViewsWithIds.put(R.id.rl_history, 16);
        sViewsWithIds.put(R.id.photo_view, 17);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityChatPhoneMutiPicBySocketBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the array in a single walk of the hierarchy rooted at root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityChatPhoneMutiPicBySocketBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: the title bar binding is the one observed field,
        // numbered 0 in onFieldChange. The casts must follow the parent constructor's parameter
        // order, not slot order; chatInput comes first yet reads slot 10.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageButton) bindings[12]
            , (com.github.chrisbanes.photoview.PhotoView) bindings[17]
            , (android.widget.RelativeLayout) bindings[16]
            , (com.soldalio.tablelampandroid.databinding.LayoutTitleBarAiBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[15]
            , (android.view.View) bindings[11]
            , (com.soldalio.tablelampandroid.ui.view.VoiceWaveBySoundView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the marker tag placed on the root LinearLayout for mapping.
        this.mboundView0.setTag(null);
        // Links the title bar so its field changes arrive in onFieldChange and its rebinds happen
        // inside executeBindings.
        setContainedBinding(this.rlTitle);
        // Attaches this binding to the root view for later lookup from the view.
        setRootTag(root);
        // Must follow field assignment because it calls rlTitle.invalidateAll and requests a
        // rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces, rather than ORs into, whatever was pending; any nonzero value counts
                // as pending in hasPendingBindings.
                mDirtyFlags = 0x4L;
        }
        rlTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks its own flags first under the lock, then asks the title bar, so pending work in
        // either one reports true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (rlTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only variable id 8 and casts it to the socket view model. A value of another
        // type would throw ClassCastException, and any other id returns false.
        if (8 == variableId) {
            setViewmodel((com.soldalio.tablelampandroid.viewmodel.PhoneChatMutiPicBySocketViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.soldalio.tablelampandroid.viewmodel.PhoneChatMutiPicBySocketViewModel Viewmodel) {
        // Stores the reference without marking anything dirty; executeBindings reads no view model
        // value.
        this.mViewmodel = Viewmodel;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included title bar observes LiveData with the same owner as this
        // screen.
        rlTitle.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRlTitle((com.soldalio.tablelampandroid.databinding.LayoutTitleBarAiBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRlTitle(com.soldalio.tablelampandroid.databinding.LayoutTitleBarAiBinding RlTitle, int fieldId) {
        // Only a BR._all notification marks bit 0x1; other field ids return false.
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
        synchronized(this) {
            // Reset before delegating, so a change triggered while the title bar binds sets a new
            // bit rather than being cleared.
            mDirtyFlags = 0;
        }
        executeBindingsOn(rlTitle);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

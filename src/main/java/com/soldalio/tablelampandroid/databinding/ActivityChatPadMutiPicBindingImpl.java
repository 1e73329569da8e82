/*
 * Concrete binding for activity_chat_pad_muti_pic that locates each view once and hands it to the
 * abstract parent. A static table pairs each view id with a slot number. The public constructor
 * asks mapBindings to fill a 30-slot array from the view tree, and the private constructor casts
 * each slot into the parent's fields in parameter order. A single dirty-flag long, guarded by
 * synchronized blocks, tracks whether a bind is pending; executeBindings only clears it and writes
 * no view property.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;

public class ActivityChatPadMutiPicBindingImpl extends ActivityChatPadMutiPicBinding   {

    /**
     * Null, so mapBindings treats no view as an included layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array, with slot 0 left for the root. For
     * example, R.id.iv_back goes to slot 1, and the private constructor casts bindings[1] to
     * ImageView for ivBack.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.ll_content, 2);
        sViewsWithIds.put(R.id.rv_pic, 3);
        sViewsWithIds.put(R.id.chat_recycler_view, 4);
        sViewsWithIds.put(R.id.ll_top_wave, 5);
        sViewsWithIds.put(R.id.voiceWaveView, 6);
        sViewsWithIds.put(R.id.iv_laba_status, 7);
        sViewsWithIds.put(R.id.tv_laba_status, 8);
        sViewsWithIds.put(R.id.ll_question_eg, 9);
        sViewsWithIds.put(R.id.tv_question_one, 10);
        sViewsWithIds.put(R.id.tv_question_two, 11);
        sViewsWithIds.put(R.id.tv_mode_tip, 12);
        sViewsWithIds.put(R.id.rl_input, 13);
        sViewsWithIds.put(R.id.ll_real_time_input, 14);
        sViewsWithIds.put(R.id.voice_wave_real_time, 15);
        sViewsWithIds.put(R.id.btn_close_real_time_voice, 16);
        sViewsWithIds.put(R.id.rl_pressing_input, 17);
        sViewsWithIds.put(R.id.voice_wave_pressing, 18);
        sViewsWithIds.put(R.id.txt_pressing_cancle, 19);
        sViewsWithIds.put(R.id.ll_press_input, 20);
        sViewsWithIds.put(R.id.txt_real_time_say, 21);
        sViewsWithIds.put(R.id.view_line, 22);
        sViewsWithIds.put(R.id.txt_hold_say, 23);
        sViewsWithIds.put(R.id.switch_button, 24);
        sViewsWithIds.put(R.id.ll_edit_input, 25);
        sViewsWithIds.put(R.id.chat_input, 26);
        sViewsWithIds.put(R.id.send_button, 27);
        sViewsWithIds.put(R.id.rl_history, 28);
        sViewsWithIds.put(R.id.photo_view, 29);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * The count 30 covers slot 0 for the root plus slots 1 to 29 from sViewsWithIds; a table index
     * of 30 or more would fall outside the array.
     */
    public ActivityChatPadMutiPicBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast must follow the parent constructor's parameter order, not slot order: bindings[16]
     * becomes btnCloseRealTimeVoice and bindings[26] becomes chatInput. Passing 0 as the local
     * field count means no observable fields are watched, which matches onFieldChange returning
     * false.
     */
    private ActivityChatPadMutiPicBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[16]
            , (android.widget.EditText) bindings[26]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[5]
            , (com.github.chrisbanes.photoview.PhotoView) bindings[29]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.ImageButton) bindings[27]
            , (android.widget.ImageButton) bindings[24]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.view.View) bindings[22]
            , (com.soldalio.tablelampandroid.ui.view.VoiceWaveView) bindings[18]
            , (com.soldalio.tablelampandroid.ui.view.VoiceWaveView) bindings[15]
            , (com.soldalio.tablelampandroid.ui.view.VoiceWaveView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the root carried from the layout; setRootTag then stores this binding on
        // the root, where DataBindingUtil.getBinding looks for it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This runs after the field initializer has set mDirtyFlags to all ones; it replaces that
        // value with 0x2 and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps the flag write consistent with executeBindings and hasPendingBindings;
        // requestRebind is called after the lock is released.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero flag means a bind is pending; once executeBindings sets the flags to 0, this
        // returns false until invalidateAll runs again.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than 8, which tells the caller the variable does not
        // belong to this layout; a value of the wrong type for id 8 fails at the cast.
        boolean variableSet = true;
        // 8 is the generated id of the "viewmodel" variable
        if (8 == variableId) {
            setViewmodel((com.soldalio.tablelampandroid.viewmodel.PadChatMutiPicViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.soldalio.tablelampandroid.viewmodel.PadChatMutiPicViewModel Viewmodel) {
        // Only stores the reference: no flag is set and no rebind is requested, so setting a
        // viewmodel changes no view.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields registered, there is no field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is all a bind does here; no view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

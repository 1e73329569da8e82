/*
 * Concrete binding for activity_chat_pad_muti_pic_by_socket that finds the 32 views listed in its
 * id table in one pass and passes them to the abstract parent. A static id-to-slot table drives
 * mapBindings, which returns a 33-slot array. The private constructor casts those slots into the
 * parent's parameter order. One dirty-flag long under synchronized blocks records whether a bind
 * is pending, and executeBindings just clears it without writing any view.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;

public class ActivityChatPadMutiPicBySocketBindingImpl extends ActivityChatPadMutiPicBySocketBinding   {

    /**
     * Null, so no slot is treated as an included layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Ties each view id to an index in the bindings array, starting at 1 because 0 holds the root;
     * for example, R.id.btn_stop maps to 29, which is read below as bindings[29] for btnStop.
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
        sViewsWithIds.put(R.id.ll_laba, 5);
        sViewsWithIds.put(R.id.iv_laba_status, 6);
        sViewsWithIds.put(R.id.tv_laba_status, 7);
        sViewsWithIds.put(R.id.ll_question_eg, 8);
        sViewsWithIds.put(R.id.tv_question_one, 9);
        sViewsWithIds.put(R.id.tv_question_two, 10);
        sViewsWithIds.put(R.id.tv_mode_tip, 11);
        sViewsWithIds.put(R.id.rl_input, 12);
        sViewsWithIds.put(R.id.rl_real_time_input, 13);
        sViewsWithIds.put(R.id.ll_voice_wave, 14);
        sViewsWithIds.put(R.id.voice_wave_real_time, 15);
        sViewsWithIds.put(R.id.btn_close_real_time_voice, 16);
        sViewsWithIds.put(R.id.rl_voice_thinking, 17);
        sViewsWithIds.put(R.id.tv_voice_thinking, 18);
        sViewsWithIds.put(R.id.btn_voice_stop_response, 19);
        sViewsWithIds.put(R.id.ll_press_input, 20);
        sViewsWithIds.put(R.id.txt_real_time_say, 21);
        sViewsWithIds.put(R.id.view_line, 22);
        sViewsWithIds.put(R.id.txt_hold_say, 23);
        sViewsWithIds.put(R.id.switch_button, 24);
        sViewsWithIds.put(R.id.ll_edit_input, 25);
        sViewsWithIds.put(R.id.chat_input, 26);
        sViewsWithIds.put(R.id.send_button, 27);
        sViewsWithIds.put(R.id.send_stop, 28);
        sViewsWithIds.put(R.id.btn_stop, 29);
        sViewsWithIds.put(R.id.rl_history, 30);
        sViewsWithIds.put(R.id.switch_heuristic, 31);
        sViewsWithIds.put(R.id.photo_view, 32);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Array size 33 is the root slot plus indices 1 to 32 from the table; any id added to the
     * table with a higher index needs this count raised.
     */
    public ActivityChatPadMutiPicBySocketBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    /**
     * Casts follow the parent's parameter order, not slot order: btnCloseRealTimeVoice comes from
     * slot 16, btnStop from 29 and btnVoiceStopResponse from 19. Passing 0 local fields means
     * nothing observable is registered.
     */
    private ActivityChatPadMutiPicBySocketBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[16]
            , (android.widget.ImageButton) bindings[29]
            , (android.widget.ImageButton) bindings[19]
            , (android.widget.EditText) bindings[26]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[14]
            , (com.github.chrisbanes.photoview.PhotoView) bindings[32]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.ImageButton) bindings[27]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.ImageButton) bindings[24]
            , (com.soldalio.tablelampandroid.ui.view.HeuristicSwitchView) bindings[31]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[21]
            , (android.view.View) bindings[22]
            , (com.soldalio.tablelampandroid.ui.view.VoiceWaveBySoundView) bindings[15]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the tag the root had from the layout; setRootTag then puts this binding on the
        // root so DataBindingUtil.getBinding can return it later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // By this point the field initializer has already set every flag bit; invalidateAll
        // replaces that with 0x2 and schedules a bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Written under the lock because executeBindings and hasPendingBindings read or
                // reset the same long; requestRebind follows outside the lock.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 8 is accepted; any other id returns false, so the caller knows this
        // layout has no such variable.
        boolean variableSet = true;
        // 8 is the generated id of the "viewmodel" variable
        if (8 == variableId) {
            setViewmodel((com.soldalio.tablelampandroid.viewmodel.PadChatMutiPicBySocketViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.soldalio.tablelampandroid.viewmodel.PadChatMutiPicBySocketViewModel Viewmodel) {
        // Stores the reference without touching the dirty flags, so no rebind follows from it.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed here, so no field change ever marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to 0 ends the pending state; no view property is set.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

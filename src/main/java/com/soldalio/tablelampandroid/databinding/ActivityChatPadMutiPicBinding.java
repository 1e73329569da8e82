/*
 * Gives the chat screen typed access to the views of the activity_chat_pad_muti_pic layout, plus a
 * slot for a PadChatMutiPicViewModel. The static inflate and bind methods pass the layout id to
 * the data binding runtime, which builds the concrete ActivityChatPadMutiPicBindingImpl. That
 * subclass locates each view and passes it into the protected constructor here, so every view
 * field is filled once and then stays fixed. Callers read the fields directly, and can store a
 * viewmodel through setViewmodel and read it back with getViewmodel.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.ui.view.VoiceWaveView;
import com.soldalio.tablelampandroid.viewmodel.PadChatMutiPicViewModel;

public abstract class ActivityChatPadMutiPicBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned exactly once in the constructor, so a reference read
   * from a binding always points at the view inflated with it; a new inflate yields new views.
   */
  @NonNull
  public final ImageButton btnCloseRealTimeVoice;

  @NonNull
  public final EditText chatInput;

  @NonNull
  public final RecyclerView chatRecyclerView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivLabaStatus;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llEditInput;

  @NonNull
  public final LinearLayout llPressInput;

  @NonNull
  public final LinearLayout llQuestionEg;

  @NonNull
  public final LinearLayout llRealTimeInput;

  @NonNull
  public final LinearLayout llTopWave;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final RelativeLayout rlHistory;

  @NonNull
  public final RelativeLayout rlInput;

  @NonNull
  public final RelativeLayout rlPressingInput;

  @NonNull
  public final RecyclerView rvPic;

  @NonNull
  public final ImageButton sendButton;

  @NonNull
  public final ImageButton switchButton;

  @NonNull
  public final TextView tvLabaStatus;

  @NonNull
  public final TextView tvModeTip;

  @NonNull
  public final TextView tvQuestionOne;

  @NonNull
  public final TextView tvQuestionTwo;

  @NonNull
  public final TextView txtHoldSay;

  @NonNull
  public final TextView txtPressingCancle;

  @NonNull
  public final TextView txtRealTimeSay;

  @NonNull
  public final View viewLine;

  @NonNull
  public final VoiceWaveView voiceWavePressing;

  @NonNull
  public final VoiceWaveView voiceWaveRealTime;

  @NonNull
  public final VoiceWaveView voiceWaveView;

  /**
   * Holds the viewmodel last passed to setViewmodel; it is null until a caller sets one, and it is
   * written by the subclass's setViewmodel because the setter is abstract here.
   */
  @Bindable
  protected PadChatMutiPicViewModel mViewmodel;

  /**
   * Takes the views in a fixed order that the subclass must match argument for argument; several
   * parameters share a type, so a swapped pair would still compile but bind the wrong view.
   */
  protected ActivityChatPadMutiPicBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton btnCloseRealTimeVoice, EditText chatInput,
      RecyclerView chatRecyclerView, ImageView ivBack, ImageView ivLabaStatus,
      LinearLayout llContent, LinearLayout llEditInput, LinearLayout llPressInput,
      LinearLayout llQuestionEg, LinearLayout llRealTimeInput, LinearLayout llTopWave,
      PhotoView photoView, RelativeLayout rlHistory, RelativeLayout rlInput,
      RelativeLayout rlPressingInput, RecyclerView rvPic, ImageButton sendButton,
      ImageButton switchButton, TextView tvLabaStatus, TextView tvModeTip, TextView tvQuestionOne,
      TextView tvQuestionTwo, TextView txtHoldSay, TextView txtPressingCancle,
      TextView txtRealTimeSay, View viewLine, VoiceWaveView voiceWavePressing,
      VoiceWaveView voiceWaveRealTime, VoiceWaveView voiceWaveView) {
    // The base class records the component, the root view and how many observable fields it must
    // watch before any view reference is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCloseRealTimeVoice = btnCloseRealTimeVoice;
    this.chatInput = chatInput;
    this.chatRecyclerView = chatRecyclerView;
    this.ivBack = ivBack;
    this.ivLabaStatus = ivLabaStatus;
    this.llContent = llContent;
    this.llEditInput = llEditInput;
    this.llPressInput = llPressInput;
    this.llQuestionEg = llQuestionEg;
    this.llRealTimeInput = llRealTimeInput;
    this.llTopWave = llTopWave;
    this.photoView = photoView;
    this.rlHistory = rlHistory;
    this.rlInput = rlInput;
    this.rlPressingInput = rlPressingInput;
    this.rvPic = rvPic;
    this.sendButton = sendButton;
    this.switchButton = switchButton;
    this.tvLabaStatus = tvLabaStatus;
    this.tvModeTip = tvModeTip;
    this.tvQuestionOne = tvQuestionOne;
    this.tvQuestionTwo = tvQuestionTwo;
    this.txtHoldSay = txtHoldSay;
    this.txtPressingCancle = txtPressingCancle;
    this.txtRealTimeSay = txtRealTimeSay;
    this.viewLine = viewLine;
    this.voiceWavePressing = voiceWavePressing;
    this.voiceWaveRealTime = voiceWaveRealTime;
    this.voiceWaveView = voiceWaveView;
  }

  /**
   * Left abstract so the concrete subclass decides what storing a viewmodel triggers.
   */
  public abstract void setViewmodel(@Nullable PadChatMutiPicViewModel viewmodel);

  /**
   * Returns the stored reference as is, or null when none was set.
   */
  @Nullable
  public PadChatMutiPicViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Uses the default component from DataBindingUtil; root supplies layout parameters, and when
   * attachToRoot is true the inflated view is added to it.
   */
  @NonNull
  public static ActivityChatPadMutiPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal always inflates activity_chat_pad_muti_pic and returns its binding, so the
   * caller cannot get another layout's binding from this method.
   */
  @NonNull
  @Deprecated
  public static ActivityChatPadMutiPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChatPadMutiPicBinding>inflateInternal(inflater, R.layout.activity_chat_pad_muti_pic, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the root view gets no layout parameters from
   * a container until the caller adds it to one.
   */
  @NonNull
  public static ActivityChatPadMutiPicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null root and attachToRoot false to inflateInternal; the explicit component is used
   * in place of the default one.
   */
  @NonNull
  @Deprecated
  public static ActivityChatPadMutiPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityChatPadMutiPicBinding>inflateInternal(inflater, R.layout.activity_chat_pad_muti_pic, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one, using the
   * default component.
   */
  public static ActivityChatPadMutiPicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the runtime returned this layout's binding, so the view passed in should be
   * the root of activity_chat_pad_muti_pic.
   */
  @Deprecated
  public static ActivityChatPadMutiPicBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityChatPadMutiPicBinding)bind(component, view, R.layout.activity_chat_pad_muti_pic);
  }
}

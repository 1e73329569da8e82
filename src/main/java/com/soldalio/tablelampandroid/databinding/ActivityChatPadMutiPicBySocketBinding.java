/*
 * Gives the socket-based chat screen typed access to the views of
 * activity_chat_pad_muti_pic_by_socket, including a HeuristicSwitchView, a VoiceWaveBySoundView
 * and separate stop buttons, plus a slot for a PadChatMutiPicBySocketViewModel. The inflate and
 * bind factories pass this layout id to the data binding runtime, which creates
 * ActivityChatPadMutiPicBySocketBindingImpl. That subclass locates each view and feeds it to the
 * protected constructor here. After that the view fields never change, and the viewmodel is
 * reached through setViewmodel and getViewmodel.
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
import com.soldalio.tablelampandroid.ui.view.HeuristicSwitchView;
import com.soldalio.tablelampandroid.ui.view.VoiceWaveBySoundView;
import com.soldalio.tablelampandroid.viewmodel.PadChatMutiPicBySocketViewModel;

public abstract class ActivityChatPadMutiPicBySocketBinding extends ViewDataBinding {
  /**
   * Every view field below is final and is filled once in the constructor from the view the
   * subclass located under the matching id.
   */
  @NonNull
  public final ImageButton btnCloseRealTimeVoice;

  @NonNull
  public final ImageButton btnStop;

  @NonNull
  public final ImageButton btnVoiceStopResponse;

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
  public final LinearLayout llLaba;

  @NonNull
  public final LinearLayout llPressInput;

  @NonNull
  public final LinearLayout llQuestionEg;

  @NonNull
  public final LinearLayout llVoiceWave;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final RelativeLayout rlHistory;

  @NonNull
  public final RelativeLayout rlInput;

  @NonNull
  public final RelativeLayout rlRealTimeInput;

  @NonNull
  public final RelativeLayout rlVoiceThinking;

  @NonNull
  public final RecyclerView rvPic;

  @NonNull
  public final ImageButton sendButton;

  @NonNull
  public final RelativeLayout sendStop;

  @NonNull
  public final ImageButton switchButton;

  /**
   * Typed as the app's HeuristicSwitchView, so callers reach its own methods without a cast.
   */
  @NonNull
  public final HeuristicSwitchView switchHeuristic;

  @NonNull
  public final TextView tvLabaStatus;

  @NonNull
  public final TextView tvModeTip;

  @NonNull
  public final TextView tvQuestionOne;

  @NonNull
  public final TextView tvQuestionTwo;

  @NonNull
  public final TextView tvVoiceThinking;

  @NonNull
  public final TextView txtHoldSay;

  @NonNull
  public final TextView txtRealTimeSay;

  @NonNull
  public final View viewLine;

  /**
   * The one wave view field in this binding, typed as VoiceWaveBySoundView.
   */
  @NonNull
  public final VoiceWaveBySoundView voiceWaveRealTime;

  /**
   * Null until setViewmodel is called; it is written by the concrete subclass's setViewmodel.
   */
  @Bindable
  protected PadChatMutiPicBySocketViewModel mViewmodel;

  /**
   * Parameters arrive in a fixed order that the subclass must follow exactly. Many share a type,
   * such as the three ImageButtons at the start, so a swap would compile but bind the wrong view.
   */
  protected ActivityChatPadMutiPicBySocketBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton btnCloseRealTimeVoice, ImageButton btnStop,
      ImageButton btnVoiceStopResponse, EditText chatInput, RecyclerView chatRecyclerView,
      ImageView ivBack, ImageView ivLabaStatus, LinearLayout llContent, LinearLayout llEditInput,
      LinearLayout llLaba, LinearLayout llPressInput, LinearLayout llQuestionEg,
      LinearLayout llVoiceWave, PhotoView photoView, RelativeLayout rlHistory,
      RelativeLayout rlInput, RelativeLayout rlRealTimeInput, RelativeLayout rlVoiceThinking,
      RecyclerView rvPic, ImageButton sendButton, RelativeLayout sendStop,
      ImageButton switchButton, HeuristicSwitchView switchHeuristic, TextView tvLabaStatus,
      TextView tvModeTip, TextView tvQuestionOne, TextView tvQuestionTwo, TextView tvVoiceThinking,
      TextView txtHoldSay, TextView txtRealTimeSay, View viewLine,
      VoiceWaveBySoundView voiceWaveRealTime) {
    // The base class stores the component and root and sizes its observable-field tracking from
    // _localFieldCount before the view references are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCloseRealTimeVoice = btnCloseRealTimeVoice;
    this.btnStop = btnStop;
    this.btnVoiceStopResponse = btnVoiceStopResponse;
    this.chatInput = chatInput;
    this.chatRecyclerView = chatRecyclerView;
    this.ivBack = ivBack;
    this.ivLabaStatus = ivLabaStatus;
    this.llContent = llContent;
    this.llEditInput = llEditInput;
    this.llLaba = llLaba;
    this.llPressInput = llPressInput;
    this.llQuestionEg = llQuestionEg;
    this.llVoiceWave = llVoiceWave;
    this.photoView = photoView;
    this.rlHistory = rlHistory;
    this.rlInput = rlInput;
    this.rlRealTimeInput = rlRealTimeInput;
    this.rlVoiceThinking = rlVoiceThinking;
    this.rvPic = rvPic;
    this.sendButton = sendButton;
    this.sendStop = sendStop;
    this.switchButton = switchButton;
    this.switchHeuristic = switchHeuristic;
    this.tvLabaStatus = tvLabaStatus;
    this.tvModeTip = tvModeTip;
    this.tvQuestionOne = tvQuestionOne;
    this.tvQuestionTwo = tvQuestionTwo;
    this.tvVoiceThinking = tvVoiceThinking;
    this.txtHoldSay = txtHoldSay;
    this.txtRealTimeSay = txtRealTimeSay;
    this.viewLine = viewLine;
    this.voiceWaveRealTime = voiceWaveRealTime;
  }

  /**
   * Left abstract so the concrete binding decides what else happens when a viewmodel is stored.
   */
  public abstract void setViewmodel(@Nullable PadChatMutiPicBySocketViewModel viewmodel);

  /**
   * Returns the stored viewmodel, or null if none was set.
   */
  @Nullable
  public PadChatMutiPicBySocketViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Passes the default component from DataBindingUtil; root lends its layout parameters, and
   * attachToRoot true adds the inflated view to it.
   */
  @NonNull
  public static ActivityChatPadMutiPicBySocketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal always inflates activity_chat_pad_muti_pic_by_socket here, so the result is
   * this layout's binding whatever the caller passes.
   */
  @NonNull
  @Deprecated
  public static ActivityChatPadMutiPicBySocketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChatPadMutiPicBySocketBinding>inflateInternal(inflater, R.layout.activity_chat_pad_muti_pic_by_socket, root, attachToRoot, component);
  }

  /**
   * Same as the two-argument form with the default component: no parent and no attaching.
   */
  @NonNull
  public static ActivityChatPadMutiPicBySocketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * A null root and false attachToRoot mean the returned root view has no container layout
   * parameters yet.
   */
  @NonNull
  @Deprecated
  public static ActivityChatPadMutiPicBySocketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityChatPadMutiPicBySocketBinding>inflateInternal(inflater, R.layout.activity_chat_pad_muti_pic_by_socket, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout rather than inflating again.
   */
  public static ActivityChatPadMutiPicBySocketBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The downcast relies on the runtime mapping this layout id to this binding type, so the view
   * should be the root of that layout.
   */
  @Deprecated
  public static ActivityChatPadMutiPicBySocketBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityChatPadMutiPicBySocketBinding)bind(component, view, R.layout.activity_chat_pad_muti_pic_by_socket);
  }
}

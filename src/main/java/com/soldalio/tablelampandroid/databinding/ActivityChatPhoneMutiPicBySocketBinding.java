/*
 * Describes the socket chat screen: a picture strip, a chat list, a voice-wave row with a tip
 * text, a card holding the text input with mode, stop and send controls, hold-to-talk text, a
 * history panel and a zoomable photo view. Each view is exposed as a final field next to the
 * screen's view model. The static inflate and bind overloads build an instance from
 * activity_chat_phone_muti_pic_by_socket. The concrete subclass fills the fields through the
 * protected constructor and defines setViewmodel, so a view model can only be attached after
 * inflation or binding.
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
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.ui.view.VoiceWaveBySoundView;
import com.soldalio.tablelampandroid.viewmodel.PhoneChatMutiPicBySocketViewModel;

public abstract class ActivityChatPhoneMutiPicBySocketBinding extends ViewDataBinding {
  @NonNull
  public final EditText chatInput;

  @NonNull
  public final LinearLayout chatInputLayout;

  @NonNull
  public final RecyclerView chatRecyclerView;

  @NonNull
  public final ImageView ivBack;

  /**
   * The card that wraps the input row, a CardView typed separately from the inner chatInputLayout.
   */
  @NonNull
  public final CardView llInputArea;

  @NonNull
  public final LinearLayout llWave;

  @NonNull
  public final ImageButton modeButton;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final RelativeLayout rlHistory;

  /**
   * A nested binding for the included title bar layout; its views are reached through it rather
   * than through this class.
   */
  @NonNull
  public final LayoutTitleBarAiBinding rlTitle;

  @NonNull
  public final RecyclerView rvPic;

  @NonNull
  public final ImageButton stopButton;

  @NonNull
  public final TextView tvChatSend;

  @NonNull
  public final TextView tvVoiceTip;

  @NonNull
  public final TextView txtHoldSay;

  @NonNull
  public final View viewLine;

  /**
   * Custom wave view from the app's own ui.view package, placed inside llWave next to tvVoiceTip.
   */
  @NonNull
  public final VoiceWaveBySoundView voiceWavePressing;

  /**
   * Assigned only by the subclass's setViewmodel, so getViewmodel returns null before that call.
   */
  @Bindable
  protected PhoneChatMutiPicBySocketViewModel mViewmodel;

  /**
   * Receives views already found and cast by the subclass. _localFieldCount is the number of
   * observed slots, which the subclass sets to 1 for the title bar.
   */
  protected ActivityChatPhoneMutiPicBySocketBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText chatInput, LinearLayout chatInputLayout,
      RecyclerView chatRecyclerView, ImageView ivBack, CardView llInputArea, LinearLayout llWave,
      ImageButton modeButton, PhotoView photoView, RelativeLayout rlHistory,
      LayoutTitleBarAiBinding rlTitle, RecyclerView rvPic, ImageButton stopButton,
      TextView tvChatSend, TextView tvVoiceTip, TextView txtHoldSay, View viewLine,
      VoiceWaveBySoundView voiceWavePressing) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatInput = chatInput;
    this.chatInputLayout = chatInputLayout;
    this.chatRecyclerView = chatRecyclerView;
    this.ivBack = ivBack;
    this.llInputArea = llInputArea;
    this.llWave = llWave;
    this.modeButton = modeButton;
    this.photoView = photoView;
    this.rlHistory = rlHistory;
    this.rlTitle = rlTitle;
    this.rvPic = rvPic;
    this.stopButton = stopButton;
    this.tvChatSend = tvChatSend;
    this.tvVoiceTip = tvVoiceTip;
    this.txtHoldSay = txtHoldSay;
    this.viewLine = viewLine;
    this.voiceWavePressing = voiceWavePressing;
  }

  public abstract void setViewmodel(@Nullable PhoneChatMutiPicBySocketViewModel viewmodel);

  @Nullable
  public PhoneChatMutiPicBySocketViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityChatPhoneMutiPicBySocketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to DataBindingUtil's default component, so globally registered binding adapters
    // are used.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChatPhoneMutiPicBySocketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root contributes layout parameters only and the inflated tree stays
    // detached.
    return ViewDataBinding.<ActivityChatPhoneMutiPicBySocketBinding>inflateInternal(inflater, R.layout.activity_chat_phone_muti_pic_by_socket, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChatPhoneMutiPicBySocketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChatPhoneMutiPicBySocketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root has default layout parameters until the caller adds
    // it somewhere.
    return ViewDataBinding.<ActivityChatPhoneMutiPicBySocketBinding>inflateInternal(inflater, R.layout.activity_chat_phone_muti_pic_by_socket, null, false, component);
  }

  public static ActivityChatPhoneMutiPicBySocketBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChatPhoneMutiPicBySocketBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds to an existing hierarchy inflated from this layout rather than creating new views.
    return (ActivityChatPhoneMutiPicBySocketBinding)bind(component, view, R.layout.activity_chat_phone_muti_pic_by_socket);
  }
}

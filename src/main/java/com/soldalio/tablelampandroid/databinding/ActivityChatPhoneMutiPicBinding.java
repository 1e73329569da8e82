/*
 * Describes a chat screen with a picture strip, a chat list, three suggested-question texts, an
 * input row that switches between typing and hold-to-talk, a history panel and a zoomable photo
 * view. Each view is exposed as a final field, and the screen's view model is held alongside them.
 * The static inflate and bind overloads build an instance from the layout resource. The concrete
 * subclass fills the fields through the protected constructor and decides what setViewmodel does,
 * so callers inflate or bind first and attach a view model afterwards.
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.PhoneChatMutiPicViewModel;

public abstract class ActivityChatPhoneMutiPicBinding extends ViewDataBinding {
  @NonNull
  public final EditText chatInput;

  @NonNull
  public final LinearLayout chatInputLayout;

  @NonNull
  public final RecyclerView chatRecyclerView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageButton modeButton;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final RelativeLayout rlHistory;

  /**
   * A nested binding for the included title bar layout rather than a plain view, so the title
   * bar's own views are reached through this object.
   */
  @NonNull
  public final LayoutTitleBarAiBinding rlTitle;

  @NonNull
  public final RecyclerView rvPic;

  @NonNull
  public final ImageButton sendButton;

  @NonNull
  public final ScrollView svTipInfo;

  @NonNull
  public final TextView tvQuestionOne;

  @NonNull
  public final TextView tvQuestionThree;

  @NonNull
  public final TextView tvQuestionTwo;

  @NonNull
  public final TextView txtHoldSay;

  @NonNull
  public final View viewLine;

  /**
   * Written only by the subclass's setViewmodel; getViewmodel returns null until that has been
   * called.
   */
  @Bindable
  protected PhoneChatMutiPicViewModel mViewmodel;

  /**
   * Every view argument arrives already located and cast by the subclass. _localFieldCount tells
   * the base class how many observable slots to track; the subclass passes 1, for the title bar
   * binding.
   */
  protected ActivityChatPhoneMutiPicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText chatInput, LinearLayout chatInputLayout, RecyclerView chatRecyclerView,
      ImageView ivBack, ImageButton modeButton, PhotoView photoView, RelativeLayout rlHistory,
      LayoutTitleBarAiBinding rlTitle, RecyclerView rvPic, ImageButton sendButton,
      ScrollView svTipInfo, TextView tvQuestionOne, TextView tvQuestionThree,
      TextView tvQuestionTwo, TextView txtHoldSay, View viewLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatInput = chatInput;
    this.chatInputLayout = chatInputLayout;
    this.chatRecyclerView = chatRecyclerView;
    this.ivBack = ivBack;
    this.modeButton = modeButton;
    this.photoView = photoView;
    this.rlHistory = rlHistory;
    this.rlTitle = rlTitle;
    this.rvPic = rvPic;
    this.sendButton = sendButton;
    this.svTipInfo = svTipInfo;
    this.tvQuestionOne = tvQuestionOne;
    this.tvQuestionThree = tvQuestionThree;
    this.tvQuestionTwo = tvQuestionTwo;
    this.txtHoldSay = txtHoldSay;
    this.viewLine = viewLine;
  }

  public abstract void setViewmodel(@Nullable PhoneChatMutiPicViewModel viewmodel);

  @Nullable
  public PhoneChatMutiPicViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityChatPhoneMutiPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, so any binding adapters registered there apply
    // to this layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChatPhoneMutiPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_chat_phone_muti_pic. When attachToRoot is false, root only supplies layout
    // parameters and the new views are not added to it.
    return ViewDataBinding.<ActivityChatPhoneMutiPicBinding>inflateInternal(inflater, R.layout.activity_chat_phone_muti_pic, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChatPhoneMutiPicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChatPhoneMutiPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view to
    // a hierarchy itself.
    return ViewDataBinding.<ActivityChatPhoneMutiPicBinding>inflateInternal(inflater, R.layout.activity_chat_phone_muti_pic, null, false, component);
  }

  public static ActivityChatPhoneMutiPicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChatPhoneMutiPicBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view hierarchy already inflated from this layout instead of inflating a new one.
    return (ActivityChatPhoneMutiPicBinding)bind(component, view, R.layout.activity_chat_phone_muti_pic);
  }
}

/*
 * Exposes the views of the activity_invite_success_pic layout as final fields and holds an
 * InviteSuccessPicViewModel. There are seventeen view fields: three ImageViews, five
 * LinearLayouts, three RelativeLayouts, five TextViews and one ViewPager2. The inflate methods
 * build a new tree from the layout, while bind wraps an existing one. Each overload without a
 * component argument passes DataBindingUtil's default component to the overload that takes one.
 * Only the view model setter is left to the concrete subclass, which also decides which view fills
 * each field.
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.soldalio.devices.R;
import com.soldalio.devices.viewmodel.InviteSuccessPicViewModel;

public abstract class ActivityInviteSuccessPicBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final LinearLayout llBottomActions;

  @NonNull
  public final LinearLayout llSavePoster;

  @NonNull
  public final LinearLayout llShareWechat;

  /**
   * Declared as a LinearLayout, so the subclass casts its looked-up view to that type, and the
   * layout's view must match.
   */
  @NonNull
  public final LinearLayout rlBubbleText;

  /**
   * Also a LinearLayout, so the same cast rule applies.
   */
  @NonNull
  public final LinearLayout rlInfoCard;

  @NonNull
  public final RelativeLayout rlPosterContainer;

  @NonNull
  public final RelativeLayout rlPosterContent;

  @NonNull
  public final RelativeLayout rlTitleBar;

  @NonNull
  public final TextView tvAppDesc;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvInviteMessage;

  @NonNull
  public final TextView tvShareTip;

  @NonNull
  public final TextView tvTip;

  /**
   * A ViewPager2 shows no pages until an adapter is set on it.
   */
  @NonNull
  public final ViewPager2 vpPosterBackgrounds;

  @Bindable
  protected InviteSuccessPicViewModel mViewmodel;

  /**
   * Takes the seventeen views in field declaration order. Several arguments share a type, so
   * passing them out of order would still compile but would put the wrong view in a field.
   */
  protected ActivityInviteSuccessPicBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivBack, ImageView ivHead, ImageView ivQrCode,
      LinearLayout llBottomActions, LinearLayout llSavePoster, LinearLayout llShareWechat,
      LinearLayout rlBubbleText, LinearLayout rlInfoCard, RelativeLayout rlPosterContainer,
      RelativeLayout rlPosterContent, RelativeLayout rlTitleBar, TextView tvAppDesc,
      TextView tvAppName, TextView tvInviteMessage, TextView tvShareTip, TextView tvTip,
      ViewPager2 vpPosterBackgrounds) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivHead = ivHead;
    this.ivQrCode = ivQrCode;
    this.llBottomActions = llBottomActions;
    this.llSavePoster = llSavePoster;
    this.llShareWechat = llShareWechat;
    this.rlBubbleText = rlBubbleText;
    this.rlInfoCard = rlInfoCard;
    this.rlPosterContainer = rlPosterContainer;
    this.rlPosterContent = rlPosterContent;
    this.rlTitleBar = rlTitleBar;
    this.tvAppDesc = tvAppDesc;
    this.tvAppName = tvAppName;
    this.tvInviteMessage = tvInviteMessage;
    this.tvShareTip = tvShareTip;
    this.tvTip = tvTip;
    this.vpPosterBackgrounds = vpPosterBackgrounds;
  }

  /**
   * Implemented by the subclass; until it is called, getViewmodel returns null.
   */
  public abstract void setViewmodel(@Nullable InviteSuccessPicViewModel viewmodel);

  @Nullable
  public InviteSuccessPicViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityInviteSuccessPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInviteSuccessPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated tree is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<ActivityInviteSuccessPicBinding>inflateInternal(inflater, R.layout.activity_invite_success_pic, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityInviteSuccessPicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInviteSuccessPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The tree is inflated with no parent, so the caller must attach getRoot() itself.
    return ViewDataBinding.<ActivityInviteSuccessPicBinding>inflateInternal(inflater, R.layout.activity_invite_success_pic, null, false, component);
  }

  public static ActivityInviteSuccessPicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityInviteSuccessPicBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view is the root of a tree inflated from activity_invite_success_pic.
    return (ActivityInviteSuccessPicBinding)bind(component, view, R.layout.activity_invite_success_pic);
  }
}

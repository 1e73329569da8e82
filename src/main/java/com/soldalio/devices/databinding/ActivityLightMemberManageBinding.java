/*
 * Exposes the views of the activity_light_member_manage layout as final fields and holds a
 * LightMeberManageViewModel. The fields include a MaterialButton, a CardView, three LinearLayouts,
 * a RecyclerView, two TextViews and a nested binding for the title bar. The inflate methods build
 * a new tree from the layout, while bind wraps an existing one. Each overload without a component
 * argument passes DataBindingUtil's default component to the overload that takes one. A concrete
 * subclass supplies the view model setter and passes the views in through the constructor.
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.soldalio.devices.R;
import com.soldalio.devices.viewmodel.LightMeberManageViewModel;

public abstract class ActivityLightMemberManageBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnInviteMember;

  @NonNull
  public final CardView cardCurrentDevice;

  @NonNull
  public final LinearLayout deviceManageLayoutRoot;

  @NonNull
  public final LinearLayout llNoMember;

  @NonNull
  public final LinearLayout llSwitchDevice;

  @NonNull
  public final RecyclerView rvMemberList;

  /**
   * Holds a nested binding object rather than a View, and the title bar's own views are reached
   * through it.
   */
  @NonNull
  public final TitleBarLightMemberManageBinding titleBar;

  @NonNull
  public final TextView tvLightName;

  @NonNull
  public final TextView tvLightStatus;

  @Bindable
  protected LightMeberManageViewModel mViewmodel;

  /**
   * Takes the views in field declaration order. The three LinearLayouts and the two TextViews
   * share types, so a swapped argument would compile but put the wrong view in a field.
   */
  protected ActivityLightMemberManageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnInviteMember, CardView cardCurrentDevice,
      LinearLayout deviceManageLayoutRoot, LinearLayout llNoMember, LinearLayout llSwitchDevice,
      RecyclerView rvMemberList, TitleBarLightMemberManageBinding titleBar,
      TextView tvLightName, TextView tvLightStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnInviteMember = btnInviteMember;
    this.cardCurrentDevice = cardCurrentDevice;
    this.deviceManageLayoutRoot = deviceManageLayoutRoot;
    this.llNoMember = llNoMember;
    this.llSwitchDevice = llSwitchDevice;
    this.rvMemberList = rvMemberList;
    this.titleBar = titleBar;
    this.tvLightName = tvLightName;
    this.tvLightStatus = tvLightStatus;
  }

  /**
   * Implemented by the subclass; getViewmodel returns null until a value has been stored.
   */
  public abstract void setViewmodel(@Nullable LightMeberManageViewModel viewmodel);

  @Nullable
  public LightMeberManageViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityLightMemberManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLightMemberManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the new tree is not
    // added to it.
    return ViewDataBinding.<ActivityLightMemberManageBinding>inflateInternal(inflater, R.layout.activity_light_member_manage, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLightMemberManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLightMemberManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The tree comes back without a parent, so the caller must attach getRoot() itself, for
    // example through setContentView.
    return ViewDataBinding.<ActivityLightMemberManageBinding>inflateInternal(inflater, R.layout.activity_light_member_manage, null, false, component);
  }

  public static ActivityLightMemberManageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLightMemberManageBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view is the root of a tree inflated from activity_light_member_manage.
    return (ActivityLightMemberManageBinding)bind(component, view, R.layout.activity_light_member_manage);
  }
}

/*
 * Typed holder for the views of the fragment_wifi_connecting_simple layout: four ImageViews, a
 * ProgressBar and an included title bar, plus a DeviceNetworkViewModel variable. Every static
 * inflate and bind factory passes this layout's resource id to ViewDataBinding and casts the
 * result to this type. The concrete subclass fills the final view fields once in its constructor
 * and implements setViewmodel. After construction only mViewmodel can change.
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.devices.R;
import com.soldalio.devices.viewmodel.DeviceNetworkViewModel;

public abstract class FragmentWifiConnectingSimpleBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivStep1;

  @NonNull
  public final ImageView ivStep2;

  @NonNull
  public final ImageView ivStep3;

  @NonNull
  public final ImageView ivStep4;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The title bar is an included layout, so it is exposed as its own binding object wrapping that
   * view rather than as a plain view.
   */
  @NonNull
  public final LayoutCommonTitleBarBinding titleBar;

  @Bindable
  protected DeviceNetworkViewModel mViewmodel;

  protected FragmentWifiConnectingSimpleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivStep1, ImageView ivStep2, ImageView ivStep3,
      ImageView ivStep4, ProgressBar progressBar, LayoutCommonTitleBarBinding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivStep1 = ivStep1;
    this.ivStep2 = ivStep2;
    this.ivStep3 = ivStep3;
    this.ivStep4 = ivStep4;
    this.progressBar = progressBar;
    this.titleBar = titleBar;
  }

  public abstract void setViewmodel(@Nullable DeviceNetworkViewModel viewmodel);

  @Nullable
  public DeviceNetworkViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Fills in DataBindingUtil's default component. With attachToRoot false, the parent only
   * supplies layout parameters and the caller adds the view itself.
   */
  @NonNull
  public static FragmentWifiConnectingSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentWifiConnectingSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWifiConnectingSimpleBinding>inflateInternal(inflater, R.layout.fragment_wifi_connecting_simple, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWifiConnectingSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and no attach, so the returned root has no parent layout parameters.
   */
  @Deprecated
  @NonNull
  public static FragmentWifiConnectingSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentWifiConnectingSimpleBinding>inflateInternal(inflater, R.layout.fragment_wifi_connecting_simple, null, false, component);
  }

  @NonNull
  public static FragmentWifiConnectingSimpleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be a root inflated from fragment_wifi_connecting_simple, since the lookup result
   * is cast straight to this type.
   */
  @Deprecated
  @NonNull
  public static FragmentWifiConnectingSimpleBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentWifiConnectingSimpleBinding)bind(component, view, R.layout.fragment_wifi_connecting_simple);
  }
}

/*
 * Typed holder for the fragment_wifi_info layout's views: two EditTexts, two ImageViews, a
 * MaterialButton, a FrameLayout and two included layouts, plus a DeviceNetworkViewModel variable.
 * Every static inflate and bind factory passes fragment_wifi_info to ViewDataBinding and casts the
 * result to this type. The short overloads fill in DataBindingUtil's default component. The
 * subclass assigns the final view fields once in its constructor and implements setViewmodel, and
 * getViewmodel returns whatever was stored last.
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.soldalio.devices.R;
import com.soldalio.devices.viewmodel.DeviceNetworkViewModel;

public abstract class FragmentWifiInfoBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnNext;

  @NonNull
  public final ImageView btnSelectWifi;

  @NonNull
  public final ImageView btnTogglePassword;

  /**
   * An included layout, wrapped in its own binding, so its child views are reached through this
   * object rather than directly. The same applies to titleBar.
   */
  @NonNull
  public final DevicesLayoutCommonContextOneBinding commonContext;

  @NonNull
  public final EditText editWifiName;

  @NonNull
  public final EditText editWifiPassword;

  @NonNull
  public final LayoutCommonTitleBarBinding titleBar;

  @NonNull
  public final FrameLayout wifiNameContainer;

  @Bindable
  protected DeviceNetworkViewModel mViewmodel;

  protected FragmentWifiInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnNext, ImageView btnSelectWifi, ImageView btnTogglePassword,
      DevicesLayoutCommonContextOneBinding commonContext, EditText editWifiName,
      EditText editWifiPassword, LayoutCommonTitleBarBinding titleBar,
      FrameLayout wifiNameContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
    this.btnSelectWifi = btnSelectWifi;
    this.btnTogglePassword = btnTogglePassword;
    this.commonContext = commonContext;
    this.editWifiName = editWifiName;
    this.editWifiPassword = editWifiPassword;
    this.titleBar = titleBar;
    this.wifiNameContainer = wifiNameContainer;
  }

  public abstract void setViewmodel(@Nullable DeviceNetworkViewModel viewmodel);

  @Nullable
  public DeviceNetworkViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * With attachToRoot false, the parent only supplies layout parameters and the returned view is
   * not added to it.
   */
  @NonNull
  public static FragmentWifiInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentWifiInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWifiInfoBinding>inflateInternal(inflater, R.layout.fragment_wifi_info, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWifiInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes no parent and false for attach, so the caller must add the returned root to a hierarchy
   * itself.
   */
  @Deprecated
  @NonNull
  public static FragmentWifiInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentWifiInfoBinding>inflateInternal(inflater, R.layout.fragment_wifi_info, null, false, component);
  }

  @NonNull
  public static FragmentWifiInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Expects the root of a fragment_wifi_info view, since the result is cast to this type.
   */
  @Deprecated
  @NonNull
  public static FragmentWifiInfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWifiInfoBinding)bind(component, view, R.layout.fragment_wifi_info);
  }
}

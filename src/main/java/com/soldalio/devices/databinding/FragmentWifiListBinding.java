/*
 * Typed holder for the fragment_wifi_list layout: a single RecyclerView plus a
 * DeviceNetworkViewModel variable. The static inflate and bind overloads differ only in parent,
 * attach flag and component. The short forms fill in DataBindingUtil's default component, and all
 * of them route to ViewDataBinding with this layout id and cast the result. The subclass sets the
 * RecyclerView field once and implements setViewmodel.
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalio.devices.R;
import com.soldalio.devices.viewmodel.DeviceNetworkViewModel;

public abstract class FragmentWifiListBinding extends ViewDataBinding {
  /**
   * The only view this binding exposes, assigned once at construction.
   */
  @NonNull
  public final RecyclerView recyclerWifiList;

  @Bindable
  protected DeviceNetworkViewModel mViewmodel;

  protected FragmentWifiListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerWifiList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerWifiList = recyclerWifiList;
  }

  public abstract void setViewmodel(@Nullable DeviceNetworkViewModel viewmodel);

  @Nullable
  public DeviceNetworkViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * With attachToRoot false, the parent only gives layout parameters and the caller attaches the
   * view.
   */
  @NonNull
  public static FragmentWifiListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentWifiListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWifiListBinding>inflateInternal(inflater, R.layout.fragment_wifi_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWifiListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * No parent is used, so the root gets no layout parameters from one.
   */
  @Deprecated
  @NonNull
  public static FragmentWifiListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentWifiListBinding>inflateInternal(inflater, R.layout.fragment_wifi_list, null, false, component);
  }

  @NonNull
  public static FragmentWifiListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts to this type, so the view must be the root of a fragment_wifi_list view.
   */
  @Deprecated
  @NonNull
  public static FragmentWifiListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWifiListBinding)bind(component, view, R.layout.fragment_wifi_list);
  }
}

/*
 * Gives typed access to the views of the activity_device_network layout and holds a
 * DeviceNetworkViewModel. The inflate methods build a new view tree from that layout, while bind
 * wraps a tree that already exists. Each overload without a component argument passes
 * DataBindingUtil's default component to the overload that takes one. A concrete subclass supplies
 * the view model setter and the rebinding logic.
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.devices.R;
import com.soldalio.devices.viewmodel.DeviceNetworkViewModel;

public abstract class ActivityDeviceNetworkBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout fragmentContainer;

  @Bindable
  protected DeviceNetworkViewModel mViewmodel;

  /**
   * The subclass looks up the container before calling this constructor, so the field is fixed for
   * the binding's whole life.
   */
  protected ActivityDeviceNetworkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
  }

  /**
   * Implemented by the subclass; getViewmodel returns the last reference stored here, or null
   * before any call.
   */
  public abstract void setViewmodel(@Nullable DeviceNetworkViewModel viewmodel);

  @Nullable
  public DeviceNetworkViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityDeviceNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeviceNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // LayoutInflater uses root for layout parameters; the inflated tree is added to root only when
    // attachToRoot is true.
    return ViewDataBinding.<ActivityDeviceNetworkBinding>inflateInternal(inflater, R.layout.activity_device_network, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeviceNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeviceNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the tree stays detached, so the caller must attach getRoot() itself, for
    // example through setContentView.
    return ViewDataBinding.<ActivityDeviceNetworkBinding>inflateInternal(inflater, R.layout.activity_device_network, null, false, component);
  }

  public static ActivityDeviceNetworkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeviceNetworkBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so view should be the root of a tree inflated from
    // activity_device_network.
    return (ActivityDeviceNetworkBinding)bind(component, view, R.layout.activity_device_network);
  }
}

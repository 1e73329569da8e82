/*
 * Describes a device management screen: an add-device button, an empty-state container, a
 * RecyclerView for bound devices and a nested title bar binding. Static overloads either inflate
 * devices_manage_list or attach to an existing view; the ones without a component fetch
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated ones. setViewmodel is
 * abstract, so storage is left to the subclass, while getViewmodel reads the field directly.
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalio.devices.R;
import com.soldalio.devices.viewmodel.DeviceManageViewModel;

/**
 * Binding for R.layout.devices_manage_list. It exposes the title bar, the device list and the
 * empty state, and holds the DeviceManageViewModel.
 */
public abstract class DevicesManageListBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnAddDevice;

  @NonNull
  public final LinearLayout layoutEmptyState;

  @NonNull
  public final RecyclerView rvBoundDevices;

  /**
   * A whole binding rather than a view, so the title bar's views are reached through titleBar's
   * own fields.
   */
  @NonNull
  public final LayoutCommonTitleBarBinding titleBar;

  /**
   * Null until setViewmodel stores a model; getViewmodel returns it unchanged.
   */
  @Bindable
  protected DeviceManageViewModel mViewmodel;

  /**
   * Receives the views and the nested title bar binding already resolved; _localFieldCount is
   * forwarded to ViewDataBinding as the number of local observable fields.
   */
  protected DevicesManageListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnAddDevice, LinearLayout layoutEmptyState, RecyclerView rvBoundDevices,
      LayoutCommonTitleBarBinding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddDevice = btnAddDevice;
    this.layoutEmptyState = layoutEmptyState;
    this.rvBoundDevices = rvBoundDevices;
    this.titleBar = titleBar;
  }

  public abstract void setViewmodel(@Nullable DeviceManageViewModel viewmodel);

  @Nullable
  public DeviceManageViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static DevicesManageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevicesManageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the screen is added to root; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<DevicesManageListBinding>inflateInternal(inflater, R.layout.devices_manage_list, root, attachToRoot, component);
  }

  @NonNull
  public static DevicesManageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevicesManageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root has no layout parameters from a
    // container.
    return ViewDataBinding.<DevicesManageListBinding>inflateInternal(inflater, R.layout.devices_manage_list, null, false, component);
  }

  public static DevicesManageListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DevicesManageListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the base returns this binding type for a view inflated from
    // devices_manage_list.
    return (DevicesManageListBinding)bind(component, view, R.layout.devices_manage_list);
  }
}

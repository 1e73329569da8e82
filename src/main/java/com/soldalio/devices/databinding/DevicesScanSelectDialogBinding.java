/*
 * Describes a device selection dialog that exposes a confirm button and a RecyclerView of devices,
 * plus one bindable ScanAuthorizationViewModel. Static overloads inflate
 * devices_scan_select_dialog or wrap an existing view; those without a component fetch
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated ones. setViewmodel is
 * abstract, so storage is left to the subclass, while getViewmodel reads the field.
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalio.devices.R;
import com.soldalio.devices.viewmodel.ScanAuthorizationViewModel;

/**
 * Binding for R.layout.devices_scan_select_dialog. It exposes the device list and the confirm
 * button, and holds the ScanAuthorizationViewModel.
 */
public abstract class DevicesScanSelectDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnConfirmSelect;

  @NonNull
  public final RecyclerView recyclerDevices;

  /**
   * Null until setViewmodel stores a model; getViewmodel returns it as is.
   */
  @Bindable
  protected ScanAuthorizationViewModel mViewmodel;

  /**
   * Receives views that are already resolved; _localFieldCount is forwarded to ViewDataBinding as
   * the number of local observable fields.
   */
  protected DevicesScanSelectDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnConfirmSelect, RecyclerView recyclerDevices) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirmSelect = btnConfirmSelect;
    this.recyclerDevices = recyclerDevices;
  }

  public abstract void setViewmodel(@Nullable ScanAuthorizationViewModel viewmodel);

  @Nullable
  public ScanAuthorizationViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static DevicesScanSelectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevicesScanSelectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the dialog view is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<DevicesScanSelectDialogBinding>inflateInternal(inflater, R.layout.devices_scan_select_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static DevicesScanSelectDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevicesScanSelectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root has no container layout
    // parameters.
    return ViewDataBinding.<DevicesScanSelectDialogBinding>inflateInternal(inflater, R.layout.devices_scan_select_dialog, null, false, component);
  }

  public static DevicesScanSelectDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DevicesScanSelectDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the base returns this binding type for a view inflated from
    // devices_scan_select_dialog.
    return (DevicesScanSelectDialogBinding)bind(component, view, R.layout.devices_scan_select_dialog);
  }
}

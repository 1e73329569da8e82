/*
 * Data binding for the device selection dialog layout, exposing its one RecyclerView. Each inflate
 * overload ends in ViewDataBinding.inflateInternal with this layout's id; the short forms pass
 * DataBindingUtil's default component. bind wraps a view that has already been inflated instead of
 * inflating a new one.
 */
package com.soldalio.cloudspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalio.cloudspace.R;

/**
 * Binding for cloudrecord_dialog_device_selection, the list of lamps shown when the device is
 * switched. It has no variables; the dialog fills the list through its adapter.
 */
public abstract class CloudrecordDialogDeviceSelectionBinding extends ViewDataBinding {
  /**
   * The only view reference; it is assigned once in the constructor and is final.
   */
  @NonNull
  public final RecyclerView rvDeviceList;

  /**
   * Receives the RecyclerView found in the layout and hands the other arguments straight to
   * ViewDataBinding.
   */
  protected CloudrecordDialogDeviceSelectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvDeviceList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvDeviceList = rvDeviceList;
  }

  @NonNull
  public static CloudrecordDialogDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudrecordDialogDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CloudrecordDialogDeviceSelectionBinding>inflateInternal(inflater, R.layout.cloudrecord_dialog_device_selection, root, attachToRoot, component);
  }

  @NonNull
  public static CloudrecordDialogDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, through the overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudrecordDialogDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root with attachToRoot false, so the caller must add binding's root view to a parent
    // itself.
    return ViewDataBinding.<CloudrecordDialogDeviceSelectionBinding>inflateInternal(inflater, R.layout.cloudrecord_dialog_device_selection, null, false, component);
  }

  /**
   * The view must be the root of an inflated cloudrecord_dialog_device_selection layout, because
   * the result is cast to this type.
   */
  public static CloudrecordDialogDeviceSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CloudrecordDialogDeviceSelectionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind looks up the binding by layout id; the cast fails if the view belongs to
    // another layout.
    return (CloudrecordDialogDeviceSelectionBinding)bind(component, view, R.layout.cloudrecord_dialog_device_selection);
  }
}

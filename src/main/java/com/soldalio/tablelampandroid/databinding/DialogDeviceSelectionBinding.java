/*
 * Offers the RecyclerView of dialog_device_selection and static factories for its binding. inflate
 * creates the view tree with its binding, and bind wraps a view already inflated from this layout.
 * Each overload lacking a component supplies DataBindingUtil's default and calls the deprecated
 * form, which asks ViewDataBinding to build the concrete subclass.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalio.tablelampandroid.R;

/**
 * Binding for dialog_device_selection: the list of lamps to switch to.
 */
public abstract class DialogDeviceSelectionBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvDeviceList;

  /**
   * The subclass calls this with the list it found by id and the count of observable fields it
   * watches; the list is stored as is.
   */
  protected DialogDeviceSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvDeviceList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvDeviceList = rvDeviceList;
  }

  @NonNull
  public static DialogDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root before the binding is returned.
    return ViewDataBinding.<DialogDeviceSelectionBinding>inflateInternal(inflater, R.layout.dialog_device_selection, root, attachToRoot, component);
  }

  @NonNull
  public static DialogDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing no parent means the new tree is attached nowhere and is returned as a standalone
    // root.
    return ViewDataBinding.<DialogDeviceSelectionBinding>inflateInternal(inflater, R.layout.dialog_device_selection, null, false, component);
  }

  public static DialogDeviceSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogDeviceSelectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated dialog_device_selection layout, or the cast fails.
    return (DialogDeviceSelectionBinding)bind(component, view, R.layout.dialog_device_selection);
  }
}

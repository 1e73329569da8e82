/*
 * Holds the four views of a selectable device row plus two bindable values, a DeviceItem and a
 * Boolean selection state. Static factories either inflate the devices_item_auth_device_select
 * layout or wrap a view that is already inflated. Each overload without a component argument
 * fetches DataBindingUtil.getDefaultComponent() and forwards to its deprecated twin, which hands
 * the layout id to the ViewDataBinding base. The setters are abstract, so a subclass decides what
 * storing a value does, while the getters read the fields directly.
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.baselibrary.model.DeviceItem;
import com.soldalio.devices.R;

/**
 * Binding for R.layout.devices_item_auth_device_select. The root row is the layoutItem field; the
 * device and isSelected variables are set by AuthDeviceSelectAdapter.
 */
public abstract class DevicesItemAuthDeviceSelectBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutItem;

  @NonNull
  public final RadioButton radioSelectedIndicator;

  @NonNull
  public final TextView tvDeviceIcon;

  @NonNull
  public final TextView tvDeviceName;

  /**
   * Null until setDevice runs; getDevice returns it unchanged, so readers must allow for a row
   * with no device yet.
   */
  @Bindable
  protected DeviceItem mDevice;

  /**
   * A boxed Boolean, so it has three states: true, false, and null before setIsSelected is called
   * or after it is given null.
   */
  @Bindable
  protected Boolean mIsSelected;

  /**
   * Called by subclasses with the views already resolved; _localFieldCount is forwarded to
   * ViewDataBinding as the number of local observable fields it tracks.
   */
  protected DevicesItemAuthDeviceSelectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout layoutItem, RadioButton radioSelectedIndicator,
      TextView tvDeviceIcon, TextView tvDeviceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutItem = layoutItem;
    this.radioSelectedIndicator = radioSelectedIndicator;
    this.tvDeviceIcon = tvDeviceIcon;
    this.tvDeviceName = tvDeviceName;
  }

  public abstract void setDevice(@Nullable DeviceItem device);

  @Nullable
  public DeviceItem getDevice() {
    return mDevice;
  }

  public abstract void setIsSelected(@Nullable Boolean isSelected);

  @Nullable
  public Boolean getIsSelected() {
    return mIsSelected;
  }

  @NonNull
  public static DevicesItemAuthDeviceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevicesItemAuthDeviceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated row is added to root; with false, root only supplies
    // layout parameters, as with LayoutInflater.inflate.
    return ViewDataBinding.<DevicesItemAuthDeviceSelectBinding>inflateInternal(inflater, R.layout.devices_item_auth_device_select, root, attachToRoot, component);
  }

  @NonNull
  public static DevicesItemAuthDeviceSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevicesItemAuthDeviceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the row gets no layout parameters until a
    // container adds it.
    return ViewDataBinding.<DevicesItemAuthDeviceSelectBinding>inflateInternal(inflater, R.layout.devices_item_auth_device_select, null, false, component);
  }

  public static DevicesItemAuthDeviceSelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DevicesItemAuthDeviceSelectBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the base returns this binding type for a view inflated from
    // devices_item_auth_device_select.
    return (DevicesItemAuthDeviceSelectBinding)bind(component, view, R.layout.devices_item_auth_device_select);
  }
}

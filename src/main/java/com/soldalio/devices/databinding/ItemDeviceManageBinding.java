/*
 * Typed holder for the item_device_manage layout: a CardView root, three ImageViews, three
 * LinearLayouts and six TextViews, plus a DeviceItem variable. Every static inflate and bind
 * factory passes item_device_manage to ViewDataBinding and casts the result to this type. The
 * short overloads use DataBindingUtil's default component. The concrete subclass assigns each view
 * field once in its constructor and implements setDeviceItem, while getDeviceItem returns the last
 * value stored.
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.baselibrary.model.DeviceItem;
import com.soldalio.devices.R;

public abstract class ItemDeviceManageBinding extends ViewDataBinding {
  /**
   * The layout's root view. The subclass takes it from slot 0 and clears its tag.
   */
  @NonNull
  public final CardView cardDeviceItem;

  @NonNull
  public final ImageView deviceManageCurrentDevImg;

  @NonNull
  public final ImageView ivDeviceMenu;

  @NonNull
  public final ImageView ivShareDeviceTag;

  @NonNull
  public final LinearLayout llDeviceInfo;

  /**
   * Declared as a LinearLayout, as is tvDeleteDevice, so TextView methods are not available on
   * either.
   */
  @NonNull
  public final LinearLayout tvAuthDevice;

  @NonNull
  public final TextView tvCancelAuthDevice;

  @NonNull
  public final LinearLayout tvDeleteDevice;

  @NonNull
  public final TextView tvDeviceIcon;

  @NonNull
  public final TextView tvDeviceModel;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDeviceStatus;

  @NonNull
  public final TextView tvExitShareDevice;

  @Bindable
  protected DeviceItem mDeviceItem;

  protected ItemDeviceManageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardDeviceItem, ImageView deviceManageCurrentDevImg, ImageView ivDeviceMenu,
      ImageView ivShareDeviceTag, LinearLayout llDeviceInfo, LinearLayout tvAuthDevice,
      TextView tvCancelAuthDevice, LinearLayout tvDeleteDevice, TextView tvDeviceIcon,
      TextView tvDeviceModel, TextView tvDeviceName, TextView tvDeviceStatus,
      TextView tvExitShareDevice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardDeviceItem = cardDeviceItem;
    this.deviceManageCurrentDevImg = deviceManageCurrentDevImg;
    this.ivDeviceMenu = ivDeviceMenu;
    this.ivShareDeviceTag = ivShareDeviceTag;
    this.llDeviceInfo = llDeviceInfo;
    this.tvAuthDevice = tvAuthDevice;
    this.tvCancelAuthDevice = tvCancelAuthDevice;
    this.tvDeleteDevice = tvDeleteDevice;
    this.tvDeviceIcon = tvDeviceIcon;
    this.tvDeviceModel = tvDeviceModel;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceStatus = tvDeviceStatus;
    this.tvExitShareDevice = tvExitShareDevice;
  }

  public abstract void setDeviceItem(@Nullable DeviceItem deviceItem);

  @Nullable
  public DeviceItem getDeviceItem() {
    return mDeviceItem;
  }

  /**
   * Uses the default component. With attachToRoot false, the parent only supplies layout
   * parameters and the view comes back detached.
   */
  @NonNull
  public static ItemDeviceManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDeviceManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDeviceManageBinding>inflateInternal(inflater, R.layout.item_device_manage, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDeviceManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the root gets no parent layout parameters and is not attached.
   */
  @Deprecated
  @NonNull
  public static ItemDeviceManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemDeviceManageBinding>inflateInternal(inflater, R.layout.item_device_manage, null, false, component);
  }

  @NonNull
  public static ItemDeviceManageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be an item_device_manage root, since the result is cast to this type.
   */
  @Deprecated
  @NonNull
  public static ItemDeviceManageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemDeviceManageBinding)bind(component, view, R.layout.item_device_manage);
  }
}

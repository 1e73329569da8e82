/*
 * Declares the data-binding base for the item_device_selection layout, exposing its radio button
 * and three TextViews as public final fields. The static inflate and bind methods all route
 * through ViewDataBinding, with inflateInternal for new views and bind for existing ones, passing
 * the layout id. ViewDataBinding then returns whichever concrete subclass is registered for that
 * layout. Overloads without a component fill it in from DataBindingUtil.getDefaultComponent.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;

public abstract class ItemDeviceSelectionBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton rbSelect;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDeviceType;

  @NonNull
  public final TextView tvOnlineStatus;

  /**
   * Subclasses pass the child views they mapped from the layout. _localFieldCount is the number of
   * observable fields the binding tracks, and the base class uses it to size its listeners.
   */
  protected ItemDeviceSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton rbSelect, TextView tvDeviceName, TextView tvDeviceType,
      TextView tvOnlineStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rbSelect = rbSelect;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceType = tvDeviceType;
    this.tvOnlineStatus = tvOnlineStatus;
  }

  @NonNull
  public static ItemDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, which is null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ItemDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and creates the matching binding subclass; the cast to
    // ItemDeviceSelectionBinding relies on that subclass extending this type.
    return ViewDataBinding.<ItemDeviceSelectionBinding>inflateInternal(inflater, R.layout.item_device_selection, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ItemDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the root receives no layout params from a
    // container.
    return ViewDataBinding.<ItemDeviceSelectionBinding>inflateInternal(inflater, R.layout.item_device_selection, null, false, component);
  }

  public static ItemDeviceSelectionBinding bind(@NonNull View view) {
    // Works on an already inflated view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ItemDeviceSelectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks up the binding registered for item_device_selection; the view must come
    // from that layout, or the cast or the lookup fails.
    return (ItemDeviceSelectionBinding)bind(component, view, R.layout.item_device_selection);
  }
}

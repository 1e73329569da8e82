/*
 * Abstract data binding for the authorization confirm dialog. It holds five TextView fields,
 * filled once by the generated subclass. Its static inflate and bind overloads go through
 * ViewDataBinding to R.layout.devices_dialog_auth_confirm, and those without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.devices.R;

/**
 * Binding for R.layout.devices_dialog_auth_confirm. It exposes the title, message, device name and
 * the two buttons; the layout declares no variables.
 */
public abstract class DevicesDialogAuthConfirmBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * The subclass calls this with views cast from mapBindings slots and passes 0 for
   * _localFieldCount, since nothing is observed.
   */
  protected DevicesDialogAuthConfirmBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnCancel, TextView btnConfirm, TextView tvDeviceName,
      TextView tvMessage, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.tvDeviceName = tvDeviceName;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DevicesDialogAuthConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component on; attachToRoot true adds the inflated view to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevicesDialogAuthConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates through DataBindingUtil and returns the generated subclass, typed
    // as this class.
    return ViewDataBinding.<DevicesDialogAuthConfirmBinding>inflateInternal(inflater, R.layout.devices_dialog_auth_confirm, root, attachToRoot, component);
  }

  @NonNull
  public static DevicesDialogAuthConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params are applied and nothing is attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevicesDialogAuthConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DevicesDialogAuthConfirmBinding>inflateInternal(inflater, R.layout.devices_dialog_auth_confirm, null, false, component);
  }

  public static DevicesDialogAuthConfirmBinding bind(@NonNull View view) {
    // For a view already inflated from this layout; uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DevicesDialogAuthConfirmBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (DevicesDialogAuthConfirmBinding)bind(component, view, R.layout.devices_dialog_auth_confirm);
  }
}

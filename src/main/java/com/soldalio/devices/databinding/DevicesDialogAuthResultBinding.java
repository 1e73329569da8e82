/*
 * Abstract data binding for the authorization result dialog. The icon, two text views and the
 * confirm button are final fields, set once by the generated subclass. The static inflate and bind
 * overloads go through ViewDataBinding for R.layout.devices_dialog_auth_result, filling in
 * DataBindingUtil.getDefaultComponent() when no component is given.
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.devices.R;

/**
 * Binding for R.layout.devices_dialog_auth_result. It exposes the result icon, title, message and
 * the confirm button; the layout declares no variables.
 */
public abstract class DevicesDialogAuthResultBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * The subclass calls this with each view cast from its mapBindings slot and a local field count
   * of 0.
   */
  protected DevicesDialogAuthResultBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnConfirm, ImageView ivIcon, TextView tvMessage,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.ivIcon = ivIcon;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DevicesDialogAuthResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component on; attachToRoot decides whether the view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevicesDialogAuthResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates through DataBindingUtil and returns the generated subclass, cast to
    // this type.
    return ViewDataBinding.<DevicesDialogAuthResultBinding>inflateInternal(inflater, R.layout.devices_dialog_auth_result, root, attachToRoot, component);
  }

  @NonNull
  public static DevicesDialogAuthResultBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the inflated root gets no container layout params and is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevicesDialogAuthResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DevicesDialogAuthResultBinding>inflateInternal(inflater, R.layout.devices_dialog_auth_result, null, false, component);
  }

  public static DevicesDialogAuthResultBinding bind(@NonNull View view) {
    // Binds a root view that was already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DevicesDialogAuthResultBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (DevicesDialogAuthResultBinding)bind(component, view, R.layout.devices_dialog_auth_result);
  }
}

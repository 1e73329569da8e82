/*
 * Gives the QR scan fragment layout a typed binding. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.fragment_device_qr_scan, and the bind overloads
 * wrap a view already inflated from that layout. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). The concrete subclass supplies setViewmodel and fills the
 * view fields through the protected constructor.
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.devices.R;
import com.soldalio.devices.viewmodel.DeviceNetworkViewModel;

/**
 * Binding for R.layout.fragment_device_qr_scan. It exposes the title bar, the QR code image and
 * the tips text, and holds the DeviceNetworkViewModel.
 */
public abstract class FragmentDeviceQrScanBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final LayoutCommonTitleBarBinding titleBar;

  @NonNull
  public final TextView tvQrTips;

  /**
   * Written only by the subclass's setViewmodel, so getViewmodel returns null until a view model
   * is set.
   */
  @Bindable
  protected DeviceNetworkViewModel mViewmodel;

  /**
   * The subclass calls this with views already taken from the inflated hierarchy. _localFieldCount
   * is the number of observables it watches, and FragmentDeviceQrScanBindingImpl passes 0.
   */
  protected FragmentDeviceQrScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivQrCode, LayoutCommonTitleBarBinding titleBar, TextView tvQrTips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivQrCode = ivQrCode;
    this.titleBar = titleBar;
    this.tvQrTips = tvQrTips;
  }

  public abstract void setViewmodel(@Nullable DeviceNetworkViewModel viewmodel);

  @Nullable
  public DeviceNetworkViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentDeviceQrScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so a component set through
    // DataBindingUtil.setDefaultComponent also applies here.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceQrScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDeviceQrScanBinding>inflateInternal(inflater, R.layout.fragment_device_qr_scan, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeviceQrScanBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is never
    // attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceQrScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDeviceQrScanBinding>inflateInternal(inflater, R.layout.fragment_device_qr_scan, null, false, component);
  }

  public static FragmentDeviceQrScanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDeviceQrScanBinding bind(@NonNull View view, @Nullable Object component) {
    // bind looks up the binding by this layout id. The cast holds only when the view is the root
    // of fragment_device_qr_scan.
    return (FragmentDeviceQrScanBinding)bind(component, view, R.layout.fragment_device_qr_scan);
  }
}

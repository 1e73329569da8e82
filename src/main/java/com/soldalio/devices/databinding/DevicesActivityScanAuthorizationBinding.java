/*
 * Abstract data binding for the scan authorization layout. It holds nine id views as final fields
 * plus the view model reference, while the generated subclass supplies the views and implements
 * setViewmodel. The static inflate and bind overloads all lead to ViewDataBinding, which inflates
 * or looks up R.layout.devices_activity_scan_authorization and returns that subclass. Overloads
 * without a component fill in DataBindingUtil.getDefaultComponent().
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.devices.R;
import com.soldalio.devices.viewmodel.ScanAuthorizationViewModel;

/**
 * Binding for R.layout.devices_activity_scan_authorization. It exposes the camera preview, the scan
 * overlay, the success overlay and the progress bar, and holds the ScanAuthorizationViewModel.
 */
public abstract class DevicesActivityScanAuthorizationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final PreviewView cameraPreview;

  @NonNull
  public final LinearLayout devicesScanNameEdit;

  @NonNull
  public final LinearLayout layoutAuthSuccess;

  @NonNull
  public final RelativeLayout layoutScan;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout scanFrame;

  @NonNull
  public final ImageView scanLine;

  @NonNull
  public final TextView tvCurrentDevice;

  @Bindable
  protected ScanAuthorizationViewModel mViewmodel;

  /**
   * _localFieldCount is the number of observable fields the binding watches; the subclass passes
   * 0.
   */
  protected DevicesActivityScanAuthorizationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnClose, PreviewView cameraPreview,
      LinearLayout devicesScanNameEdit, LinearLayout layoutAuthSuccess, RelativeLayout layoutScan,
      ProgressBar progressBar, FrameLayout scanFrame, ImageView scanLine,
      TextView tvCurrentDevice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.cameraPreview = cameraPreview;
    this.devicesScanNameEdit = devicesScanNameEdit;
    this.layoutAuthSuccess = layoutAuthSuccess;
    this.layoutScan = layoutScan;
    this.progressBar = progressBar;
    this.scanFrame = scanFrame;
    this.scanLine = scanLine;
    this.tvCurrentDevice = tvCurrentDevice;
  }

  /**
   * Implemented by the generated subclass, where setVariable also sends BR.viewmodel.
   */
  public abstract void setViewmodel(@Nullable ScanAuthorizationViewModel viewmodel);

  @Nullable
  public ScanAuthorizationViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static DevicesActivityScanAuthorizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot false the root only lends layout params and
    // the view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevicesActivityScanAuthorizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates through DataBindingUtil and casts the result to this type.
    return ViewDataBinding.<DevicesActivityScanAuthorizationBinding>inflateInternal(inflater, R.layout.devices_activity_scan_authorization, root, attachToRoot, component);
  }

  @NonNull
  public static DevicesActivityScanAuthorizationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root view gets no layout params from a container and is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevicesActivityScanAuthorizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DevicesActivityScanAuthorizationBinding>inflateInternal(inflater, R.layout.devices_activity_scan_authorization, null, false, component);
  }

  /**
   * Returns the binding for a root view already inflated from this layout, using the default
   * component.
   */
  public static DevicesActivityScanAuthorizationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DevicesActivityScanAuthorizationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast succeeds when the view is the root of this layout, because the binding found for it
    // is this class's subclass.
    return (DevicesActivityScanAuthorizationBinding)bind(component, view, R.layout.devices_activity_scan_authorization);
  }
}

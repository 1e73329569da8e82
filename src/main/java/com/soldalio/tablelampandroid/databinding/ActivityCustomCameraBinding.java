/*
 * Declares the view fields and factory methods for the custom camera layout. inflate and bind
 * resolve R.layout.activity_custom_camera, and the subclass constructor fills every final view
 * field. The view model is held in mViewmodel, read with getViewmodel and written only through the
 * abstract setViewmodel.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.CustomCameraViewModel;

public abstract class ActivityCustomCameraBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivFlash;

  @NonNull
  public final ImageView ivGoSelected;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final RelativeLayout rlTakePhoto;

  @NonNull
  public final View viewCover;

  @Bindable
  protected CustomCameraViewModel mViewmodel;

  /**
   * Views arrive already found and cast by the subclass, and _localFieldCount tells the base class
   * how many observable fields to track.
   */
  protected ActivityCustomCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, ImageView ivFlash, ImageView ivGoSelected, PreviewView previewView,
      RelativeLayout rlContent, RelativeLayout rlTakePhoto, View viewCover) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.ivFlash = ivFlash;
    this.ivGoSelected = ivGoSelected;
    this.previewView = previewView;
    this.rlContent = rlContent;
    this.rlTakePhoto = rlTakePhoto;
    this.viewCover = viewCover;
  }

  public abstract void setViewmodel(@Nullable CustomCameraViewModel viewmodel);

  @Nullable
  public CustomCameraViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityCustomCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, so callers without a DataBindingComponent of their own can use
    // this form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCustomCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is not
    // added to it.
    return (ActivityCustomCameraBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_custom_camera, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCustomCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCustomCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view is inflated unattached and without parent layout
    // parameters.
    return (ActivityCustomCameraBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_custom_camera, null, false, component);
  }

  public static ActivityCustomCameraBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustomCameraBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from this layout, and the cast assumes it was.
    return (ActivityCustomCameraBinding)bind(component, view, R.layout.activity_custom_camera);
  }
}

/*
 * Gives typed access to the four id'd views of activity_normal_snapshot_crop and a slot for its
 * view model, and offers static factories that inflate or bind that layout. Every factory ends in
 * ViewDataBinding.inflateInternal or bind with this layout's resource id, and the overloads
 * without a component argument pass DataBindingUtil's default. The view fields are final and set
 * once by the constructor. mViewmodel is written only by the subclass's setViewmodel and read back
 * by getViewmodel.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.ui.view.CustomImageView;
import com.soldalio.tablelampandroid.viewmodel.NormalSnapshotCropViewModel;

/**
 * Binding for activity_normal_snapshot_crop: the multi-rectangle crop view over a snapshot, the
 * close button, and the two bottom actions (add a rectangle, send the crops to the AI).
 */
public abstract class ActivityNormalSnapshotCropBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final CustomImageView ivPreview;

  @NonNull
  public final LinearLayout llAddSelect;

  @NonNull
  public final RelativeLayout rlGotoAi;

  /**
   * Stays null until setViewmodel stores a reference, so getViewmodel may return null.
   */
  @Bindable
  protected NormalSnapshotCropViewModel mViewmodel;

  /**
   * The views arrive already found and cast by the subclass; _localFieldCount is how many
   * observable fields that subclass watches, which for this layout is zero.
   */
  protected ActivityNormalSnapshotCropBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, CustomImageView ivPreview, LinearLayout llAddSelect,
      RelativeLayout rlGotoAi) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.ivPreview = ivPreview;
    this.llAddSelect = llAddSelect;
    this.rlGotoAi = rlGotoAi;
  }

  /**
   * Abstract, so the layout's subclass decides what assigning a view model does; here it only
   * stores the reference, so nothing on screen changes.
   */
  public abstract void setViewmodel(@Nullable NormalSnapshotCropViewModel viewmodel);

  @Nullable
  public NormalSnapshotCropViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityNormalSnapshotCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNormalSnapshotCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params of the inflated view.
    return ViewDataBinding.<ActivityNormalSnapshotCropBinding>inflateInternal(inflater, R.layout.activity_normal_snapshot_crop, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNormalSnapshotCropBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNormalSnapshotCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityNormalSnapshotCropBinding>inflateInternal(inflater, R.layout.activity_normal_snapshot_crop, null, false, component);
  }

  /**
   * Unlike inflate, this creates no views; it wraps a tree that already exists, using the default
   * component.
   */
  public static ActivityNormalSnapshotCropBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNormalSnapshotCropBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_normal_snapshot_crop layout, or the cast fails.
    return (ActivityNormalSnapshotCropBinding)bind(component, view, R.layout.activity_normal_snapshot_crop);
  }
}

/*
 * Exposes the eight views of the activity_image_crop layout as final fields and holds a bindable
 * ImageCropViewModel. Static helpers inflate the layout or wrap an already inflated root. The
 * helpers without a component pass DataBindingUtil's default component to the deprecated
 * overloads, which call ViewDataBinding's inflate or bind with this layout's id.
 * ActivityImageCropBindingImpl supplies the field values and implements setViewmodel.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.ui.view.CustomCropImageView;
import com.soldalio.tablelampandroid.viewmodel.ImageCropViewModel;

/**
 * Binding for activity_image_crop: the crop view, the thumbnail strip with its two arrows, the
 * index text and the two actions at the bottom (take another photo, ask the AI).
 */
public abstract class ActivityImageCropBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivLeft;

  /**
   * Typed as the app's CustomCropImageView, so the view at this id in the layout must be that
   * class or the subclass's cast fails.
   */
  @NonNull
  public final CustomCropImageView ivPreview;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final LinearLayout llGoAi;

  @NonNull
  public final LinearLayout llGoPhoto;

  /**
   * Exposed only; its adapter and layout manager have to be set from code.
   */
  @NonNull
  public final RecyclerView rvImages;

  /**
   * Its text is set from code, since the subclass binds no expressions.
   */
  @NonNull
  public final TextView tvIndex;

  /**
   * Set through setViewmodel and read by getViewmodel; null until set.
   */
  @Bindable
  protected ImageCropViewModel mViewmodel;

  protected ActivityImageCropBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, ImageView ivLeft, CustomCropImageView ivPreview, ImageView ivRight,
      LinearLayout llGoAi, LinearLayout llGoPhoto, RecyclerView rvImages, TextView tvIndex) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.ivLeft = ivLeft;
    this.ivPreview = ivPreview;
    this.ivRight = ivRight;
    this.llGoAi = llGoAi;
    this.llGoPhoto = llGoPhoto;
    this.rvImages = rvImages;
    this.tvIndex = tvIndex;
  }

  /**
   * The subclass implements this by storing the reference only.
   */
  public abstract void setViewmodel(@Nullable ImageCropViewModel viewmodel);

  @Nullable
  public ImageCropViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Preferred way to inflate into a parent; it supplies the default component.
   */
  @NonNull
  public static ActivityImageCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityImageCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params of the inflated view.
    return ViewDataBinding.<ActivityImageCropBinding>inflateInternal(inflater, R.layout.activity_image_crop, root, attachToRoot, component);
  }

  /**
   * Inflates detached and without a parent, suited to setContentView(binding.getRoot()).
   */
  @NonNull
  public static ActivityImageCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityImageCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityImageCropBinding>inflateInternal(inflater, R.layout.activity_image_crop, null, false, component);
  }

  /**
   * Wraps a root that was already inflated from activity_image_crop.
   */
  public static ActivityImageCropBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityImageCropBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_image_crop layout, or the cast fails.
    return (ActivityImageCropBinding)bind(component, view, R.layout.activity_image_crop);
  }
}

/*
 * Declares the fields and factory methods for the feedback result layout. inflate and bind resolve
 * R.layout.activity_feed_result, and the subclass constructor fills the two image fields and the
 * included title bar binding. The view model sits in mViewmodel behind getViewmodel and the
 * abstract setViewmodel.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.FeedResultViewModel;

public abstract class ActivityFeedResultBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLemon;

  @NonNull
  public final ImageView ivQrcode;

  /**
   * The included title bar's binding object, through which its title is set.
   */
  @NonNull
  public final LayoutTitleBarBinding titleBar;

  @Bindable
  protected FeedResultViewModel mViewmodel;

  /**
   * Arguments come already cast by the subclass, and _localFieldCount is the number of observed
   * fields.
   */
  protected ActivityFeedResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLemon, ImageView ivQrcode, LayoutTitleBarBinding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLemon = ivLemon;
    this.ivQrcode = ivQrcode;
    this.titleBar = titleBar;
  }

  public abstract void setViewmodel(@Nullable FeedResultViewModel viewmodel);

  @Nullable
  public FeedResultViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityFeedResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFeedResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot chooses whether the inflated root is added to root or only given its layout
    // parameters.
    return (ActivityFeedResultBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_feed_result, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFeedResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFeedResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return (ActivityFeedResultBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_feed_result, null, false, component);
  }

  public static ActivityFeedResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFeedResultBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from this layout.
    return (ActivityFeedResultBinding)bind(component, view, R.layout.activity_feed_result);
  }
}

/*
 * Gives the splash screen typed access to its video view, its cover layout and a view model slot.
 * Each inflate and bind overload ends in one of two ViewDataBinding calls with
 * R.layout.activity_splash. The overloads without a component pass DataBindingUtil's default
 * component. ActivitySplashBindingImpl is the concrete instance and supplies the body of
 * setViewmodel, which writes the field that getViewmodel reads back.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.SplashViewModel;

/**
 * Binding for activity_splash: the video view that plays the start clip and the cover laid over
 * it until the clip is prepared.
 */
public abstract class ActivitySplashBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rlCover;

  @NonNull
  public final VideoView splashVideoView;

  @Bindable
  protected SplashViewModel mViewmodel;

  /**
   * _localFieldCount is the number of observed fields the subclass tracks. The Impl passes 0,
   * since nothing in this layout is observed.
   */
  protected ActivitySplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rlCover, VideoView splashVideoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlCover = rlCover;
    this.splashVideoView = splashVideoView;
  }

  /**
   * Abstract so the subclass decides what a new view model does. A setVariable call with
   * BR.viewmodel also lands here.
   */
  public abstract void setViewmodel(@Nullable SplashViewModel viewmodel);

  @Nullable
  public SplashViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params of the inflated view.
    return ViewDataBinding.<ActivitySplashBinding>inflateInternal(inflater, R.layout.activity_splash, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and unattached, so the root gets no layout params from a parent.
   */
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySplashBinding>inflateInternal(inflater, R.layout.activity_splash, null, false, component);
  }

  /**
   * For a view that is already inflated. It uses the default component, like the short inflate
   * overloads.
   */
  public static ActivitySplashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySplashBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_splash layout, or the cast fails.
    return (ActivitySplashBinding)bind(component, view, R.layout.activity_splash);
  }
}

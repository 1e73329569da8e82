/*
 * Gives the about screen layout a typed binding with the included title bar's binding, the version
 * TextView and an AboutViewModel slot. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.activity_about, and the bind overloads wrap a view
 * already inflated from that layout. The overloads without a component use
 * DataBindingUtil.getDefaultComponent(). ActivityAboutBindingImpl supplies setViewmodel and passes
 * the views through the protected constructor.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.AboutViewModel;

/**
 * Binding for activity_about: the included title bar and the version text shown under the app
 * icon.
 */
public abstract class ActivityAboutBinding extends ViewDataBinding {
  @NonNull
  public final LayoutTitleBarBinding titleBar;

  @NonNull
  public final TextView tvVersion;

  /**
   * Written only by the subclass's setViewmodel, so it stays null until a view model is set.
   */
  @Bindable
  protected AboutViewModel mViewmodel;

  /**
   * ActivityAboutBindingImpl passes 1 as _localFieldCount, the one local field that observes the
   * included titleBar binding.
   */
  protected ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutTitleBarBinding titleBar, TextView tvVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
    this.tvVersion = tvVersion;
  }

  public abstract void setViewmodel(@Nullable AboutViewModel viewmodel);

  @Nullable
  public AboutViewModel getViewmodel() {
    // Returns the stored reference, or null if setViewmodel has not been called.
    return mViewmodel;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so a component set through
    // DataBindingUtil.setDefaultComponent also applies.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params of the inflated view.
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the overload that passes a null parent and false for attachToRoot.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root gets no layout params from a container and is never
    // attached.
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, null, false, component);
  }

  public static ActivityAboutBinding bind(@NonNull View view) {
    // Wraps an existing view with the default component, and goes through the bind overload below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAboutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_about layout, or the cast fails.
    return (ActivityAboutBinding)bind(component, view, R.layout.activity_about);
  }
}

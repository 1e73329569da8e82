/*
 * Exposes the views of the activity_home layout to code and holds the HomeViewModel assigned to
 * it. These views are an AI image, two arrow images, a lamp image, two row layouts and a welcome
 * text. The static inflate methods pass this layout's id to ViewDataBinding.inflateInternal, and
 * the bind methods pass it to ViewDataBinding.bind; both return the binding as this type.
 * Overloads without a component fill in DataBindingUtil's default component. A subclass supplies
 * the views through the constructor and implements setViewmodel.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.HomeViewModel;

public abstract class ActivityHomeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAi;

  @NonNull
  public final ImageView ivArrowRight;

  @NonNull
  public final ImageView ivArrowRight2;

  @NonNull
  public final ImageView ivLamp;

  @NonNull
  public final RelativeLayout rlBindLamp;

  @NonNull
  public final RelativeLayout rlTryAi;

  @NonNull
  public final TextView tvWelcome;

  @Bindable
  protected HomeViewModel mViewmodel;

  /**
   * The local field count goes to ViewDataBinding and limits how many observable sources the
   * subclass may register. The seven views are stored as given.
   */
  protected ActivityHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAi, ImageView ivArrowRight, ImageView ivArrowRight2, ImageView ivLamp,
      RelativeLayout rlBindLamp, RelativeLayout rlTryAi, TextView tvWelcome) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAi = ivAi;
    this.ivArrowRight = ivArrowRight;
    this.ivArrowRight2 = ivArrowRight2;
    this.ivLamp = ivLamp;
    this.rlBindLamp = rlBindLamp;
    this.rlTryAi = rlTryAi;
    this.tvWelcome = tvWelcome;
  }

  public abstract void setViewmodel(@Nullable HomeViewModel viewmodel);

  @Nullable
  public HomeViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates with DataBindingUtil's default component so callers need not provide one.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityHomeBinding>inflateInternal(inflater, R.layout.activity_home, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToParent false, the root comes back detached and receives no
    // layout params from a parent.
    return ViewDataBinding.<ActivityHomeBinding>inflateInternal(inflater, R.layout.activity_home, null, false, component);
  }

  public static ActivityHomeBinding bind(@NonNull View view) {
    // Delegates with the default component. The view is expected to be the root of an inflated
    // activity_home layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding the library builds for the view; the cast assumes that
    // binding is an ActivityHomeBinding.
    return (ActivityHomeBinding)bind(component, view, R.layout.activity_home);
  }
}

/*
 * Gives the third-party info screen typed access to its included title bar binding, its web
 * container and a view model slot. Each inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.activity_third_party_info. The overloads
 * without a component pass DataBindingUtil's default. ActivityThirdPartyInfoBindingImpl is the
 * concrete instance: it fills in setViewmodel and sets the title text on the bar when it binds.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.ThirdPartyViewModel;

/**
 * Typed binding for activity_third_party_info. It holds the included title bar binding and the
 * container the third-party list page is loaded into.
 */
public abstract class ActivityThirdPartyInfoBinding extends ViewDataBinding {
  /**
   * A binding object, not a view. The included bar is bound on its own and nested here, so its
   * fields reach the bar's views.
   */
  @NonNull
  public final LayoutTitleBarBinding titleBar;

  @NonNull
  public final FrameLayout webContainer;

  /**
   * Written only by the subclass setter, and null until that setter runs.
   */
  @Bindable
  protected ThirdPartyViewModel mViewmodel;

  /**
   * The Impl passes 1 for _localFieldCount, which is the one slot that watches titleBar.
   */
  protected ActivityThirdPartyInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutTitleBarBinding titleBar, FrameLayout webContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
    this.webContainer = webContainer;
  }

  /**
   * A setVariable call with BR.viewmodel is routed here too. The Impl only stores the reference.
   */
  public abstract void setViewmodel(@Nullable ThirdPartyViewModel viewmodel);

  @Nullable
  public ThirdPartyViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityThirdPartyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityThirdPartyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params of the inflated view.
    return ViewDataBinding.<ActivityThirdPartyInfoBinding>inflateInternal(inflater, R.layout.activity_third_party_info, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a parent.
   */
  @NonNull
  public static ActivityThirdPartyInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityThirdPartyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityThirdPartyInfoBinding>inflateInternal(inflater, R.layout.activity_third_party_info, null, false, component);
  }

  /**
   * For a view that is already inflated. It uses the default component, like the short inflate
   * overloads.
   */
  public static ActivityThirdPartyInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityThirdPartyInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_third_party_info layout, or the cast fails.
    return (ActivityThirdPartyInfoBinding)bind(component, view, R.layout.activity_third_party_info);
  }
}

/*
 * Exposes the views of the activity_find layout to code and holds the FindViewModel assigned to
 * it. The static inflate and bind methods pass this layout's id to ViewDataBinding.inflateInternal
 * or ViewDataBinding.bind and return the resulting binding. Overloads without a component fill in
 * DataBindingUtil's default component. A subclass receives the views already located through the
 * constructor and supplies setViewmodel.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.FindViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.stx.xhb.androidx.XBanner;

public abstract class ActivityFindBinding extends ViewDataBinding {
  @NonNull
  public final SmartRefreshLayout autoFindRefresh;

  @NonNull
  public final RecyclerView findRec;

  @NonNull
  public final XBanner itemBanner;

  /**
   * A binding for the included title bar layout rather than a plain view, so the title bar's own
   * bindings run as a child of this binding.
   */
  @NonNull
  public final LayoutTitleBarBinding titleBar;

  /**
   * Only the subclass's setViewmodel writes this field, and getViewmodel returns it as is,
   * possibly null.
   */
  @Bindable
  protected FindViewModel mViewmodel;

  /**
   * The local field count goes to ViewDataBinding and sets how many observable sources the
   * subclass may register. Each view argument is stored unchanged.
   */
  protected ActivityFindBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SmartRefreshLayout autoFindRefresh, RecyclerView findRec, XBanner itemBanner,
      LayoutTitleBarBinding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoFindRefresh = autoFindRefresh;
    this.findRec = findRec;
    this.itemBanner = itemBanner;
    this.titleBar = titleBar;
  }

  public abstract void setViewmodel(@Nullable FindViewModel viewmodel);

  @Nullable
  public FindViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityFindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityFindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityFindBinding>inflateInternal(inflater, R.layout.activity_find, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityFindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityFindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToParent false, the inflated root comes back detached and gets
    // no layout params from a parent.
    return ViewDataBinding.<ActivityFindBinding>inflateInternal(inflater, R.layout.activity_find, null, false, component);
  }

  public static ActivityFindBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityFindBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to build for the view; the cast assumes that
    // binding is an ActivityFindBinding.
    return (ActivityFindBinding)bind(component, view, R.layout.activity_find);
  }
}

/*
 * Exposes the views of the activity_find_detail layout, among them a progress bar, a web view, and
 * title and date text views, and holds the FindDetailViewModel assigned to it. The inflate and
 * bind methods pass this layout's id to ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * and return the resulting binding. Overloads without a component fill in DataBindingUtil's
 * default component. A subclass supplies the located views through the constructor and implements
 * setViewmodel.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.FindDetailViewModel;

public abstract class ActivityFindDetailBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout activityDetailH5;

  /**
   * Its visibility is driven by the view model's loading state in the subclass's binding pass.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * A binding for the included title bar layout rather than a plain view, so the title bar's
   * bindings run as a child of this binding.
   */
  @NonNull
  public final LayoutTitleBarBinding titleBar;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView webView;

  /**
   * Written by the subclass's setViewmodel. getViewmodel returns it unchanged and may return null.
   */
  @Bindable
  protected FindDetailViewModel mViewmodel;

  /**
   * The local field count is handed to ViewDataBinding and limits how many observable sources the
   * subclass may register. The seven views are stored as given.
   */
  protected ActivityFindDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout activityDetailH5, ProgressBar progressBar, LayoutTitleBarBinding titleBar,
      LinearLayout titleLayout, TextView tvDate, TextView tvTitle, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityDetailH5 = activityDetailH5;
    this.progressBar = progressBar;
    this.titleBar = titleBar;
    this.titleLayout = titleLayout;
    this.tvDate = tvDate;
    this.tvTitle = tvTitle;
    this.webView = webView;
  }

  public abstract void setViewmodel(@Nullable FindDetailViewModel viewmodel);

  @Nullable
  public FindDetailViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityFindDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates with DataBindingUtil's default component so callers need not supply one.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityFindDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityFindDetailBinding>inflateInternal(inflater, R.layout.activity_find_detail, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityFindDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityFindDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToParent false returns the root detached, without layout params
    // from a parent.
    return ViewDataBinding.<ActivityFindDetailBinding>inflateInternal(inflater, R.layout.activity_find_detail, null, false, component);
  }

  public static ActivityFindDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityFindDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding the library builds for the view; the cast assumes it is
    // an ActivityFindDetailBinding.
    return (ActivityFindDetailBinding)bind(component, view, R.layout.activity_find_detail);
  }
}

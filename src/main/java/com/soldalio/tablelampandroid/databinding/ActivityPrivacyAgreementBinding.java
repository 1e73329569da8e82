/*
 * Exposes the privacy screen's nested title bar binding and its web container, together with a
 * nullable view model slot, and offers static ways to obtain the binding. inflate builds the view
 * tree from activity_privacy_agreement through inflateInternal, and bind wraps a tree that has
 * already been inflated. The forms without a component argument pass DataBindingUtil's default.
 * Fields are final and set once in the constructor; only mViewmodel changes afterwards, through
 * the subclass's setViewmodel.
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
import com.soldalio.tablelampandroid.viewmodel.PrivacyAgreementViewModel;

/**
 * Typed binding for activity_privacy_agreement. It holds the included title bar binding and the
 * container the privacy page is loaded into.
 */
public abstract class ActivityPrivacyAgreementBinding extends ViewDataBinding {
  /**
   * A whole binding rather than a view, so callers reach the bar's views through it, and the
   * subclass sets its title and runs its pass.
   */
  @NonNull
  public final LayoutTitleBarBinding titleBar;

  @NonNull
  public final FrameLayout webContainer;

  /**
   * Null until setViewmodel runs, so getViewmodel may return null.
   */
  @Bindable
  protected PrivacyAgreementViewModel mViewmodel;

  protected ActivityPrivacyAgreementBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutTitleBarBinding titleBar, FrameLayout webContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
    this.webContainer = webContainer;
  }

  /**
   * Abstract; the layout's subclass defines what storing a view model does.
   */
  public abstract void setViewmodel(@Nullable PrivacyAgreementViewModel viewmodel);

  @Nullable
  public PrivacyAgreementViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityPrivacyAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrivacyAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params of the inflated view.
    return ViewDataBinding.<ActivityPrivacyAgreementBinding>inflateInternal(inflater, R.layout.activity_privacy_agreement, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPrivacyAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes null as the parent and false for attach, so the root keeps default layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrivacyAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPrivacyAgreementBinding>inflateInternal(inflater, R.layout.activity_privacy_agreement, null, false, component);
  }

  public static ActivityPrivacyAgreementBinding bind(@NonNull View view) {
    // Wraps an existing tree using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrivacyAgreementBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_privacy_agreement layout, or the cast fails.
    return (ActivityPrivacyAgreementBinding)bind(component, view, R.layout.activity_privacy_agreement);
  }
}

/*
 * Typed handle on the inflated minor privacy policy screen. It exposes the included title bar
 * binding and the web container frame, and keeps a view model reference that the concrete subclass
 * sets. Callers get an instance from one of the static inflate methods, or from bind on an
 * existing root view. Each of these delegates to ViewDataBinding with this screen's layout id and,
 * unless one is passed, the default binding component.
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
import com.soldalio.tablelampandroid.viewmodel.MinorPrivacyPolicyViewModel;

public abstract class ActivityMinorPrivacyPolicyBinding extends ViewDataBinding {
  /**
   * Binding object of the included title bar layout rather than its root view, so its views and
   * variables are reached through it.
   */
  @NonNull
  public final LayoutTitleBarBinding titleBar;

  @NonNull
  public final FrameLayout webContainer;

  /**
   * Only the subclass's setViewmodel writes this, and the getter returns it unchanged; it is null
   * until set.
   */
  @Bindable
  protected MinorPrivacyPolicyViewModel mViewmodel;

  protected ActivityMinorPrivacyPolicyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LayoutTitleBarBinding titleBar, FrameLayout webContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
    this.webContainer = webContainer;
  }

  public abstract void setViewmodel(@Nullable MinorPrivacyPolicyViewModel viewmodel);

  @Nullable
  public MinorPrivacyPolicyViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityMinorPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMinorPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMinorPrivacyPolicyBinding>inflateInternal(inflater, R.layout.activity_minor_privacy_policy, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMinorPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must place the returned root,
    // for example with setContentView.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMinorPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMinorPrivacyPolicyBinding>inflateInternal(inflater, R.layout.activity_minor_privacy_policy, null, false, component);
  }

  /**
   * Wraps a root view already inflated from this layout instead of inflating a new one.
   */
  public static ActivityMinorPrivacyPolicyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMinorPrivacyPolicyBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityMinorPrivacyPolicyBinding)bind(component, view, R.layout.activity_minor_privacy_policy);
  }
}

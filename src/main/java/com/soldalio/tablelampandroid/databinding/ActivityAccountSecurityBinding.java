/*
 * Gives the account security layout a typed binding with the masked phone text, the WeChat row and
 * its bind-state text, the logout TextView and the included title bar's binding, plus an
 * AccountSecurityViewModel slot. Every inflate overload ends in ViewDataBinding.inflateInternal
 * with R.layout.activity_account_security, and the bind overloads wrap a view already inflated
 * from that layout. The overloads without a component use DataBindingUtil.getDefaultComponent().
 * ActivityAccountSecurityBindingImpl fills the fields through the protected constructor and
 * supplies setViewmodel.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.AccountSecurityViewModel;

/**
 * Binding for activity_account_security: the masked phone number, the WeChat row with its bind
 * state, and the delete-account button below the included title bar.
 */
public abstract class ActivityAccountSecurityBinding extends ViewDataBinding {
  /**
   * Typed as TextView, so callers get only TextView methods on it.
   */
  @NonNull
  public final TextView btnLogout;

  @NonNull
  public final LinearLayout llWechatBang;

  /**
   * This is the included layout's own binding, not a View. The subclass sets its title and runs
   * its bindings in the same pass as its own.
   */
  @NonNull
  public final LayoutTitleBarBinding titleBar;

  @NonNull
  public final TextView tvBind;

  @NonNull
  public final TextView tvMobile;

  /**
   * Written only by the subclass's setViewmodel, so it stays null until a view model is set.
   */
  @Bindable
  protected AccountSecurityViewModel mViewmodel;

  /**
   * Parameters follow the field order, not the slot order, and the subclass passes slots 5, 3, 1,
   * 4 and 2 in turn. Three parameters share the TextView type, so swapping two of those arguments
   * puts the wrong view in a field without a compile error.
   */
  protected ActivityAccountSecurityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnLogout, LinearLayout llWechatBang, LayoutTitleBarBinding titleBar,
      TextView tvBind, TextView tvMobile) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogout = btnLogout;
    this.llWechatBang = llWechatBang;
    this.titleBar = titleBar;
    this.tvBind = tvBind;
    this.tvMobile = tvMobile;
  }

  public abstract void setViewmodel(@Nullable AccountSecurityViewModel viewmodel);

  @Nullable
  public AccountSecurityViewModel getViewmodel() {
    // Returns the stored reference, or null if setViewmodel has not been called.
    return mViewmodel;
  }

  @NonNull
  public static ActivityAccountSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so a component set through
    // DataBindingUtil.setDefaultComponent also applies.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAccountSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params of the inflated view.
    return ViewDataBinding.<ActivityAccountSecurityBinding>inflateInternal(inflater, R.layout.activity_account_security, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAccountSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the overload that passes a null parent and false for attachToRoot.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAccountSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root gets no layout params from a container and is never
    // attached.
    return ViewDataBinding.<ActivityAccountSecurityBinding>inflateInternal(inflater, R.layout.activity_account_security, null, false, component);
  }

  public static ActivityAccountSecurityBinding bind(@NonNull View view) {
    // Wraps an existing view with the default component, and goes through the bind overload below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAccountSecurityBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_account_security layout, or the cast fails.
    return (ActivityAccountSecurityBinding)bind(component, view, R.layout.activity_account_security);
  }
}

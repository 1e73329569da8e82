/*
 * Gives typed access to the views of the activity_login layout: the login button, the agreement
 * check box and text, the carrier and number texts, and the phone and WeChat icons. It also holds
 * a bindable LoginViewModel. Static helpers inflate the layout or bind an existing root; the ones
 * without a component pass DataBindingUtil's default and end in ViewDataBinding's inflate or bind
 * with R.layout.activity_login. ActivityLoginBindingImpl fills the fields from its slot array.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.LoginViewModel;

/**
 * Typed binding for activity_login: the one-click card (number, carrier, login button), the
 * agreement check box and text, and the phone and WeChat login icons.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  /**
   * Typed as MaterialButton, so the view at this id in the layout must be one or the subclass's
   * cast throws.
   */
  @NonNull
  public final MaterialButton btnLogin;

  /**
   * No expression binds its checked state, so isChecked is read from code.
   */
  @NonNull
  public final CheckBox cbAgree;

  @NonNull
  public final ImageView ivPhone;

  @NonNull
  public final ImageView ivWechat;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvCarrier;

  @NonNull
  public final TextView tvPhone;

  /**
   * The same LoginViewModel type that ActivityLoginPadBinding uses; null until setViewmodel runs.
   */
  @Bindable
  protected LoginViewModel mViewmodel;

  /**
   * Parameters are in alphabetical field order, which differs from slot order; the subclass maps
   * each slot to its parameter.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnLogin, CheckBox cbAgree, ImageView ivPhone, ImageView ivWechat,
      TextView tvAgree, TextView tvCarrier, TextView tvPhone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.cbAgree = cbAgree;
    this.ivPhone = ivPhone;
    this.ivWechat = ivWechat;
    this.tvAgree = tvAgree;
    this.tvCarrier = tvCarrier;
    this.tvPhone = tvPhone;
  }

  /**
   * The subclass implements this by storing the reference only.
   */
  public abstract void setViewmodel(@Nullable LoginViewModel viewmodel);

  @Nullable
  public LoginViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Inflates into root, attaching only when attachToRoot is true, and uses the default component.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params of the inflated view.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  /**
   * Inflates detached and without a parent, suited to setContentView(binding.getRoot()).
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_login.
   */
  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_login layout, or the cast fails.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}

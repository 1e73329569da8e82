/*
 * Gives typed access to the thirteen views of the activity_login_pad layout plus a bindable
 * LoginViewModel. Static helpers inflate the layout or bind an already inflated root. The helpers
 * without a component pass DataBindingUtil's default component to the deprecated overloads, which
 * call ViewDataBinding's inflate or bind with R.layout.activity_login_pad. A subclass built for
 * the layout fills every final field in the constructor and implements setViewmodel, and
 * getViewmodel returns the last value stored.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.LoginViewModel;

/**
 * Base type shared by the portrait and landscape bindings of activity_login_pad: the two mode
 * tabs, the student-mode QR code with its agreement text, and the SMS login form (phone, code,
 * send-code and login buttons, agreement checkbox, WeChat entry). Both variants hold every view.
 */
public abstract class ActivityLoginPadBinding extends ViewDataBinding {
  /**
   * Declared as TextView, so the layout may use any TextView subclass here, but callers get only
   * TextView methods.
   */
  @NonNull
  public final TextView btnPadLogin;

  @NonNull
  public final TextView btnPadSendCode;

  @NonNull
  public final CheckBox cbAgree;

  /**
   * etPadCode and etPadPhone are EditText, so callers read and set the typed input directly
   * through these fields.
   */
  @NonNull
  public final EditText etPadCode;

  @NonNull
  public final EditText etPadPhone;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final ImageView ivWechat;

  /**
   * passwordModelLayout and studentModelLayout are the two LinearLayout panels; nothing in this
   * class sets which one is visible.
   */
  @NonNull
  public final LinearLayout passwordModelLayout;

  @NonNull
  public final LinearLayout studentModelLayout;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvQrAgree;

  @NonNull
  public final TextView tvSmsLogin;

  @NonNull
  public final TextView tvStudentMode;

  /**
   * The same LoginViewModel type that ActivityLoginBinding holds, so one view model class serves
   * either layout's binding.
   */
  @Bindable
  protected LoginViewModel mViewmodel;

  /**
   * Parameters are in alphabetical field order, and a subclass must pass its views in this order
   * whatever their slot numbers.
   */
  protected ActivityLoginPadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnPadLogin, TextView btnPadSendCode, CheckBox cbAgree, EditText etPadCode,
      EditText etPadPhone, ImageView ivQrCode, ImageView ivWechat, LinearLayout passwordModelLayout,
      LinearLayout studentModelLayout, TextView tvAgree, TextView tvQrAgree, TextView tvSmsLogin,
      TextView tvStudentMode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPadLogin = btnPadLogin;
    this.btnPadSendCode = btnPadSendCode;
    this.cbAgree = cbAgree;
    this.etPadCode = etPadCode;
    this.etPadPhone = etPadPhone;
    this.ivQrCode = ivQrCode;
    this.ivWechat = ivWechat;
    this.passwordModelLayout = passwordModelLayout;
    this.studentModelLayout = studentModelLayout;
    this.tvAgree = tvAgree;
    this.tvQrAgree = tvQrAgree;
    this.tvSmsLogin = tvSmsLogin;
    this.tvStudentMode = tvStudentMode;
  }

  /**
   * Left to the subclass, which decides what a new view model marks for rebinding.
   */
  public abstract void setViewmodel(@Nullable LoginViewModel viewmodel);

  @Nullable
  public LoginViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Main entry point for inflating into a parent with the default component.
   */
  @NonNull
  public static ActivityLoginPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params of the inflated view.
    return ViewDataBinding.<ActivityLoginPadBinding>inflateInternal(inflater, R.layout.activity_login_pad, root, attachToRoot, component);
  }

  /**
   * Inflates detached and without a parent, so the root has no layout params until it is added to
   * a container.
   */
  @NonNull
  public static ActivityLoginPadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginPadBinding>inflateInternal(inflater, R.layout.activity_login_pad, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_login_pad; a root from another layout makes the
   * cast fail.
   */
  public static ActivityLoginPadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginPadBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_login_pad layout, or the cast fails.
    return (ActivityLoginPadBinding)bind(component, view, R.layout.activity_login_pad);
  }
}

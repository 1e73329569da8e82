/*
 * Typed handle on the mobile number entry screen. It exposes a MaterialButton, the content layout,
 * the phone EditText, the bottom image, two text views and the included title bar binding, and
 * keeps a view model reference set by the concrete subclass. The static inflate and bind methods
 * each delegate to ViewDataBinding with this screen's layout id. They use the default binding
 * component unless one is passed, and cast the result to this type.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.MobileNumberViewModel;

public abstract class ActivityMobileNumberBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnGetCode;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivBottom;

  /**
   * Binding object of the included null title bar layout, not its root view; its type differs from
   * the title bar binding used by the privacy policy screen.
   */
  @NonNull
  public final LayoutNullTitleBarBinding titleBar;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Written only by the subclass's setViewmodel; the getter returns it unchanged, and it is null
   * until set.
   */
  @Bindable
  protected MobileNumberViewModel mViewmodel;

  /**
   * Each view argument is stored in the public final field of the same name; parameters are in
   * alphabetical field order, which the subclass's super call must follow.
   */
  protected ActivityMobileNumberBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnGetCode, LinearLayout contentLayout, EditText etPhone,
      ImageView ivBottom, LayoutNullTitleBarBinding titleBar, TextView tvSubTitle,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGetCode = btnGetCode;
    this.contentLayout = contentLayout;
    this.etPhone = etPhone;
    this.ivBottom = ivBottom;
    this.titleBar = titleBar;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setViewmodel(@Nullable MobileNumberViewModel viewmodel);

  @Nullable
  public MobileNumberViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityMobileNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; the four-argument form lets the caller supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMobileNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMobileNumberBinding>inflateInternal(inflater, R.layout.activity_mobile_number, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMobileNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller places the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMobileNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMobileNumberBinding>inflateInternal(inflater, R.layout.activity_mobile_number, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout rather than inflating a new one.
   */
  public static ActivityMobileNumberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMobileNumberBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the component-based bind returning this screen's binding for the given
    // layout id.
    return (ActivityMobileNumberBinding)bind(component, view, R.layout.activity_mobile_number);
  }
}

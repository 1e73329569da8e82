/*
 * Describes the verification-code screen: a title bar from an included layout, a title and
 * subtitle, a code entry field, a get-code button, a content container and a bottom image. Each
 * view is exposed as a final field alongside a CodeViewModel. The static inflate and bind
 * overloads create an instance from the activity_code layout. A concrete subclass supplies the
 * views through the protected constructor and implements setViewmodel.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.soldalio.tablelampandroid.ui.view.VerificationCodeEditText;
import com.soldalio.tablelampandroid.viewmodel.CodeViewModel;

public abstract class ActivityCodeBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnGetCode;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * The code entry is the app's own VerificationCodeEditText from ui.view, not a plain EditText.
   */
  @NonNull
  public final VerificationCodeEditText etCode;

  @NonNull
  public final ImageView ivBottom;

  /**
   * Nested binding for the included null title bar layout; its views are reached through this
   * object.
   */
  @NonNull
  public final LayoutNullTitleBarBinding titleBar;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Set only through the subclass's setViewmodel; getViewmodel returns null until then.
   */
  @Bindable
  protected CodeViewModel mViewmodel;

  /**
   * All views arrive already found and cast by the concrete subclass. _localFieldCount is the
   * number of observed slots the base class tracks.
   */
  protected ActivityCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnGetCode, LinearLayout contentLayout, VerificationCodeEditText etCode,
      ImageView ivBottom, LayoutNullTitleBarBinding titleBar, TextView tvSubTitle,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGetCode = btnGetCode;
    this.contentLayout = contentLayout;
    this.etCode = etCode;
    this.ivBottom = ivBottom;
    this.titleBar = titleBar;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setViewmodel(@Nullable CodeViewModel viewmodel);

  @Nullable
  public CodeViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, so globally registered binding adapters
    // apply.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCodeBinding>inflateInternal(inflater, R.layout.activity_code, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, leaving the caller to place the returned
    // root.
    return ViewDataBinding.<ActivityCodeBinding>inflateInternal(inflater, R.layout.activity_code, null, false, component);
  }

  public static ActivityCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCodeBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view tree already inflated from activity_code instead of inflating a new one.
    return (ActivityCodeBinding)bind(component, view, R.layout.activity_code);
  }
}

/*
 * Typed handle on the mode switch screen. It exposes two check images, two linear layouts, a
 * relative layout, a SwitchCompat, three text views and the included title bar binding. It also
 * keeps two bindable references, a view model and a View, that the concrete subclass sets. The
 * public final fields are assigned once in the constructor. The static inflate and bind methods
 * delegate to ViewDataBinding with this screen's layout id, using the default binding component
 * unless one is given.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.ModeSwitchViewModel;

public abstract class ActivityModeSwitchBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivParentModeCheck;

  @NonNull
  public final ImageView ivStudentModeCheck;

  @NonNull
  public final LinearLayout llAllowStudent;

  @NonNull
  public final LinearLayout llParentMode;

  @NonNull
  public final RelativeLayout rlStudentMode;

  @NonNull
  public final SwitchCompat switchAllow;

  /**
   * Binding object of the included title bar layout rather than its root view, so callers reach
   * its views and variables through it.
   */
  @NonNull
  public final LayoutTitleBarBinding titleBar;

  @NonNull
  public final TextView tvAllowStudent;

  @NonNull
  public final TextView tvParentTitle;

  @NonNull
  public final TextView tvStudentTitle;

  /**
   * Written by the subclass's setViewmodel; the getter returns it unchanged, and it is null until
   * set.
   */
  @Bindable
  protected ModeSwitchViewModel mViewmodel;

  /**
   * A View passed in as a binding variable, separate from the view fields above; getView returns
   * it as stored, null until set.
   */
  @Bindable
  protected View mView;

  /**
   * Parameters follow the alphabetical order of the fields; the subclass's super call must pass
   * its slots in this same order.
   */
  protected ActivityModeSwitchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivParentModeCheck, ImageView ivStudentModeCheck, LinearLayout llAllowStudent,
      LinearLayout llParentMode, RelativeLayout rlStudentMode, SwitchCompat switchAllow,
      LayoutTitleBarBinding titleBar, TextView tvAllowStudent, TextView tvParentTitle,
      TextView tvStudentTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivParentModeCheck = ivParentModeCheck;
    this.ivStudentModeCheck = ivStudentModeCheck;
    this.llAllowStudent = llAllowStudent;
    this.llParentMode = llParentMode;
    this.rlStudentMode = rlStudentMode;
    this.switchAllow = switchAllow;
    this.titleBar = titleBar;
    this.tvAllowStudent = tvAllowStudent;
    this.tvParentTitle = tvParentTitle;
    this.tvStudentTitle = tvStudentTitle;
  }

  public abstract void setViewmodel(@Nullable ModeSwitchViewModel viewmodel);

  @Nullable
  public ModeSwitchViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * The subclass implements this by storing the value in mView.
   */
  public abstract void setView(@Nullable View view);

  @Nullable
  public View getView() {
    return mView;
  }

  @NonNull
  public static ActivityModeSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; the four-argument form lets the caller supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityModeSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityModeSwitchBinding>inflateInternal(inflater, R.layout.activity_mode_switch, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityModeSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller places the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityModeSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityModeSwitchBinding>inflateInternal(inflater, R.layout.activity_mode_switch, null, false, component);
  }

  /**
   * Wraps a root already inflated from this layout instead of inflating a new one.
   */
  public static ActivityModeSwitchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityModeSwitchBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of the component-based bind for this layout id to this type.
    return (ActivityModeSwitchBinding)bind(component, view, R.layout.activity_mode_switch);
  }
}

/*
 * Holds the school screen's name field and its nested title bar binding, with a view model slot,
 * and supplies static factories. Each inflate overload reaches inflateInternal with
 * activity_school's resource id, and each bind overload wraps an existing tree. The shorter forms
 * fill in DataBindingUtil's default component. The view fields are fixed by the constructor; only
 * mViewmodel is reassigned later, through setViewmodel.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.SchoolViewModel;

/**
 * Binding for activity_school: the school name field under the included title bar, whose save
 * button the screen shows.
 */
public abstract class ActivitySchoolBinding extends ViewDataBinding {
  /**
   * No binding pass writes this field's text, so whatever the user types stays as entered across
   * rebinds.
   */
  @NonNull
  public final EditText edSchoolName;

  /**
   * A nested binding, not a view; the subclass writes its title on a full rebind and runs its
   * pass.
   */
  @NonNull
  public final LayoutTitleBarBinding titleBar;

  /**
   * Null until setViewmodel is called.
   */
  @Bindable
  protected SchoolViewModel mViewmodel;

  protected ActivitySchoolBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText edSchoolName, LayoutTitleBarBinding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edSchoolName = edSchoolName;
    this.titleBar = titleBar;
  }

  public abstract void setViewmodel(@Nullable SchoolViewModel viewmodel);

  @Nullable
  public SchoolViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivitySchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params of the inflated view.
    return ViewDataBinding.<ActivitySchoolBinding>inflateInternal(inflater, R.layout.activity_school, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySchoolBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and nothing attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySchoolBinding>inflateInternal(inflater, R.layout.activity_school, null, false, component);
  }

  public static ActivitySchoolBinding bind(@NonNull View view) {
    // Wraps an existing tree using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySchoolBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_school layout, or the cast fails.
    return (ActivitySchoolBinding)bind(component, view, R.layout.activity_school);
  }
}

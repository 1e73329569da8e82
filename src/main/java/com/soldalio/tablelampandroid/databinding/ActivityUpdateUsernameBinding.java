/*
 * Gives the edit-nickname screen typed access to its text field, its included title bar binding
 * and a view model slot. Each inflate and bind overload ends in ViewDataBinding.inflateInternal or
 * bind with R.layout.activity_update_username. The overloads without a component pass
 * DataBindingUtil's default. ActivityUpdateUsernameBindingImpl is the concrete instance: it stores
 * the view model and writes the edit-name title into the bar on a full rebind.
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
import com.soldalio.tablelampandroid.viewmodel.UpdateUserNameModel;

/**
 * Binding for activity_update_username: the nickname field under the included title bar, whose
 * save button the screen shows.
 */
public abstract class ActivityUpdateUsernameBinding extends ViewDataBinding {
  /**
   * The binding never reads or writes this field's text, so callers get the entered name from this
   * view.
   */
  @NonNull
  public final EditText edUsername;

  /**
   * A nested binding, not a view. The Impl observes it as local field 0 and also runs its
   * bindings.
   */
  @NonNull
  public final LayoutTitleBarBinding titleBar;

  @Bindable
  protected UpdateUserNameModel mViewmodel;

  /**
   * Takes edUsername first and titleBar second. The Impl passes bindings[2] and then bindings[1]
   * in that order, so any change to the parameter order must match it.
   */
  protected ActivityUpdateUsernameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText edUsername, LayoutTitleBarBinding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edUsername = edUsername;
    this.titleBar = titleBar;
  }

  /**
   * A setVariable call with BR.viewmodel also lands here. No layout expression reads the value.
   */
  public abstract void setViewmodel(@Nullable UpdateUserNameModel viewmodel);

  @Nullable
  public UpdateUserNameModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityUpdateUsernameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpdateUsernameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params of the inflated view.
    return ViewDataBinding.<ActivityUpdateUsernameBinding>inflateInternal(inflater, R.layout.activity_update_username, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and unattached, so the root gets no layout params from a parent.
   */
  @NonNull
  public static ActivityUpdateUsernameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpdateUsernameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityUpdateUsernameBinding>inflateInternal(inflater, R.layout.activity_update_username, null, false, component);
  }

  /**
   * For a view that is already inflated. It passes the default component.
   */
  public static ActivityUpdateUsernameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUpdateUsernameBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_update_username layout, or the cast fails.
    return (ActivityUpdateUsernameBinding)bind(component, view, R.layout.activity_update_username);
  }
}

/*
 * Data binding for the create-folder dialog layout. Every static inflate and bind helper hands off
 * to ViewDataBinding along with this layout's id, and it builds the generated subclass, which
 * passes the three views found in the layout to the constructor. The forms without a component use
 * the default binding component, and the deprecated forms accept one from the caller.
 */
package com.soldalio.cloudspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.cloudspace.R;

/**
 * Binding for cloudspace_dialog_create_folder: the folder name box and the two buttons.
 */
public abstract class CloudspaceDialogCreateFolderBinding extends ViewDataBinding {
  @NonNull
  public final EditText etFolderName;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  /**
   * This constructor is protected and is called by the generated implementation. _localFieldCount
   * is the number of observable fields that the implementation watches.
   */
  protected CloudspaceDialogCreateFolderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText etFolderName, TextView tvCancel, TextView tvConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etFolderName = etFolderName;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  /**
   * Uses the default binding component. With attachToRoot false, root only supplies layout params.
   */
  @NonNull
  public static CloudspaceDialogCreateFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudspaceDialogCreateFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here tells data binding which generated binding to create for the
    // inflated view.
    return ViewDataBinding.<CloudspaceDialogCreateFolderBinding>inflateInternal(inflater, R.layout.cloudspace_dialog_create_folder, root, attachToRoot, component);
  }

  @NonNull
  public static CloudspaceDialogCreateFolderBinding inflate(@NonNull LayoutInflater inflater) {
    // This passes no parent, so the dialog view is neither given parent layout params nor attached
    // to anything.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudspaceDialogCreateFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root is null and attach is false, so the caller must add the returned root view itself.
    return ViewDataBinding.<CloudspaceDialogCreateFolderBinding>inflateInternal(inflater, R.layout.cloudspace_dialog_create_folder, null, false, component);
  }

  /**
   * The view must be the root of an inflated cloudspace_dialog_create_folder layout, because the
   * result is cast to this type.
   */
  public static CloudspaceDialogCreateFolderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CloudspaceDialogCreateFolderBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (CloudspaceDialogCreateFolderBinding)bind(component, view, R.layout.cloudspace_dialog_create_folder);
  }
}

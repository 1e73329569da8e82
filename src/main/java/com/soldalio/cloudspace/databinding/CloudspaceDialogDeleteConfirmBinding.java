/*
 * Holds typed references to the three text views of the delete confirmation layout, built either
 * by inflating that layout or by wrapping a root already inflated from it. The inflate overloads
 * end in ViewDataBinding.inflateInternal and the bind overloads in ViewDataBinding.bind, each with
 * the cloudspace_dialog_delete_confirm layout id. CloudspaceDialogDeleteConfirmBindingImpl fills
 * these final fields from the view slots it maps by id.
 */
package com.soldalio.cloudspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.cloudspace.R;

/**
 * Binding for cloudspace_dialog_delete_confirm. The dialog sets the message text, which names
 * how many files are deleted.
 */
public abstract class CloudspaceDialogDeleteConfirmBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvMessage;

  /**
   * Views arrive in field order, not slot order: CloudspaceDialogDeleteConfirmBindingImpl passes
   * slot 2, then slot 3, then slot 1, so the message view, which is slot 1, comes last.
   */
  protected CloudspaceDialogDeleteConfirmBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvCancel, TextView tvConfirm, TextView tvMessage) {
    // The impl passes 0 as the local field count because it watches no observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvMessage = tvMessage;
  }

  /**
   * Uses the default binding component. With attachToRoot false, root only supplies layout params.
   */
  @NonNull
  public static CloudspaceDialogDeleteConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudspaceDialogDeleteConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CloudspaceDialogDeleteConfirmBinding>inflateInternal(inflater, R.layout.cloudspace_dialog_delete_confirm, root, attachToRoot, component);
  }

  @NonNull
  public static CloudspaceDialogDeleteConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to resolve the root's layout attributes against, so
    // it drops them.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudspaceDialogDeleteConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CloudspaceDialogDeleteConfirmBinding>inflateInternal(inflater, R.layout.cloudspace_dialog_delete_confirm, null, false, component);
  }

  /**
   * The view must be the root of an inflated cloudspace_dialog_delete_confirm layout, because the
   * result is cast to this type.
   */
  public static CloudspaceDialogDeleteConfirmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CloudspaceDialogDeleteConfirmBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes this layout's id and casts the general ViewDataBinding result to this type.
    return (CloudspaceDialogDeleteConfirmBinding)bind(component, view, R.layout.cloudspace_dialog_delete_confirm);
  }
}

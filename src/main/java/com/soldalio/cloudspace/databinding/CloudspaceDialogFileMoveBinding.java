/*
 * Holds typed references to the six views with ids in the move dialog layout, built either by
 * inflating cloudspace_dialog_file_move or by wrapping a root already inflated from it. The
 * inflate overloads end in ViewDataBinding.inflateInternal and the bind overloads in
 * ViewDataBinding.bind, each with this layout id. CloudspaceDialogFileMoveBindingImpl fills the
 * final fields from the view slots it maps by id.
 */
package com.soldalio.cloudspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalio.cloudspace.R;

/**
 * Binding for cloudspace_dialog_file_move: the folder list, its empty hint and loading
 * indicator, and the cancel and confirm buttons.
 */
public abstract class CloudspaceDialogFileMoveBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvFileList;

  @NonNull
  public final TextView tvEmptyHint;

  @NonNull
  public final TextView tvTitle;

  /**
   * Arguments follow the alphabetical order of the field names, not the impl's slot numbers. The
   * impl passes slots 5, 6, 4, 2, 3 and 1, so btnCancel gets slot 5 and tvTitle gets slot 1.
   */
  protected CloudspaceDialogFileMoveBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnCancel, Button btnConfirm, ProgressBar progressBar,
      RecyclerView rvFileList, TextView tvEmptyHint, TextView tvTitle) {
    // The impl passes 0 local fields because nothing here is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.progressBar = progressBar;
    this.rvFileList = rvFileList;
    this.tvEmptyHint = tvEmptyHint;
    this.tvTitle = tvTitle;
  }

  /**
   * Uses the default binding component. With attachToRoot false, root only supplies layout params.
   */
  @NonNull
  public static CloudspaceDialogFileMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudspaceDialogFileMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The caller's root and attach flag go to the inflater unchanged; with attachToRoot true, the
    // inflated views are added to root.
    return ViewDataBinding.<CloudspaceDialogFileMoveBinding>inflateInternal(inflater, R.layout.cloudspace_dialog_file_move, root, attachToRoot, component);
  }

  @NonNull
  public static CloudspaceDialogFileMoveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudspaceDialogFileMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attach set to false returns views that have no parent, and the layout
    // attributes on their root are not applied.
    return ViewDataBinding.<CloudspaceDialogFileMoveBinding>inflateInternal(inflater, R.layout.cloudspace_dialog_file_move, null, false, component);
  }

  /**
   * The view must be the root of an inflated cloudspace_dialog_file_move layout, because the result
   * is cast to this type.
   */
  public static CloudspaceDialogFileMoveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CloudspaceDialogFileMoveBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes this layout's id, so the general result can be cast to this type.
    return (CloudspaceDialogFileMoveBinding)bind(component, view, R.layout.cloudspace_dialog_file_move);
  }
}

/*
 * Abstract data-binding base for one list row: it keeps the three views a subclass constructor
 * passes in and the bound FileInfoEntry, whose setter each subclass implements. The static inflate
 * overloads build a row through ViewDataBinding.inflateInternal with the row layout id, and the
 * bind overloads wrap a view that is already inflated. The overloads without a component argument
 * pass DataBindingUtil.getDefaultComponent().
 */
package com.soldalio.cloudspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.baselibrary.model.FileInfoEntry;
import com.soldalio.cloudspace.R;

/**
 * Binding for cloudspace_item_file_move, one folder row of the move dialog. The row shows the
 * name of the bound folder; the adapter drives the radio button.
 */
public abstract class CloudspaceItemFileMoveBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivFolderIcon;

  @NonNull
  public final RadioButton rbSelect;

  @NonNull
  public final TextView tvFileName;

  /**
   * getFile returns this field as it is, so it stays null until a subclass stores a value.
   */
  @Bindable
  protected FileInfoEntry mFile;

  /**
   * The local field count goes unchanged to ViewDataBinding, which sets up one observer slot per
   * observed field.
   */
  protected CloudspaceItemFileMoveBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivFolderIcon, RadioButton rbSelect, TextView tvFileName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivFolderIcon = ivFolderIcon;
    this.rbSelect = rbSelect;
    this.tvFileName = tvFileName;
  }

  public abstract void setFile(@Nullable FileInfoEntry file);

  @Nullable
  public FileInfoEntry getFile() {
    return mFile;
  }

  @NonNull
  public static CloudspaceItemFileMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudspaceItemFileMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The row is attached to root only when attachToRoot is true; otherwise root only supplies
    // layout params.
    return ViewDataBinding.<CloudspaceItemFileMoveBinding>inflateInternal(inflater, R.layout.cloudspace_item_file_move, root, attachToRoot, component);
  }

  @NonNull
  public static CloudspaceItemFileMoveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudspaceItemFileMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and false, the row is inflated without parent layout params and is left
    // unattached.
    return ViewDataBinding.<CloudspaceItemFileMoveBinding>inflateInternal(inflater, R.layout.cloudspace_item_file_move, null, false, component);
  }

  /**
   * The view must be the root of an inflated cloudspace_item_file_move layout, because the result
   * is cast to this type.
   */
  public static CloudspaceItemFileMoveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CloudspaceItemFileMoveBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (CloudspaceItemFileMoveBinding)bind(component, view, R.layout.cloudspace_item_file_move);
  }
}

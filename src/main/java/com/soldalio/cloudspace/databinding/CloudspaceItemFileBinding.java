/*
 * Declares the typed views of the cloudspace_item_file row, the FileInfoEntry variable bound to
 * it, and the static factories that inflate or attach a binding. The file is held in mFile, and
 * getFile returns whatever that field holds. Storing the value is left to the concrete subclass
 * through the abstract setFile. @Bindable gives the variable a BR id, so the data binding
 * framework can route it by that id. The overloads without a component fill in DataBindingUtil's
 * default component and forward the layout id to ViewDataBinding.
 */
package com.soldalio.cloudspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.baselibrary.model.FileInfoEntry;
import com.soldalio.cloudspace.R;

/**
 * Binding for cloudspace_item_file, one row of the cloud space file list. The row shows the
 * name of the bound file; the adapter sets the icon and the selection box.
 */
public abstract class CloudspaceItemFileBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cloudsapceSelect;

  @NonNull
  public final ImageView ivFileIcon;

  @NonNull
  public final TextView tvFileName;

  /**
   * Starts null, so getFile returns null until a file has been stored here.
   */
  @Bindable
  protected FileInfoEntry mFile;

  /**
   * The three views arrive in the order of the fields above. The local field count is the number
   * of observable fields the subclass watches.
   */
  protected CloudspaceItemFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox cloudsapceSelect, ImageView ivFileIcon, TextView tvFileName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cloudsapceSelect = cloudsapceSelect;
    this.ivFileIcon = ivFileIcon;
    this.tvFileName = tvFileName;
  }

  /**
   * getFile reads mFile, so an implementation must store the value there for getFile to return it.
   * Null is allowed, as the annotation marks.
   */
  public abstract void setFile(@Nullable FileInfoEntry file);

  @Nullable
  public FileInfoEntry getFile() {
    return mFile;
  }

  @NonNull
  public static CloudspaceItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudspaceItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id tells the data binding framework which binding to build for the inflated row.
    return ViewDataBinding.<CloudspaceItemFileBinding>inflateInternal(inflater, R.layout.cloudspace_item_file, root, attachToRoot, component);
  }

  @NonNull
  public static CloudspaceItemFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudspaceItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and does not attach, so the caller adds the row view to its
    // container.
    return ViewDataBinding.<CloudspaceItemFileBinding>inflateInternal(inflater, R.layout.cloudspace_item_file, null, false, component);
  }

  /**
   * The view must be the root of an inflated cloudspace_item_file layout, because the result is
   * cast to this type.
   */
  public static CloudspaceItemFileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CloudspaceItemFileBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (CloudspaceItemFileBinding)bind(component, view, R.layout.cloudspace_item_file);
  }
}

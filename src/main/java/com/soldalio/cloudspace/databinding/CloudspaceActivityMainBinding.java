/*
 * Exposes the views of the cloudspace_activity_main layout as public final fields and holds a
 * bindable CloudSpaceViewModel reference. The static inflate overloads all end in
 * ViewDataBinding.inflateInternal with that layout resource. The bind overloads wrap a view that
 * is already inflated. In both cases the concrete subclass returned depends on which layout
 * variant was used, and that subclass fills these fields through the protected constructor.
 */
package com.soldalio.cloudspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalio.cloudspace.R;
import com.soldalio.cloudspace.viewmodel.CloudSpaceViewModel;

public abstract class CloudspaceActivityMainBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout layoutEditFooter;

  @NonNull
  public final CloudspaceMenuFileEditContentBinding layoutEditFooters;

  @NonNull
  public final LinearLayout layoutEmptyState;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final RecyclerView rvFileList;

  @NonNull
  public final CloudspaceLayoutCommonTitleBarBinding titleBar;

  /**
   * Only read here, through getViewmodel; the concrete subclasses assign it in their setViewmodel.
   */
  @Bindable
  protected CloudSpaceViewModel mViewmodel;

  /**
   * Receives views the subclass has already located. The nested title bar and footer arrive as
   * their own bindings, and some arguments can be null depending on the variant.
   */
  protected CloudspaceActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutEditFooter, CloudspaceMenuFileEditContentBinding layoutEditFooters,
      LinearLayout layoutEmptyState, ConstraintLayout mainLayout, RecyclerView rvFileList,
      CloudspaceLayoutCommonTitleBarBinding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutEditFooter = layoutEditFooter;
    this.layoutEditFooters = layoutEditFooters;
    this.layoutEmptyState = layoutEmptyState;
    this.mainLayout = mainLayout;
    this.rvFileList = rvFileList;
    this.titleBar = titleBar;
  }

  /**
   * Implemented per layout variant; the variants in this document only store the value.
   */
  public abstract void setViewmodel(@Nullable CloudSpaceViewModel viewmodel);

  @Nullable
  public CloudSpaceViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static CloudspaceActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload using DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudspaceActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated layout is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<CloudspaceActivityMainBinding>inflateInternal(inflater, R.layout.cloudspace_activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static CloudspaceActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudspaceActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root
    // view.
    return ViewDataBinding.<CloudspaceActivityMainBinding>inflateInternal(inflater, R.layout.cloudspace_activity_main, null, false, component);
  }

  public static CloudspaceActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CloudspaceActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of cloudspace_activity_main.
    return (CloudspaceActivityMainBinding)bind(component, view, R.layout.cloudspace_activity_main);
  }
}

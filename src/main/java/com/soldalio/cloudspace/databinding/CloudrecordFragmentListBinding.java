/*
 * Declares the typed view fields for the cloudrecord_fragment_list layout and the static entry
 * points that create or attach a binding for it. Each inflate or bind overload without a component
 * passes DataBindingUtil's default component on to its deprecated twin. Those twins hand the
 * layout id to ViewDataBinding, which inflates or maps the views and builds the concrete binding.
 * CloudrecordFragmentListBindingImpl supplies the three views from its mapped slots through the
 * protected constructor.
 */
package com.soldalio.cloudspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.cloudspace.R;
import com.soldalio.cloudspace.widget.NestedScrollableRecyclerView;

/**
 * Binding for cloudrecord_fragment_list, one tab page of the record list: the list itself and
 * the empty view shown in its place when a tab has no entries.
 */
public abstract class CloudrecordFragmentListBinding extends ViewDataBinding {
  @NonNull
  public final TextView cloudrecordNoDataTxt;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final NestedScrollableRecyclerView recyclerView;

  /**
   * The local field count tells ViewDataBinding how many observable fields the subclass watches.
   * CloudrecordFragmentListBindingImpl passes 0 and hands over the text view, the empty view and
   * the list from its slots 3, 2 and 1.
   */
  protected CloudrecordFragmentListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView cloudrecordNoDataTxt, LinearLayout emptyView,
      NestedScrollableRecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cloudrecordNoDataTxt = cloudrecordNoDataTxt;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static CloudrecordFragmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudrecordFragmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated layout is added to root; otherwise root only
    // supplies layout parameters.
    return ViewDataBinding.<CloudrecordFragmentListBinding>inflateInternal(inflater, R.layout.cloudrecord_fragment_list, root, attachToRoot, component);
  }

  @NonNull
  public static CloudrecordFragmentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudrecordFragmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the returned view gets no layout parameters from a parent until the
    // caller adds it to one.
    return ViewDataBinding.<CloudrecordFragmentListBinding>inflateInternal(inflater, R.layout.cloudrecord_fragment_list, null, false, component);
  }

  /**
   * The view must be the root of an inflated cloudrecord_fragment_list layout, because the result
   * is cast to this type.
   */
  public static CloudrecordFragmentListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CloudrecordFragmentListBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (CloudrecordFragmentListBinding)bind(component, view, R.layout.cloudrecord_fragment_list);
  }
}

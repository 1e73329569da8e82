/*
 * Exposes the empty-state LinearLayout and the RecyclerView of app_fragment_list. Its static
 * factories either inflate the layout or bind an existing view through ViewDataBinding, which
 * returns the concrete subclass. Each overload without a component fills in DataBindingUtil's
 * default one and delegates to the deprecated overload that takes it.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalio.tablelampandroid.R;

/**
 * Binding for app_fragment_list: a media list and the view shown when it is empty.
 */
public abstract class AppFragmentListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Called by the concrete subclass with views it has already found; _localFieldCount is how many
   * observable fields that subclass tracks.
   */
  protected AppFragmentListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout emptyView, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static AppFragmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppFragmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates app_fragment_list and creates its binding; with attachToRoot true the new view is
    // added to root.
    return ViewDataBinding.<AppFragmentListBinding>inflateInternal(inflater, R.layout.app_fragment_list, root, attachToRoot, component);
  }

  @NonNull
  public static AppFragmentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppFragmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the new tree is attached nowhere and the layout_ attributes on its root have
    // no parent to become layout parameters for.
    return ViewDataBinding.<AppFragmentListBinding>inflateInternal(inflater, R.layout.app_fragment_list, null, false, component);
  }

  public static AppFragmentListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AppFragmentListBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated app_fragment_list layout, or the cast fails.
    return (AppFragmentListBinding)bind(component, view, R.layout.app_fragment_list);
  }
}

/*
 * Abstract data-binding class for a layout that exposes one RecyclerView. Every inflate overload
 * ends in ViewDataBinding.inflateInternal with this layout's id, and every bind overload ends in
 * the library's bind(component, view, layoutId). Those return the concrete binding class the
 * data-binding runtime maps to the layout. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalio.tablelampandroid.R;

/**
 * Binding for fragment_record_data: the list of record entries.
 */
public abstract class FragmentRecordDataBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The concrete subclass calls this with the view it found for the recycler; the base class keeps
   * the root and the field count.
   */
  protected FragmentRecordDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static FragmentRecordDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecordDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRecordDataBinding>inflateInternal(inflater, R.layout.fragment_record_data, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRecordDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecordDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the returned root stands alone until the caller adds it.
    return ViewDataBinding.<FragmentRecordDataBinding>inflateInternal(inflater, R.layout.fragment_record_data, null, false, component);
  }

  /**
   * Unlike the inflate overloads, this one is not annotated NonNull.
   */
  public static FragmentRecordDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRecordDataBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_record_data layout, or the cast fails.
    return (FragmentRecordDataBinding)bind(component, view, R.layout.fragment_record_data);
  }
}

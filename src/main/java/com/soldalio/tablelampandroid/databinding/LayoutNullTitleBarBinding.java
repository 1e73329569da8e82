/*
 * Abstract data-binding class for a layout that exposes one ImageView. The inflate overloads route
 * to ViewDataBinding.inflateInternal with this layout's id, using DataBindingUtil's default
 * component when none is passed. The bind overloads route to the library's bind for a view that is
 * already inflated. The runtime picks the concrete class for the layout.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;

/**
 * Binding for layout_null_title_bar: a bar holding only the back button.
 */
public abstract class LayoutNullTitleBarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  /**
   * _localFieldCount is handed to ViewDataBinding unchanged; the subclass passes 0 because its
   * layout observes nothing.
   */
  protected LayoutNullTitleBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
  }

  @NonNull
  public static LayoutNullTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutNullTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutNullTitleBarBinding>inflateInternal(inflater, R.layout.layout_null_title_bar, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutNullTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutNullTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and no attach, so the bar is returned detached.
    return ViewDataBinding.<LayoutNullTitleBarBinding>inflateInternal(inflater, R.layout.layout_null_title_bar, null, false, component);
  }

  /**
   * Not annotated NonNull, unlike the inflate overloads.
   */
  public static LayoutNullTitleBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutNullTitleBarBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated layout_null_title_bar layout, or the cast fails.
    return (LayoutNullTitleBarBinding)bind(component, view, R.layout.layout_null_title_bar);
  }
}

/*
 * Holds typed references to the views of the AI title bar layout and to its bindable title. It
 * also offers static entry points that either inflate that layout or attach to a root that is
 * already inflated. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.layout_title_bar_ai, and both bind overloads go through ViewDataBinding.bind. Callers
 * therefore get a concrete subclass that fills the fields and implements setTitle. getTitle only
 * reads the stored field; the subclass's setTitle is what updates the view.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;

/**
 * Binding for layout_title_bar_ai: back button, title, the two-mode switch and the speaker
 * button on the right. The title variable is shown in tvTitle.
 */
public abstract class LayoutTitleBarAiBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivTitleRight;

  @NonNull
  public final LinearLayout llSwitchContainer;

  @NonNull
  public final TextView tvHeuristicQa;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTutoringAnalysis;

  /**
   * Stores the last value passed to setTitle, and stays null until one is set, which is what
   * getTitle then returns.
   */
  @Bindable
  protected String mTitle;

  /**
   * The views arrive already looked up. The binding component, root view and local field count go
   * to ViewDataBinding unchanged.
   */
  protected LayoutTitleBarAiBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, ImageView ivTitleRight,
      LinearLayout llSwitchContainer, TextView tvHeuristicQa,
      TextView tvTitle, TextView tvTutoringAnalysis) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivTitleRight = ivTitleRight;
    this.llSwitchContainer = llSwitchContainer;
    this.tvHeuristicQa = tvHeuristicQa;
    this.tvTitle = tvTitle;
    this.tvTutoringAnalysis = tvTutoringAnalysis;
  }

  /**
   * In the subclass this stores the value in mTitle and schedules tvTitle to be refreshed on the
   * next rebind.
   */
  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static LayoutTitleBarAiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component held by DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTitleBarAiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only supplies layout parameters, and the caller must add
    // the returned root view itself.
    return ViewDataBinding.<LayoutTitleBarAiBinding>inflateInternal(inflater, R.layout.layout_title_bar_ai, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutTitleBarAiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTitleBarAiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the root gets no layout parameters until it is
    // added somewhere.
    return ViewDataBinding.<LayoutTitleBarAiBinding>inflateInternal(inflater, R.layout.layout_title_bar_ai, null, false, component);
  }

  public static LayoutTitleBarAiBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutTitleBarAiBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated layout_title_bar_ai layout, or the cast fails.
    return (LayoutTitleBarAiBinding)bind(component, view, R.layout.layout_title_bar_ai);
  }
}

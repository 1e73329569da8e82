/*
 * Exposes the views of the activity_guide layout to code: a view pager, an indicator row, a skip
 * image and a start button. It also holds the GuideModel assigned to it. The static inflate and
 * bind methods pass this layout's id to ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * and return the resulting binding, with DataBindingUtil's default component filled in where none
 * is given. A subclass supplies the located views through the constructor and implements
 * setViewmodel.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.GuideModel;

public abstract class ActivityGuideBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnSkip;

  @NonNull
  public final MaterialButton btnStart;

  @NonNull
  public final LinearLayout indicatorLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Written only by the subclass's setViewmodel. getViewmodel returns it unchanged, possibly null.
   */
  @Bindable
  protected GuideModel mViewmodel;

  /**
   * The local field count is passed to ViewDataBinding and limits how many observable sources the
   * subclass may register. Each view is stored as given.
   */
  protected ActivityGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnSkip, MaterialButton btnStart, LinearLayout indicatorLayout,
      ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSkip = btnSkip;
    this.btnStart = btnStart;
    this.indicatorLayout = indicatorLayout;
    this.viewPager = viewPager;
  }

  public abstract void setViewmodel(@Nullable GuideModel viewmodel);

  @Nullable
  public GuideModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates with DataBindingUtil's default component so callers need not provide one.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityGuideBinding>inflateInternal(inflater, R.layout.activity_guide, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToParent false return the inflated root detached, with no layout
    // params from a parent.
    return ViewDataBinding.<ActivityGuideBinding>inflateInternal(inflater, R.layout.activity_guide, null, false, component);
  }

  public static ActivityGuideBinding bind(@NonNull View view) {
    // Delegates with the default component. The view is expected to be the root of an inflated
    // activity_guide layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityGuideBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding the library builds for the view; the cast assumes it is
    // an ActivityGuideBinding.
    return (ActivityGuideBinding)bind(component, view, R.layout.activity_guide);
  }
}

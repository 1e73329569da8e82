/*
 * Declares the view fields and factory methods for the feedback layout. inflate and bind resolve
 * R.layout.activity_feed_back, and the subclass constructor fills every final field. That includes
 * titleBar, which is the binding of an included layout rather than a plain view. The view model
 * lives in mViewmodel, read with getViewmodel and set through the abstract setViewmodel.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.FeedBackViewModel;

public abstract class ActivityFeedBackBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final MaterialButton btnSubmitCover;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final LinearLayout llImage;

  @NonNull
  public final RecyclerView recycler;

  /**
   * This is a nested binding, not a View, so the included bar's own fields and setters, such as
   * its title, are reached through it.
   */
  @NonNull
  public final LayoutTitleBarBinding titleBar;

  @NonNull
  public final TextView tvCount;

  @Bindable
  protected FeedBackViewModel mViewmodel;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass watches, and
   * each view argument is already cast.
   */
  protected ActivityFeedBackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnSubmit, MaterialButton btnSubmitCover, EditText etContent, EditText etPhone,
      LinearLayout llImage, RecyclerView recycler, LayoutTitleBarBinding titleBar,
      TextView tvCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmit = btnSubmit;
    this.btnSubmitCover = btnSubmitCover;
    this.etContent = etContent;
    this.etPhone = etPhone;
    this.llImage = llImage;
    this.recycler = recycler;
    this.titleBar = titleBar;
    this.tvCount = tvCount;
  }

  public abstract void setViewmodel(@Nullable FeedBackViewModel viewmodel);

  @Nullable
  public FeedBackViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so callers need none of their own.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated root is added to root or only given its layout
    // parameters.
    return (ActivityFeedBackBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_feed_back, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return (ActivityFeedBackBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_feed_back, null, false, component);
  }

  public static ActivityFeedBackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFeedBackBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view, and the cast assumes it came from this layout.
    return (ActivityFeedBackBinding)bind(component, view, R.layout.activity_feed_back);
  }
}

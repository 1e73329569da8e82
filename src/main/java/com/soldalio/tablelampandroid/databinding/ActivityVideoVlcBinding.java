/*
 * Typed binding for activity_video_vlc, whose only bound part is the view-model slot. The static
 * factories either inflate the layout or attach to a root that is already inflated, and in both
 * cases the base class creates the concrete subclass. With no view fields, code that needs the
 * screen's views must reach them from getRoot().
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.VideoVlcViewModel;

/**
 * Binding for activity_video_vlc. The layout has no views with ids, so the binding holds only the
 * view model.
 */
public abstract class ActivityVideoVlcBinding extends ViewDataBinding {
  @Bindable
  protected VideoVlcViewModel mViewmodel;

  /**
   * Nothing is stored beyond what the base constructor keeps; the subclass passes a local field
   * count of 0 because nothing is observed.
   */
  protected ActivityVideoVlcBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewmodel(@Nullable VideoVlcViewModel viewmodel);

  @Nullable
  public VideoVlcViewModel getViewmodel() {
    // Null until setViewmodel runs.
    return mViewmodel;
  }

  @NonNull
  public static ActivityVideoVlcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one has been set there.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVideoVlcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params of the inflated view.
    return ViewDataBinding.<ActivityVideoVlcBinding>inflateInternal(inflater, R.layout.activity_video_vlc, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVideoVlcBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root view gets no layout params from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVideoVlcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityVideoVlcBinding>inflateInternal(inflater, R.layout.activity_video_vlc, null, false, component);
  }

  public static ActivityVideoVlcBinding bind(@NonNull View view) {
    // Fails unless the view is the root of this layout, as the two-argument form notes.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVideoVlcBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_video_vlc layout, or the cast fails.
    return (ActivityVideoVlcBinding)bind(component, view, R.layout.activity_video_vlc);
  }
}

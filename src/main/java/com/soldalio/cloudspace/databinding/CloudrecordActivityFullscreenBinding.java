/*
 * Declares the typed view holder for the cloudrecord_activity_fullscreen layout. It exposes the
 * player view found in that layout and carries a CloudRecordViewModel variable that subclasses
 * store through setViewModel. Callers get an instance from an inflate overload, each of which ends
 * in ViewDataBinding.inflateInternal with that layout id, or from bind on a view that is already
 * inflated. The returned object is a concrete subclass that fills the field.
 */
package com.soldalio.cloudspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.baselibrary.ui.view.player.VLCPlayerView;
import com.soldalio.cloudspace.R;
import com.soldalio.cloudspace.viewmodel.CloudRecordViewModel;

public abstract class CloudrecordActivityFullscreenBinding extends ViewDataBinding {
  @NonNull
  public final VLCPlayerView vlcPlayerView;

  @Bindable
  protected CloudRecordViewModel mViewModel;

  /**
   * Receives the player view the subclass has already located; the local field count is the number
   * of observable values the subclass tracks.
   */
  protected CloudrecordActivityFullscreenBinding(Object _bindingComponent, View _root,
      int _localFieldCount, VLCPlayerView vlcPlayerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vlcPlayerView = vlcPlayerView;
  }

  public abstract void setViewModel(@Nullable CloudRecordViewModel viewModel);

  @Nullable
  public CloudRecordViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CloudrecordActivityFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudrecordActivityFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CloudrecordActivityFullscreenBinding>inflateInternal(inflater, R.layout.cloudrecord_activity_fullscreen, root, attachToRoot, component);
  }

  @NonNull
  public static CloudrecordActivityFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudrecordActivityFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so no parent layout params are applied and
    // the caller must add the root view itself.
    return ViewDataBinding.<CloudrecordActivityFullscreenBinding>inflateInternal(inflater, R.layout.cloudrecord_activity_fullscreen, null, false, component);
  }

  public static CloudrecordActivityFullscreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CloudrecordActivityFullscreenBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for the view under the fullscreen layout id and narrows the result to
    // this type.
    return (CloudrecordActivityFullscreenBinding)bind(component, view, R.layout.cloudrecord_activity_fullscreen);
  }
}

/*
 * Exposes the views of the cloudspace_activity_media_preview layout as public final fields, plus a
 * bindable MediaPreviewViewModel. The views are an ImageView button, an ImageView, a ProgressBar,
 * a SeekBar with two TextViews, a LinearLayout container, a VideoView and the nested title bar
 * binding. A concrete subclass fills the fields through the protected constructor and implements
 * setViewModel. Callers get that subclass through the static inflate overloads, which all end in
 * inflateInternal with this layout resource, or through bind on an existing root view.
 */
package com.soldalio.cloudspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.cloudspace.R;
import com.soldalio.cloudspace.viewmodel.MediaPreviewViewModel;

public abstract class CloudspaceActivityMediaPreviewBinding extends ViewDataBinding {

  @NonNull
  public final ImageView btnPlayPause;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SeekBar seekBar;

  /**
   * Held as its own binding, which gives access to the included title bar layout's views.
   */
  @NonNull
  public final CloudspaceLayoutCommonTitleBarBinding titleBar;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final LinearLayout videoControls;

  @NonNull
  public final VideoView videoView;

  /**
   * Spelled viewModel here but viewmodel in the main screen binding, so the setter and getter
   * names differ between the two screens.
   */
  @Bindable
  protected MediaPreviewViewModel mViewModel;

  protected CloudspaceActivityMediaPreviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnPlayPause, ImageView imageView, ProgressBar progressBar,
      SeekBar seekBar, CloudspaceLayoutCommonTitleBarBinding titleBar, TextView tvCurrentTime,
      TextView tvTotalTime, LinearLayout videoControls, VideoView videoView) {
    // Views are stored exactly as passed; none are checked for null here.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPlayPause = btnPlayPause;
    this.imageView = imageView;
    this.progressBar = progressBar;
    this.seekBar = seekBar;
    this.titleBar = titleBar;
    this.tvCurrentTime = tvCurrentTime;
    this.tvTotalTime = tvTotalTime;
    this.videoControls = videoControls;
    this.videoView = videoView;
  }

  public abstract void setViewModel(@Nullable MediaPreviewViewModel viewModel);

  @Nullable
  public MediaPreviewViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CloudspaceActivityMediaPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload using DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudspaceActivityMediaPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated layout is added to root or whether root only
    // supplies layout parameters.
    return ViewDataBinding.<CloudspaceActivityMediaPreviewBinding>inflateInternal(inflater, R.layout.cloudspace_activity_media_preview, root, attachToRoot, component);
  }

  @NonNull
  public static CloudspaceActivityMediaPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudspaceActivityMediaPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the caller adds the returned root view.
    return ViewDataBinding.<CloudspaceActivityMediaPreviewBinding>inflateInternal(inflater, R.layout.cloudspace_activity_media_preview, null, false, component);
  }

  public static CloudspaceActivityMediaPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CloudspaceActivityMediaPreviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that is already inflated; the cast assumes it is the root of
    // cloudspace_activity_media_preview.
    return (CloudspaceActivityMediaPreviewBinding)bind(component, view, R.layout.cloudspace_activity_media_preview);
  }
}

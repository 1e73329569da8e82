/*
 * Declares typed handles to the views of activity_videovlc_demo and the slot for its view model,
 * with static factories that inflate the layout or attach to a root that is already inflated. The
 * factories hand off to the base class, which creates the concrete subclass. That subclass passes
 * each view to the protected constructor. Callers use the fields directly to attach listeners,
 * read the address field and drive the seek bar, time labels and progress indicator, since the
 * layout itself binds nothing.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.VideoVlcDemoViewModel;

/**
 * Binding for activity_videovlc_demo: the source buttons and address field on top, the surface
 * the player draws into, the buffering indicator, and the control bar with seek bar and times.
 */
public abstract class ActivityVideovlcDemoBinding extends ViewDataBinding {
  /**
   * All thirteen view fields are final and non-null, filled once from the subclass's slot array.
   */
  @NonNull
  public final ImageButton btnFullscreen;

  @NonNull
  public final Button btnMp4;

  @NonNull
  public final ImageButton btnPlayPause;

  @NonNull
  public final Button btnRtmp;

  @NonNull
  public final Button btnUdp;

  @NonNull
  public final LinearLayout controlsLayout;

  @NonNull
  public final EditText edUdp;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvTotalTime;

  @Bindable
  protected VideoVlcDemoViewModel mViewmodel;

  /**
   * Views arrive in the order the subclass casts them from its slots. Several parameters share a
   * type (three Buttons, two ImageButtons, two LinearLayouts, two TextViews), so a swap would
   * compile and bind the wrong view.
   */
  protected ActivityVideovlcDemoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnFullscreen, Button btnMp4, ImageButton btnPlayPause, Button btnRtmp,
      Button btnUdp, LinearLayout controlsLayout, EditText edUdp, ProgressBar progressBar,
      SeekBar seekBar, SurfaceView surfaceView, LinearLayout topLayout, TextView tvCurrentTime,
      TextView tvTotalTime) {
    // The subclass passes 0 here because this layout observes no objects.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFullscreen = btnFullscreen;
    this.btnMp4 = btnMp4;
    this.btnPlayPause = btnPlayPause;
    this.btnRtmp = btnRtmp;
    this.btnUdp = btnUdp;
    this.controlsLayout = controlsLayout;
    this.edUdp = edUdp;
    this.progressBar = progressBar;
    this.seekBar = seekBar;
    this.surfaceView = surfaceView;
    this.topLayout = topLayout;
    this.tvCurrentTime = tvCurrentTime;
    this.tvTotalTime = tvTotalTime;
  }

  /**
   * Abstract so the subclass decides what a new view model triggers.
   */
  public abstract void setViewmodel(@Nullable VideoVlcDemoViewModel viewmodel);

  @Nullable
  public VideoVlcDemoViewModel getViewmodel() {
    // Null until setViewmodel is called.
    return mViewmodel;
  }

  @NonNull
  public static ActivityVideovlcDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one has been set there.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVideovlcDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params of the inflated view.
    return ViewDataBinding.<ActivityVideovlcDemoBinding>inflateInternal(inflater, R.layout.activity_videovlc_demo, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVideovlcDemoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root view gets no layout params from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVideovlcDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityVideovlcDemoBinding>inflateInternal(inflater, R.layout.activity_videovlc_demo, null, false, component);
  }

  public static ActivityVideovlcDemoBinding bind(@NonNull View view) {
    // Fails unless the view is the root of this layout, as the two-argument form notes.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVideovlcDemoBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_videovlc_demo layout, or the cast fails.
    return (ActivityVideovlcDemoBinding)bind(component, view, R.layout.activity_videovlc_demo);
  }
}

/*
 * Declares the typed view fields for the phone home screen and the factory methods that create or
 * recover its binding. inflate and bind go through ViewDataBinding, which creates the concrete
 * subclass registered for R.layout.activity_main. That subclass finds each view and passes it to
 * the protected constructor, which stores it in a final field. The view model lives in mViewmodel:
 * the subclass's setViewmodel writes it and getViewmodel reads it. Overloads without a component
 * use DataBindingUtil's default component.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.soldalio.baselibrary.ui.view.player.VLCPlayerView;
import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.ui.view.CustomDrawerLayout;
import com.soldalio.tablelampandroid.viewmodel.MainViewModel;

/**
 * Binding for activity_main, the phone home screen. The root drawer holds the content column (top
 * bar, AI area, live player with its status layers and controls, media tabs and pages) and the
 * included navigation panel, which is a plain view binding.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  /**
   * Every view field is final and set once in the constructor, so these references stay fixed for
   * the life of the binding.
   */
  @NonNull
  public final TextView btnCloudRecordOnline;

  @NonNull
  public final TextView btnStartTalk;

  @NonNull
  public final CustomDrawerLayout drawerLayout;

  @NonNull
  public final ImageView ivAiQaArrow;

  @NonNull
  public final ImageView ivBtn;

  @NonNull
  public final ImageView ivVideoStatus;

  @NonNull
  public final ImageView ivVolumeStatus;

  @NonNull
  public final LinearLayout layoutDeviceOnline;

  @NonNull
  public final LinearLayout layoutLoadingStream;

  @NonNull
  public final LinearLayout layoutNoStream;

  @NonNull
  public final LinearLayout llAiQa;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llControlArea;

  @NonNull
  public final LinearLayout llSwitchDevice;

  @NonNull
  public final LinearLayout llVideoControl;

  @NonNull
  public final LinearLayout llVolumeControl;

  /**
   * Holds a binding for the included navigation layout rather than a view. Reach the panel's views
   * through it.
   */
  @NonNull
  public final NavCustomLayoutBinding navCustom;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final TabLayout tabMainLayout;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvLoadingTxt;

  @NonNull
  public final TextView tvModeText;

  @NonNull
  public final TextView tvVideoStatus;

  @NonNull
  public final TextView tvVolumeStatus;

  @NonNull
  public final VLCPlayerView vlcPlayerView;

  @NonNull
  public final ViewPager2 vpMain;

  @Bindable
  protected MainViewModel mViewmodel;

  /**
   * The subclass passes views in exactly this parameter order. Reordering parameters of the same
   * type would store the wrong view in a field without any compile error.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCloudRecordOnline, TextView btnStartTalk, CustomDrawerLayout drawerLayout,
      ImageView ivAiQaArrow, ImageView ivBtn, ImageView ivVideoStatus, ImageView ivVolumeStatus,
      LinearLayout layoutDeviceOnline, LinearLayout layoutLoadingStream,
      LinearLayout layoutNoStream, LinearLayout llAiQa, LinearLayout llContent,
      LinearLayout llControlArea, LinearLayout llSwitchDevice, LinearLayout llVideoControl,
      LinearLayout llVolumeControl, NavCustomLayoutBinding navCustom, RelativeLayout rlContent,
      TabLayout tabMainLayout, TextView tvDeviceName, TextView tvLoadingTxt, TextView tvModeText,
      TextView tvVideoStatus, TextView tvVolumeStatus, VLCPlayerView vlcPlayerView,
      ViewPager2 vpMain) {
    // _localFieldCount sizes the base class's table of observed objects.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCloudRecordOnline = btnCloudRecordOnline;
    this.btnStartTalk = btnStartTalk;
    this.drawerLayout = drawerLayout;
    this.ivAiQaArrow = ivAiQaArrow;
    this.ivBtn = ivBtn;
    this.ivVideoStatus = ivVideoStatus;
    this.ivVolumeStatus = ivVolumeStatus;
    this.layoutDeviceOnline = layoutDeviceOnline;
    this.layoutLoadingStream = layoutLoadingStream;
    this.layoutNoStream = layoutNoStream;
    this.llAiQa = llAiQa;
    this.llContent = llContent;
    this.llControlArea = llControlArea;
    this.llSwitchDevice = llSwitchDevice;
    this.llVideoControl = llVideoControl;
    this.llVolumeControl = llVolumeControl;
    this.navCustom = navCustom;
    this.rlContent = rlContent;
    this.tabMainLayout = tabMainLayout;
    this.tvDeviceName = tvDeviceName;
    this.tvLoadingTxt = tvLoadingTxt;
    this.tvModeText = tvModeText;
    this.tvVideoStatus = tvVideoStatus;
    this.tvVolumeStatus = tvVolumeStatus;
    this.vlcPlayerView = vlcPlayerView;
    this.vpMain = vpMain;
  }

  /**
   * Each concrete subclass decides what storing a new view model triggers.
   */
  public abstract void setViewmodel(@Nullable MainViewModel viewmodel);

  @Nullable
  public MainViewModel getViewmodel() {
    // Null until a view model has been set.
    return mViewmodel;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params of the inflated view.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, through the two-argument form with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false creates the root detached and without parent layout
    // params. The caller must add it, for example with setContentView.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  public static ActivityMainBinding bind(@NonNull View view) {
    // Wraps a view tree already inflated from activity_main, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_main layout, or the cast fails.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}

/*
 * Declares the typed view fields for the tablet home screen and the factory methods that create or
 * recover its binding. inflate and bind go through ViewDataBinding, which creates the concrete
 * subclass for R.layout.activity_main_pad. That subclass passes each view it finds to the
 * protected constructor, which keeps it in a final field. The view model is stored in mViewmodel
 * by the subclass's setViewmodel and returned by getViewmodel. Overloads that take no component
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
import com.soldalio.tablelampandroid.viewmodel.MainViewModel;

/**
 * Binding for activity_main_pad, the tablet home screen: the side column (avatar, VIP text, device
 * name, lamp network state, photo and cloud entries), the player card with its status layers, and
 * the photo panel with its tabs and pages.
 */
public abstract class ActivityMainPadBinding extends ViewDataBinding {
  /**
   * Every view field is final and assigned once in the constructor, so a binding keeps the same
   * views for its whole life.
   */
  @NonNull
  public final LinearLayout cloudSpace;

  @NonNull
  public final LinearLayout dengNet;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final LinearLayout layoutLoadingStream;

  @NonNull
  public final LinearLayout layoutNoStream;

  @NonNull
  public final ImageView padClose;

  @NonNull
  public final TabLayout padTab;

  @NonNull
  public final LinearLayout photos;

  @NonNull
  public final LinearLayout photosLayout;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final ImageView speakAi;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView vip;

  @NonNull
  public final VLCPlayerView vlcPlayerView;

  @NonNull
  public final ViewPager2 vpMain;

  @NonNull
  public final ImageView wifiStatus;

  @Bindable
  protected MainViewModel mViewmodel;

  /**
   * The subclass passes views in this exact order. Swapping two parameters of the same type would
   * silently put the wrong view in a field.
   */
  protected ActivityMainPadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout cloudSpace, LinearLayout dengNet, TextView description, ImageView ivUserAvatar,
      LinearLayout layoutLoadingStream, LinearLayout layoutNoStream, ImageView padClose,
      TabLayout padTab, LinearLayout photos, LinearLayout photosLayout, RelativeLayout rlContent,
      ImageView speakAi, TextView tvDeviceName, TextView vip, VLCPlayerView vlcPlayerView,
      ViewPager2 vpMain, ImageView wifiStatus) {
    // _localFieldCount sizes the table of objects the base class observes.
    super(_bindingComponent, _root, _localFieldCount);
    this.cloudSpace = cloudSpace;
    this.dengNet = dengNet;
    this.description = description;
    this.ivUserAvatar = ivUserAvatar;
    this.layoutLoadingStream = layoutLoadingStream;
    this.layoutNoStream = layoutNoStream;
    this.padClose = padClose;
    this.padTab = padTab;
    this.photos = photos;
    this.photosLayout = photosLayout;
    this.rlContent = rlContent;
    this.speakAi = speakAi;
    this.tvDeviceName = tvDeviceName;
    this.vip = vip;
    this.vlcPlayerView = vlcPlayerView;
    this.vpMain = vpMain;
    this.wifiStatus = wifiStatus;
  }

  /**
   * The concrete subclass decides what storing a new view model triggers.
   */
  public abstract void setViewmodel(@Nullable MainViewModel viewmodel);

  @Nullable
  public MainViewModel getViewmodel() {
    // Null until a view model has been set.
    return mViewmodel;
  }

  @NonNull
  public static ActivityMainPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params of the inflated view.
    return ViewDataBinding.<ActivityMainPadBinding>inflateInternal(inflater, R.layout.activity_main_pad, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainPadBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false leave the root detached and without parent layout
    // params, so the caller has to add it.
    return ViewDataBinding.<ActivityMainPadBinding>inflateInternal(inflater, R.layout.activity_main_pad, null, false, component);
  }

  public static ActivityMainPadBinding bind(@NonNull View view) {
    // Wraps a view tree already inflated from activity_main_pad, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainPadBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_main_pad layout, or the cast fails.
    return (ActivityMainPadBinding)bind(component, view, R.layout.activity_main_pad);
  }
}

/*
 * Declares the typed view holder for cloudrecord_activity_list. It exposes a player area with its
 * player view, a list title row, a RecyclerView, an empty-state view and the nested binding of the
 * shared title bar, plus a CloudRecordViewModel variable. The inflate overloads all route to
 * ViewDataBinding.inflateInternal with this layout id, defaulting to the process-wide binding
 * component; bind wraps a view that is already inflated. Fields are final and set once by the
 * constructor, which the concrete subclass calls after locating each view.
 */
package com.soldalio.cloudspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalio.baselibrary.ui.view.player.VLCPlayerView;
import com.soldalio.cloudspace.R;
import com.soldalio.cloudspace.viewmodel.CloudRecordViewModel;

public abstract class CloudrecordActivityListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final RelativeLayout playerLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A binding of the included title bar layout rather than a raw view, so that layout's own child
   * views are reached through it.
   */
  @NonNull
  public final CloudspaceLayoutCommonTitleBarBinding titleBar;

  @NonNull
  public final TextView tvListTitle;

  @NonNull
  public final LinearLayout tvListTitleLayout;

  @NonNull
  public final VLCPlayerView vlcPlayerView;

  @Bindable
  protected CloudRecordViewModel mViewModel;

  /**
   * Parameters follow the field order, not the layout order; the subclass picks each one from its
   * mapped slot.
   */
  protected CloudrecordActivityListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout emptyView, RelativeLayout playerLayout,
      RecyclerView recyclerView, CloudspaceLayoutCommonTitleBarBinding titleBar, TextView tvListTitle,
      LinearLayout tvListTitleLayout, VLCPlayerView vlcPlayerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.playerLayout = playerLayout;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
    this.tvListTitle = tvListTitle;
    this.tvListTitleLayout = tvListTitleLayout;
    this.vlcPlayerView = vlcPlayerView;
  }

  public abstract void setViewModel(@Nullable CloudRecordViewModel viewModel);

  @Nullable
  public CloudRecordViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CloudrecordActivityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudrecordActivityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CloudrecordActivityListBinding>inflateInternal(inflater, R.layout.cloudrecord_activity_list, root, attachToRoot, component);
  }

  @NonNull
  public static CloudrecordActivityListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudrecordActivityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the caller must add the returned root view itself.
    return ViewDataBinding.<CloudrecordActivityListBinding>inflateInternal(inflater, R.layout.cloudrecord_activity_list, null, false, component);
  }

  public static CloudrecordActivityListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CloudrecordActivityListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Finds the binding for the view under the list layout id and narrows it to this type.
    return (CloudrecordActivityListBinding)bind(component, view, R.layout.cloudrecord_activity_list);
  }
}

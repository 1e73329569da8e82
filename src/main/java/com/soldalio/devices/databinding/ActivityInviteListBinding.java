/*
 * Gives typed access to the views of the activity_invite_list layout and holds an
 * InviteListViewModel. It exposes a SmartRefreshLayout, a RecyclerView, a RelativeLayout named
 * emptyView and the nested binding of an included title bar. The inflate methods build a new tree
 * from the layout, while bind wraps an existing one. Each overload without a component argument
 * passes DataBindingUtil's default component to the overload that takes one. The concrete subclass
 * supplies the view model setter.
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalio.devices.R;
import com.soldalio.devices.viewmodel.InviteListViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class ActivityInviteListBinding extends ViewDataBinding {
  @NonNull
  public final SmartRefreshLayout autoFindRefresh;

  @NonNull
  public final RelativeLayout emptyView;

  @NonNull
  public final RecyclerView rvInviteMessage;

  /**
   * Holds a nested binding rather than a View; the subclass builds it by binding the included
   * layout's root view, and the title bar's own views are reached through it.
   */
  @NonNull
  public final LayoutCommonTitleBarBinding titleBar;

  @Bindable
  protected InviteListViewModel mViewmodel;

  /**
   * The subclass passes _localFieldCount as 0 and supplies the views in this parameter order,
   * which differs from their slot order in its lookup table.
   */
  protected ActivityInviteListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SmartRefreshLayout autoFindRefresh, RelativeLayout emptyView, RecyclerView rvInviteMessage,
      LayoutCommonTitleBarBinding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoFindRefresh = autoFindRefresh;
    this.emptyView = emptyView;
    this.rvInviteMessage = rvInviteMessage;
    this.titleBar = titleBar;
  }

  /**
   * Implemented by the subclass; getViewmodel returns the last value stored, or null before the
   * first call.
   */
  public abstract void setViewmodel(@Nullable InviteListViewModel viewmodel);

  @Nullable
  public InviteListViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityInviteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInviteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only provides layout parameters and the returned tree is
    // not added to it.
    return ViewDataBinding.<ActivityInviteListBinding>inflateInternal(inflater, R.layout.activity_invite_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityInviteListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInviteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The tree comes back without a parent, so the caller must attach getRoot() itself.
    return ViewDataBinding.<ActivityInviteListBinding>inflateInternal(inflater, R.layout.activity_invite_list, null, false, component);
  }

  public static ActivityInviteListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityInviteListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a tree inflated from activity_invite_list.
    return (ActivityInviteListBinding)bind(component, view, R.layout.activity_invite_list);
  }
}

/*
 * Declares the typed view holder for cloudrecord_activity_main. It holds a device selector row, a
 * date header with month and year labels and a month picker, a CalendarLayout wrapping a
 * CalendarView from the com.haibin.calendarview library, and the nested title bar binding, plus a
 * CloudRecordViewModel variable. The fifteen public fields are final and assigned once by the
 * constructor, which the concrete subclass calls with views taken from its mapped slots. Instances
 * come from the inflate overloads, all routed to ViewDataBinding.inflateInternal with this layout
 * id, or from bind on an inflated view.
 */
package com.soldalio.cloudspace.databinding;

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

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.soldalio.cloudspace.R;
import com.soldalio.cloudspace.viewmodel.CloudRecordViewModel;

public abstract class CloudrecordActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final CalendarLayout calendarLayout;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final RelativeLayout cloudRecordCalderParent;

  @NonNull
  public final LinearLayout cloudrecordDeviceLayout;

  @NonNull
  public final ImageView ivDevice;

  @NonNull
  public final ImageView ivDeviceArrow;

  @NonNull
  public final LinearLayout llDateHeader;

  @NonNull
  public final RelativeLayout llMonthSelector;

  @NonNull
  public final CloudspaceLayoutCommonTitleBarBinding titleBar;

  /**
   * The subclass's binding pass writes this text from the model's deviceName field, so other
   * writes are replaced on the next pass that touches it.
   */
  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final LinearLayout tvDeviceNameLayout;

  @NonNull
  public final TextView tvMonth;

  @NonNull
  public final TextView tvMonthLabel;

  @NonNull
  public final ImageView tvMonthSelectImg;

  @NonNull
  public final TextView tvYear;

  /**
   * Held here so getViewModel works for every subclass; the subclass's setter decides whether
   * setting it triggers a rebind.
   */
  @Bindable
  protected CloudRecordViewModel mViewModel;

  /**
   * The local field count passed through here sizes the observable-registration slots the parent
   * keeps; the main subclass passes 2.
   */
  protected CloudrecordActivityMainBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CalendarLayout calendarLayout, CalendarView calendarView,
      RelativeLayout cloudRecordCalderParent, LinearLayout cloudrecordDeviceLayout,
      ImageView ivDevice, ImageView ivDeviceArrow, LinearLayout llDateHeader,
      RelativeLayout llMonthSelector, CloudspaceLayoutCommonTitleBarBinding titleBar,
      TextView tvDeviceName, LinearLayout tvDeviceNameLayout, TextView tvMonth, TextView tvMonthLabel,
      ImageView tvMonthSelectImg, TextView tvYear) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calendarLayout = calendarLayout;
    this.calendarView = calendarView;
    this.cloudRecordCalderParent = cloudRecordCalderParent;
    this.cloudrecordDeviceLayout = cloudrecordDeviceLayout;
    this.ivDevice = ivDevice;
    this.ivDeviceArrow = ivDeviceArrow;
    this.llDateHeader = llDateHeader;
    this.llMonthSelector = llMonthSelector;
    this.titleBar = titleBar;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceNameLayout = tvDeviceNameLayout;
    this.tvMonth = tvMonth;
    this.tvMonthLabel = tvMonthLabel;
    this.tvMonthSelectImg = tvMonthSelectImg;
    this.tvYear = tvYear;
  }

  public abstract void setViewModel(@Nullable CloudRecordViewModel viewModel);

  @Nullable
  public CloudRecordViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CloudrecordActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudrecordActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CloudrecordActivityMainBinding>inflateInternal(inflater, R.layout.cloudrecord_activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static CloudrecordActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloudrecordActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, so the caller must attach the root view.
    return ViewDataBinding.<CloudrecordActivityMainBinding>inflateInternal(inflater, R.layout.cloudrecord_activity_main, null, false, component);
  }

  public static CloudrecordActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CloudrecordActivityMainBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an already inflated view under the main layout id and narrows the result to this type.
    return (CloudrecordActivityMainBinding)bind(component, view, R.layout.cloudrecord_activity_main);
  }
}

/*
 * Concrete binding for the main layout that keeps two text views in step with the view model's
 * deviceName and totalStudyTime observable fields. setViewModel and the two field listeners set
 * bits in mDirtyFlags and ask for a rebind. executeBindings then takes and clears those bits under
 * the lock and rewrites only the text views whose bits are set. Field listeners are attached in
 * executeBindings through updateRegistration, so a field change is seen only after a first pass
 * has read the model.
 */
package com.soldalio.cloudspace.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.soldalio.cloudspace.BR;
import com.soldalio.cloudspace.R;
import com.soldalio.cloudspace.viewmodel.CloudRecordViewModel;

public class CloudrecordActivityMainBindingImpl extends CloudrecordActivityMainBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_bar, 4);
    sViewsWithIds.put(R.id.tv_device_name_layout, 5);
    sViewsWithIds.put(R.id.iv_device_arrow, 6);
    sViewsWithIds.put(R.id.cloudrecord_device_layout, 7);
    sViewsWithIds.put(R.id.iv_device, 8);
    sViewsWithIds.put(R.id.cloud_record_calder_parent, 9);
    sViewsWithIds.put(R.id.ll_date_header, 10);
    sViewsWithIds.put(R.id.ll_month_selector, 11);
    sViewsWithIds.put(R.id.tv_month, 12);
    sViewsWithIds.put(R.id.tv_month_label, 13);
    sViewsWithIds.put(R.id.tv_month_select_img, 14);
    sViewsWithIds.put(R.id.tv_year, 15);
    sViewsWithIds.put(R.id.calendar_layout, 16);
    // Slots 0 to 3 go to views without ids (root, device layout, device name text, total time
    // text), which are found by their binding tags; these ids fill slots 4 to 17, giving the 18
    // passed to mapBindings.
    sViewsWithIds.put(R.id.calendar_view, 17);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout rootLayout;
  @NonNull
  private final android.widget.LinearLayout deviceLayout;
  @NonNull
  private final android.widget.TextView totalStudyTimeView;

  public CloudrecordActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }
  private CloudrecordActivityMainBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Local field count 2: registration slot 0 follows deviceName and slot 1 follows
    // totalStudyTime, and these are the ids onFieldChange switches on.
    super(bindingComponent, root, 2
      , (com.haibin.calendarview.CalendarLayout) bindings[16]
      , (com.haibin.calendarview.CalendarView) bindings[17]
      , (android.widget.RelativeLayout) bindings[9]
      , (android.widget.LinearLayout) bindings[7]
      , (android.widget.ImageView) bindings[8]
      , (android.widget.ImageView) bindings[6]
      , (android.widget.LinearLayout) bindings[10]
      , (android.widget.RelativeLayout) bindings[11]
      , bindings[4] != null ? com.soldalio.cloudspace.databinding.CloudspaceLayoutCommonTitleBarBinding.bind((android.view.View) bindings[4]) : null
      , (android.widget.TextView) bindings[2]
      , (android.widget.LinearLayout) bindings[5]
      , (android.widget.TextView) bindings[12]
      , (android.widget.TextView) bindings[13]
      , (android.widget.ImageView) bindings[14]
      , (android.widget.TextView) bindings[15]
      );
    // Tag clearing covers all four tagged views, including tvDeviceName from the parent, since
    // each was located by its tag.
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.deviceLayout = (android.widget.LinearLayout) bindings[1];
    this.deviceLayout.setTag(null);
    this.totalStudyTimeView = (android.widget.TextView) bindings[3];
    this.totalStudyTimeView.setTag(null);
    this.tvDeviceName.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is the invalidate-all bit; it matches both masks in executeBindings, so the first
        // pass sets both texts.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.viewModel == variableId) {
      setViewModel((CloudRecordViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable CloudRecordViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // 0x4 marks the model itself as replaced, which makes the next pass re-read both fields;
      // notifyPropertyChanged tells listeners on this binding that its viewModel property changed.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelDeviceName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeViewModelTotalStudyTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelDeviceName(androidx.databinding.ObservableField<java.lang.String> ViewModelDeviceName, int fieldId) {
    // ObservableField.set notifies with BR._all, so only that id marks the device name dirty;
    // returning true reports that a rebind is needed.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelTotalStudyTime(androidx.databinding.ObservableField<java.lang.String> ViewModelTotalStudyTime, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        // Taking and clearing the flags under the lock means a change that arrives during this
        // pass sets fresh bits and triggers another pass instead of being lost.
        mDirtyFlags = 0;
    }
    java.lang.String viewModelDeviceName = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelDeviceName1 = null;
    java.lang.String viewModelTotalStudyTime = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelTotalStudyTime1 = null;
    com.soldalio.cloudspace.viewmodel.CloudRecordViewModel viewModel = mViewModel;

    // 0xf covers every flag, and two sub-masks split it: 0xd (0x1, 0x4, 0x8) drives the device
    // name and 0xe (0x2, 0x4, 0x8) drives the total study time. For example, if only
    // totalStudyTime changes, the flags are 0x2, and 0x2 & 0xd is 0, so the device name is neither
    // re-read nor rewritten.
    if ((dirtyFlags & 0xfL) != 0) {


      if ((dirtyFlags & 0xdL) != 0) {

        if (viewModel != null) {
          // read viewModel.deviceName
          viewModelDeviceName1 = viewModel.getDeviceName();
        }
        // Registering slot 0 against the current field moves the listener when the model or the
        // field object changes; with a null model the slot is given null, so the old field stops
        // reporting.
        updateRegistration(0, viewModelDeviceName1);


        if (viewModelDeviceName1 != null) {
          // read viewModel.deviceName.get()
          viewModelDeviceName = viewModelDeviceName1.get();
        }
      }
      if ((dirtyFlags & 0xeL) != 0) {

        if (viewModel != null) {
          // read viewModel.totalStudyTime
          viewModelTotalStudyTime1 = viewModel.getTotalStudyTime();
        }
        updateRegistration(1, viewModelTotalStudyTime1);


        if (viewModelTotalStudyTime1 != null) {
          // read viewModel.totalStudyTime.get()
          viewModelTotalStudyTime = viewModelTotalStudyTime1.get();
        }
      }
    }
    if ((dirtyFlags & 0xeL) != 0) {

      // A null model or field leaves the value null, and it is passed to setText as is.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.totalStudyTimeView, viewModelTotalStudyTime);
    }
    if ((dirtyFlags & 0xdL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDeviceName, viewModelDeviceName);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.deviceName
      flag 1 (0x2L): viewModel.totalStudyTime
      flag 2 (0x4L): viewModel
      flag 3 (0x8L): null
      flag mapping end*/
}

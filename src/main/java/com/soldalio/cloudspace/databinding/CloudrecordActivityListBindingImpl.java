/*
 * Concrete binding for the list layout. The constructor maps the inflated tree into eight slots,
 * passes slots 1 to 7 to the parent as the named views, and schedules a first pass. No expression
 * reads the view model, so setViewModel only stores it and executeBindings just clears the dirty
 * flag.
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

public class CloudrecordActivityListBindingImpl extends CloudrecordActivityListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_bar, 1);
    sViewsWithIds.put(R.id.player_layout, 2);
    sViewsWithIds.put(R.id.vlc_player_view, 3);
    sViewsWithIds.put(R.id.tv_list_title_layout, 4);
    sViewsWithIds.put(R.id.tv_list_title, 5);
    sViewsWithIds.put(R.id.recycler_view, 6);
    // The root takes slot 0 and these seven ids take slots 1 to 7, giving the 8 passed to
    // mapBindings; adding an id here also needs that count raised.
    sViewsWithIds.put(R.id.empty_view, 7);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout rootLayout;

  public CloudrecordActivityListBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private CloudrecordActivityListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The title bar slot holds the included layout's root view, which is wrapped in its own
    // binding; if that slot is empty, the field is set to null.
    super(bindingComponent, root, 0
      , (android.widget.LinearLayout) bindings[7]
      , (android.widget.RelativeLayout) bindings[2]
      , (androidx.recyclerview.widget.RecyclerView) bindings[6]
      , bindings[1] != null ? com.soldalio.cloudspace.databinding.CloudspaceLayoutCommonTitleBarBinding.bind((android.view.View) bindings[1]) : null
      , (android.widget.TextView) bindings[5]
      , (android.widget.LinearLayout) bindings[4]
      , (com.soldalio.baselibrary.ui.view.player.VLCPlayerView) bindings[3]
      );
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    // Clears the mapping tag on the root; setRootTag then stores this binding on it, so
    // DataBindingUtil.getBinding on the root returns it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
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
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because, with a local field count of 0, nothing is registered that could
    // report changes.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}

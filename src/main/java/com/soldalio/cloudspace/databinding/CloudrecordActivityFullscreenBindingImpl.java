/*
 * Concrete binding for the fullscreen layout. The constructor maps the inflated view tree into a
 * two-slot array, hands slot 1 to the parent as the player view, and schedules a first binding
 * pass. No expression reads the view model, so the dirty flag only tracks the invalidate-all bit
 * and executeBindings has nothing to write to views.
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

public class CloudrecordActivityFullscreenBindingImpl extends CloudrecordActivityFullscreenBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 0 of the binding array is the root and the player view's id takes slot 1, which is why
    // mapBindings is asked for 2 slots.
    sViewsWithIds.put(R.id.vlc_player_view, 1);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout rootLayout;

  public CloudrecordActivityFullscreenBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private CloudrecordActivityFullscreenBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
      , (com.soldalio.baselibrary.ui.view.player.VLCPlayerView) bindings[1]
      );
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    // Clears the tag used to find the root during mapping; setRootTag then records this binding on
    // the root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the only flag bit, meaning invalidate all; the field starts as all ones before
        // the constructor replaces it here.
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
    // Only stores the model; no rebind is requested because executeBindings reads no model data.
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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

/*
 * Keeps a folder row's name text in step with its FileInfoEntry. setFile, called directly or
 * through setVariable, stores the entry, raises bit 0x1 and schedules a rebind. executeBindings
 * then takes and clears the bits under the lock and writes the title to tvFileName. The
 * constructor's invalidateAll makes a first pass run before any folder is set. The folder icon and
 * radio button are never written here.
 */
package com.soldalio.cloudspace.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.soldalio.baselibrary.model.FileInfoEntry;
import com.soldalio.cloudspace.BR;
import com.soldalio.cloudspace.R;

/**
 * The name view carries the only expression, file.title, so the file variable is the one dirty flag
 * besides invalidate-all.
 */
public class CloudspaceItemFileMoveBindingImpl extends CloudspaceItemFileMoveBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot 1 is the name view, found by its binding tag; the views with ids follow from slot 2.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_folder_icon, 2);
    sViewsWithIds.put(R.id.rb_select, 3);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public CloudspaceItemFileMoveBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four slots: the root is 0, the name view 1, the folder icon 2 and the radio button 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private CloudspaceItemFileMoveBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
      , (android.widget.ImageView) bindings[2]
      , (android.widget.RadioButton) bindings[3]
      , (android.widget.TextView) bindings[1]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvFileName.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the bits instead of ORing them, so a pending file bit is cleared; 0x2 alone
        // still passes the 0x3 checks, so the name is still rewritten.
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
    if (BR.file == variableId) {
      setFile((FileInfoEntry) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setFile(@Nullable FileInfoEntry File) {
    this.mFile = File;
    synchronized(this) {
      // The OR keeps a pending invalidate bit, so 0x2 becomes 0x3.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.file);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Reading and clearing together under the lock means a setFile made during the pass raises
        // a new bit for the next pass instead of being lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    java.lang.String fileTitle = null;
    com.soldalio.baselibrary.model.FileInfoEntry file = mFile;

    // Both bits fall under 0x3: after construction 0x2 & 0x3 = 2, and after setFile 0x1 & 0x3 = 1,
    // so either case rewrites the name.
    if ((dirtyFlags & 0x3L) != 0) {

      if (file != null) {
        // read file.title
        fileTitle = file.getTitle();
      }
    }
    // batch finished
    if ((dirtyFlags & 0x3L) != 0) {
      // A null folder or title writes null text; the adapter skips the set when the text is
      // unchanged.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFileName, fileTitle);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): file
      flag 1 (0x2L): null
      flag mapping end*/
}

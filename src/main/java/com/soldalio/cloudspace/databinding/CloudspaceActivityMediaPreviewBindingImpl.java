package com.soldalio.cloudspace.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.soldalio.cloudspace.BR;
import com.soldalio.cloudspace.R;
import com.soldalio.cloudspace.viewmodel.MediaPreviewViewModel;

/**
 * Binds the preview screen to MediaPreviewViewModel: which of the image and the video is shown,
 * the loading indicator, the play button image, both time labels and the seek bar position.
 */
public class CloudspaceActivityMediaPreviewBindingImpl extends CloudspaceActivityMediaPreviewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slots 1 to 8 hold the views with expressions, found by their binding tags. Only the title
    // bar include is found by id.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_bar, 9);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  public CloudspaceActivityMediaPreviewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private CloudspaceActivityMediaPreviewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Seven observable fields of the view model are watched, local field ids 0 to 6.
    super(bindingComponent, root, 7
      , (android.widget.ImageView) bindings[5]
      , (android.widget.ImageView) bindings[1]
      , (android.widget.ProgressBar) bindings[3]
      , (android.widget.SeekBar) bindings[7]
      , bindings[9] != null ? com.soldalio.cloudspace.databinding.CloudspaceLayoutCommonTitleBarBinding.bind((android.view.View) bindings[9]) : null
      , (android.widget.TextView) bindings[6]
      , (android.widget.TextView) bindings[8]
      , (android.widget.LinearLayout) bindings[4]
      , (android.widget.VideoView) bindings[2]
      );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.btnPlayPause.setTag(null);
    this.imageView.setTag(null);
    this.progressBar.setTag(null);
    this.seekBar.setTag(null);
    this.tvCurrentTime.setTag(null);
    this.tvTotalTime.setTag(null);
    this.videoControls.setTag(null);
    this.videoView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x100L;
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
      setViewModel((MediaPreviewViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable MediaPreviewViewModel ViewModel) {
    this.mViewModel = ViewModel;
    // Flag 7 is in every read mask, so a new model re-reads all seven fields.
    synchronized(this) {
      mDirtyFlags |= 0x80L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Each local field id marks its own flag; ObservableBoolean and ObservableField both report a
    // new value as BR._all.
    if (fieldId != BR._all || localFieldId < 0 || localFieldId > 6) {
      return false;
    }
    synchronized(this) {
        mDirtyFlags |= 1L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    boolean viewModelIsImageType = false;
    boolean viewModelIsVideoLoading = false;
    boolean viewModelIsPlaying = false;
    java.lang.String viewModelCurrentTime = null;
    java.lang.String viewModelTotalTime = null;
    int viewModelProgress = 0;
    boolean viewModelShowControls = false;
    androidx.databinding.ObservableBoolean viewModelIsImageType1 = null;
    androidx.databinding.ObservableBoolean viewModelIsVideoLoading1 = null;
    androidx.databinding.ObservableBoolean viewModelIsPlaying1 = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelCurrentTime1 = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelTotalTime1 = null;
    androidx.databinding.ObservableField<java.lang.Integer> viewModelProgress1 = null;
    androidx.databinding.ObservableBoolean viewModelShowControls1 = null;
    com.soldalio.cloudspace.viewmodel.MediaPreviewViewModel viewModel = mViewModel;

    if ((dirtyFlags & 0x1ffL) != 0) {

      // isImageType is read for the image, the video and the controls, so its mask 0x1c1 also
      // covers a showControls change.
      if ((dirtyFlags & 0x1c1L) != 0) {
        if (viewModel != null) {
          // read viewModel.isImageType
          viewModelIsImageType1 = viewModel.isImageType();
        }
        updateRegistration(0, viewModelIsImageType1);
        if (viewModelIsImageType1 != null) {
          viewModelIsImageType = viewModelIsImageType1.get();
        }
      }
      if ((dirtyFlags & 0x182L) != 0) {
        if (viewModel != null) {
          // read viewModel.isVideoLoading
          viewModelIsVideoLoading1 = viewModel.isVideoLoading();
        }
        updateRegistration(1, viewModelIsVideoLoading1);
        if (viewModelIsVideoLoading1 != null) {
          viewModelIsVideoLoading = viewModelIsVideoLoading1.get();
        }
      }
      if ((dirtyFlags & 0x184L) != 0) {
        if (viewModel != null) {
          // read viewModel.isPlaying
          viewModelIsPlaying1 = viewModel.isPlaying();
        }
        updateRegistration(2, viewModelIsPlaying1);
        if (viewModelIsPlaying1 != null) {
          viewModelIsPlaying = viewModelIsPlaying1.get();
        }
      }
      if ((dirtyFlags & 0x188L) != 0) {
        if (viewModel != null) {
          // read viewModel.currentTime
          viewModelCurrentTime1 = viewModel.getCurrentTime();
        }
        updateRegistration(3, viewModelCurrentTime1);
        if (viewModelCurrentTime1 != null) {
          viewModelCurrentTime = viewModelCurrentTime1.get();
        }
      }
      if ((dirtyFlags & 0x190L) != 0) {
        if (viewModel != null) {
          // read viewModel.totalTime
          viewModelTotalTime1 = viewModel.getTotalTime();
        }
        updateRegistration(4, viewModelTotalTime1);
        if (viewModelTotalTime1 != null) {
          viewModelTotalTime = viewModelTotalTime1.get();
        }
      }
      if ((dirtyFlags & 0x1a0L) != 0) {
        if (viewModel != null) {
          // read viewModel.progress
          viewModelProgress1 = viewModel.getProgress();
        }
        updateRegistration(5, viewModelProgress1);
        if (viewModelProgress1 != null) {
          // A null Integer unboxes to 0.
          viewModelProgress = androidx.databinding.ViewDataBinding.safeUnbox(viewModelProgress1.get());
        }
      }
      if ((dirtyFlags & 0x1c1L) != 0) {
        if (viewModel != null) {
          // read viewModel.showControls
          viewModelShowControls1 = viewModel.getShowControls();
        }
        updateRegistration(6, viewModelShowControls1);
        if (viewModelShowControls1 != null) {
          viewModelShowControls = viewModelShowControls1.get();
        }
      }
    }
    // batch finished
    if ((dirtyFlags & 0x181L) != 0) {
      this.imageView.setVisibility(viewModelIsImageType ? android.view.View.VISIBLE : android.view.View.GONE);
      this.videoView.setVisibility(viewModelIsImageType ? android.view.View.GONE : android.view.View.VISIBLE);
    }
    if ((dirtyFlags & 0x1c1L) != 0) {
      // The controls belong to the video, so they stay hidden for an image whatever showControls
      // says.
      this.videoControls.setVisibility(!viewModelIsImageType && viewModelShowControls ? android.view.View.VISIBLE : android.view.View.GONE);
    }
    if ((dirtyFlags & 0x182L) != 0) {
      this.progressBar.setVisibility(viewModelIsVideoLoading ? android.view.View.VISIBLE : android.view.View.GONE);
    }
    if ((dirtyFlags & 0x184L) != 0) {
      androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.btnPlayPause, viewModelIsPlaying ? getDrawableFromResource(btnPlayPause, R.drawable.cloud_record_stop) : getDrawableFromResource(btnPlayPause, R.drawable.cloud_record_play));
    }
    if ((dirtyFlags & 0x188L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCurrentTime, viewModelCurrentTime);
    }
    if ((dirtyFlags & 0x190L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTotalTime, viewModelTotalTime);
    }
    if ((dirtyFlags & 0x1a0L) != 0) {
      androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.seekBar, viewModelProgress);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.isImageType
      flag 1 (0x2L): viewModel.isVideoLoading
      flag 2 (0x4L): viewModel.isPlaying
      flag 3 (0x8L): viewModel.currentTime
      flag 4 (0x10L): viewModel.totalTime
      flag 5 (0x20L): viewModel.progress
      flag 6 (0x40L): viewModel.showControls
      flag 7 (0x80L): viewModel
      flag 8 (0x100L): null
      flag mapping end*/
}

/*
 * Binds the views of the play_view_layout_screen_record layout: an ImageView and a TextSwitcher
 * under a LinearLayout root. Both inflate overloads end in bind, which can also take an existing
 * view. The root is exposed a second time as llRecordSign, and the two children are looked up by
 * ID in a fixed order. An instance is created only when both children are found.
 */
package com.soldalio.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.baselibrary.R;

public final class PlayViewLayoutScreenRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same view as rootView. bind obtains it by casting the root.
   */
  @NonNull
  public final LinearLayout llRecordSign;

  @NonNull
  public final ImageView playViewRecordImageStop;

  @NonNull
  public final TextSwitcher txtTimerContainer;

  private PlayViewLayoutScreenRecordBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llRecordSign, @NonNull ImageView playViewRecordImageStop,
      @NonNull TextSwitcher txtTimerContainer) {
    this.rootView = rootView;
    this.llRecordSign = llRecordSign;
    this.playViewRecordImageStop = playViewRecordImageStop;
    this.txtTimerContainer = txtTimerContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayViewLayoutScreenRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is never attached during inflation. It is added afterwards only when attachToParent
   * is true, which requires a non-null parent.
   */
  @NonNull
  public static PlayViewLayoutScreenRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.play_view_layout_screen_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayViewLayoutScreenRecordBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its ID for the error below.
    int id;
    missingId: {
      // findChildViewById searches only below the root, so the root is cast here rather than
      // looked up. A root that is not a LinearLayout throws a ClassCastException before either
      // lookup.
      LinearLayout llRecordSign = (LinearLayout) rootView;

      id = R.id.play_view_record_image_stop;
      ImageView playViewRecordImageStop = ViewBindings.findChildViewById(rootView, id);
      if (playViewRecordImageStop == null) {
        break missingId;
      }

      id = R.id.txt_timer_container;
      // The assignment casts the found view to TextSwitcher. A view of another class under this ID
      // throws a ClassCastException rather than the missing-view error.
      TextSwitcher txtTimerContainer = ViewBindings.findChildViewById(rootView, id);
      if (txtTimerContainer == null) {
        break missingId;
      }

      return new PlayViewLayoutScreenRecordBinding((LinearLayout) rootView, llRecordSign,
          playViewRecordImageStop, txtTimerContainer);
    }
    // id names the lookup that failed. If play_view_record_image_stop is missing,
    // txt_timer_container is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

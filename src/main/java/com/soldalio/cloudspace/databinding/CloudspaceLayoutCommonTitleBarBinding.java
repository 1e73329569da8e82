/*
 * Binds the shared title bar layout. The inflate overloads build the view tree from
 * R.layout.cloudspace_layout_common_title_bar and pass its root to bind. bind looks up five child
 * views by id and wraps them, with the root, in one holder whose fields never change. It stops at
 * the first id it cannot find and throws instead of returning a partial binding. The root must be
 * a RelativeLayout, and both rootView and devicesTitleBg point at that same view.
 */
package com.soldalio.cloudspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.cloudspace.R;

/**
 * Title bar shared by the cloud space screens. The root is devicesTitleBg; an include that gives
 * the bar its own id replaces the root id, so the root is taken as it is rather than looked up.
 */
public final class CloudspaceLayoutCommonTitleBarBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as devicesTitleBg, because bind passes the root
   * view for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView cloudspaceBarLeft;

  @NonNull
  public final TextView cloudspaceBarLeftTxt;

  @NonNull
  public final ImageView cloudspaceBarRight;

  @NonNull
  public final TextView cloudspaceBarRightTxt;

  @NonNull
  public final TextView cloudspaceBarTitle;

  @NonNull
  public final RelativeLayout devicesTitleBg;

  /**
   * Private, so every instance comes from bind, and only after all five lookups have succeeded.
   */
  private CloudspaceLayoutCommonTitleBarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView cloudspaceBarLeft, @NonNull TextView cloudspaceBarLeftTxt,
      @NonNull ImageView cloudspaceBarRight, @NonNull TextView cloudspaceBarRightTxt,
      @NonNull TextView cloudspaceBarTitle, @NonNull RelativeLayout devicesTitleBg) {
    this.rootView = rootView;
    this.cloudspaceBarLeft = cloudspaceBarLeft;
    this.cloudspaceBarLeftTxt = cloudspaceBarLeftTxt;
    this.cloudspaceBarRight = cloudspaceBarRight;
    this.cloudspaceBarRightTxt = cloudspaceBarRightTxt;
    this.cloudspaceBarTitle = cloudspaceBarTitle;
    this.devicesTitleBg = devicesTitleBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudspaceLayoutCommonTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloudspaceLayoutCommonTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cloudspace_layout_common_title_bar, parent, false);
    // Inflating with attachToParent false still takes the parent's layout params; the view is added
    // afterwards only when asked.
    if (attachToParent) {
      // attachToParent true needs a non-null parent; with a null parent this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudspaceLayoutCommonTitleBarBinding bind(@NonNull View rootView) {
    // id always holds the last id looked up, so the error names the first view found missing.
    int id;
    // Labeled block: each failed lookup breaks out to the throw below, and only a complete set of
    // views reaches the return inside the block.
    missingId: {
      id = R.id.cloudspace_bar_left;
      ImageView cloudspaceBarLeft = ViewBindings.findChildViewById(rootView, id);
      if (cloudspaceBarLeft == null) {
        break missingId;
      }

      id = R.id.cloudspace_bar_left_txt;
      TextView cloudspaceBarLeftTxt = ViewBindings.findChildViewById(rootView, id);
      if (cloudspaceBarLeftTxt == null) {
        break missingId;
      }

      // The title is looked up before the right-hand pair. If both cloudspace_bar_title and
      // cloudspace_bar_right are absent, the message names cloudspace_bar_title.
      id = R.id.cloudspace_bar_title;
      TextView cloudspaceBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (cloudspaceBarTitle == null) {
        break missingId;
      }

      id = R.id.cloudspace_bar_right;
      ImageView cloudspaceBarRight = ViewBindings.findChildViewById(rootView, id);
      if (cloudspaceBarRight == null) {
        break missingId;
      }

      id = R.id.cloudspace_bar_right_txt;
      TextView cloudspaceBarRightTxt = ViewBindings.findChildViewById(rootView, id);
      if (cloudspaceBarRightTxt == null) {
        break missingId;
      }

      // The root is cast, not looked up, because findChildViewById searches only the children of
      // rootView. If the root is not a ViewGroup, every lookup returns null and the first one
      // fails. If it is not a RelativeLayout, this cast throws ClassCastException.
      RelativeLayout devicesTitleBg = (RelativeLayout) rootView;

      return new CloudspaceLayoutCommonTitleBarBinding((RelativeLayout) rootView, cloudspaceBarLeft,
          cloudspaceBarLeftTxt, cloudspaceBarRight, cloudspaceBarRightTxt, cloudspaceBarTitle,
          devicesTitleBg);
    }
    // Reached only through a break. getResourceName turns the int id into its full name, in the
    // form package:id/cloudspace_bar_left, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

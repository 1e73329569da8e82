/*
 * Gives typed access to a layout whose LinearLayout root holds three text views. inflate creates
 * the view tree unattached, optionally adds it to the parent, then calls bind. bind looks up the
 * three children in a fixed order and either returns a binding holding all of them or throws a
 * NullPointerException naming the first missing id.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.tablelampandroid.R;

/**
 * Binding for dialog_photo_select: camera, gallery and cancel rows.
 */
public final class DialogPhotoSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCamera;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvGallery;

  private DialogPhotoSelectBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCamera,
      @NonNull TextView tvCancel,
      @NonNull TextView tvGallery) {
    this.rootView = rootView;
    this.tvCamera = tvCamera;
    this.tvCancel = tvCancel;
    this.tvGallery = tvGallery;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPhotoSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent: the returned root is detached, and the caller must add it
    // somewhere to show it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhotoSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_photo_select, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      // addView runs before bind, so if a child is missing, the exception is thrown after the root
      // is already attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhotoSelectBinding bind(@NonNull View rootView) {
    // The first child that is not found is reported by its resource name.
    int id;
    missingId: {
      id = R.id.tv_camera;
      TextView tvCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvCamera == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_gallery;
      TextView tvGallery = ViewBindings.findChildViewById(rootView, id);
      if (tvGallery == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a LinearLayout throws
      // ClassCastException instead of the missing-view error.
      return new DialogPhotoSelectBinding((LinearLayout) rootView, tvCamera, tvCancel, tvGallery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

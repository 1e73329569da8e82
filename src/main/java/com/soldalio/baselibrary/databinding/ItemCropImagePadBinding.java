/*
 * Binds the views of the item_crop_image_pad layout, whose root is a CardView, to typed fields.
 * The inflate overloads inflate that layout and hand it to bind, which also accepts a view that is
 * already inflated. bind finds four children by ID in a fixed order and creates the binding only
 * when all are present. The root is also exposed as cardContent, so cardContent and getRoot()
 * return the same object.
 */
package com.soldalio.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.baselibrary.R;

public final class ItemCropImagePadBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * This is the same object as rootView. bind fills it by casting the root, not by looking up an
   * ID.
   */
  @NonNull
  public final CardView cardContent;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final LinearLayout llCrop;

  @NonNull
  public final TextView selectionNumber;

  private ItemCropImagePadBinding(@NonNull CardView rootView, @NonNull CardView cardContent,
      @NonNull ImageView imageView, @NonNull ImageView ivDelete, @NonNull LinearLayout llCrop,
      @NonNull TextView selectionNumber) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.imageView = imageView;
    this.ivDelete = ivDelete;
    this.llCrop = llCrop;
    this.selectionNumber = selectionNumber;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCropImagePadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated unattached and added only afterwards, so a non-null parent only shapes
   * the root's layout parameters. Passing attachToParent true requires a non-null parent, or
   * addView throws a NullPointerException.
   */
  @NonNull
  public static ItemCropImagePadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_crop_image_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCropImagePadBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its ID for the error below.
    int id;
    missingId: {
      // The root is cast rather than looked up because findChildViewById searches only below the
      // root. No ID has been set yet, so a root that is not a CardView fails here with a
      // ClassCastException, not with the missing-view error.
      CardView cardContent = (CardView) rootView;

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ll_crop;
      LinearLayout llCrop = ViewBindings.findChildViewById(rootView, id);
      if (llCrop == null) {
        break missingId;
      }

      id = R.id.selection_number;
      TextView selectionNumber = ViewBindings.findChildViewById(rootView, id);
      if (selectionNumber == null) {
        break missingId;
      }

      return new ItemCropImagePadBinding((CardView) rootView, cardContent, imageView, ivDelete,
          llCrop, selectionNumber);
    }
    // id is the last ID tried. A layout that lacks ll_crop but has image_view and iv_delete
    // therefore reports the resource name of ll_crop.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

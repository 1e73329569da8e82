/*
 * Binds the views of the item_crop_image_phone layout to typed fields under a CardView root. Both
 * inflate overloads end in bind, and callers may also call bind directly on an inflated view. bind
 * checks four child IDs in a fixed order and creates the binding only when each is found.
 * cardContent is the root cast to CardView, so it and getRoot() refer to one view.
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

public final class ItemCropImagePhoneBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same instance as rootView. It comes from casting the root in bind, not from an ID search.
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

  private ItemCropImagePhoneBinding(@NonNull CardView rootView, @NonNull CardView cardContent,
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
  public static ItemCropImagePhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches the view itself. The view is added only when attachToParent is true,
   * and in that case parent must not be null or addView throws a NullPointerException.
   */
  @NonNull
  public static ItemCropImagePhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_crop_image_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCropImagePhoneBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its ID for the error below.
    int id;
    missingId: {
      // findChildViewById looks only beneath the root, so the root is cast directly. If the root
      // is not a CardView, a ClassCastException is thrown before any ID lookup.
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

      return new ItemCropImagePhoneBinding((CardView) rootView, cardContent, imageView, ivDelete,
          llCrop, selectionNumber);
    }
    // The failed lookup leaves its ID in id. If selection_number is the only view missing, all
    // three earlier lookups succeed and the message names selection_number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

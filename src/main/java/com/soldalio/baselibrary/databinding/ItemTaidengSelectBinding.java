/*
 * Binds the views of the item_taideng_select layout to typed fields: two ImageViews and two
 * TextViews under a LinearLayout root. The inflate overloads inflate the layout and call bind,
 * which can also wrap an existing view. bind searches the four child IDs in a fixed order and
 * builds the binding only if every one resolves, so all fields of an instance are non-null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.baselibrary.R;

public final class ItemTaidengSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final ImageView ivSelectedOverlay;

  @NonNull
  public final TextView tvTaidengDescription;

  @NonNull
  public final TextView tvTaidengName;

  private ItemTaidengSelectBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSelected,
      @NonNull ImageView ivSelectedOverlay, @NonNull TextView tvTaidengDescription,
      @NonNull TextView tvTaidengName) {
    this.rootView = rootView;
    this.ivSelected = ivSelected;
    this.ivSelectedOverlay = ivSelectedOverlay;
    this.tvTaidengDescription = tvTaidengDescription;
    this.tvTaidengName = tvTaidengName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaidengSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated without attaching, which lets a non-null parent supply layout
   * parameters. The explicit addView that follows requires parent to be non-null whenever
   * attachToParent is true.
   */
  @NonNull
  public static ItemTaidengSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_taideng_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaidengSelectBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its ID for the error below.
    int id;
    missingId: {
      id = R.id.iv_selected;
      // findChildViewById returns the type of the variable it is assigned to. If the view with
      // this ID is not an ImageView, the assignment throws a ClassCastException rather than
      // breaking out.
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.iv_selected_overlay;
      ImageView ivSelectedOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectedOverlay == null) {
        break missingId;
      }

      id = R.id.tv_taideng_description;
      TextView tvTaidengDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvTaidengDescription == null) {
        break missingId;
      }

      id = R.id.tv_taideng_name;
      TextView tvTaidengName = ViewBindings.findChildViewById(rootView, id);
      if (tvTaidengName == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed. A different root type throws a
      // ClassCastException even when all four children were found.
      return new ItemTaidengSelectBinding((LinearLayout) rootView, ivSelected, ivSelectedOverlay,
          tvTaidengDescription, tvTaidengName);
    }
    // id holds the ID that came back null. A layout missing both tv_taideng_description and
    // tv_taideng_name reports only tv_taideng_description, because that lookup runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

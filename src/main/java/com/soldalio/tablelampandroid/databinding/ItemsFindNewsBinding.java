/*
 * Gives typed access to a row layout whose LinearLayout root holds one image view and four text
 * views. inflate produces the row unattached, adds it to the parent only when asked, and passes it
 * to bind. bind looks up all five children by id in order and returns a binding over them. If one
 * is not found below the root, it throws a NullPointerException naming the first such id.
 */
package com.soldalio.tablelampandroid.databinding;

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

import com.soldalio.tablelampandroid.R;

/**
 * Binding for items_find_news: one news row with picture, title, summary, date and read count.
 */
public final class ItemsFindNewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivNewsImg;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvReadNum;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only from bind, after all five lookups succeed.
   */
  private ItemsFindNewsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivNewsImg,
      @NonNull TextView tvDes,
      @NonNull TextView tvReadNum,
      @NonNull TextView tvTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivNewsImg = ivNewsImg;
    this.tvDes = tvDes;
    this.tvReadNum = tvReadNum;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemsFindNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching, so the row's root layout attributes are not turned into layout
    // parameters until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemsFindNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.items_find_news, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemsFindNewsBinding bind(@NonNull View rootView) {
    // The first child that is not found is reported by its resource name.
    int id;
    // Lookup order decides which id is reported when several are missing: with both tvTime and
    // tvTitle absent, the error names tvTime.
    missingId: {
      id = R.id.ivNewsImg;
      ImageView ivNewsImg = ViewBindings.findChildViewById(rootView, id);
      if (ivNewsImg == null) {
        break missingId;
      }

      id = R.id.tvDes;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tvReadNum;
      TextView tvReadNum = ViewBindings.findChildViewById(rootView, id);
      if (tvReadNum == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, not with the
      // missing-view error.
      return new ItemsFindNewsBinding((LinearLayout) rootView, ivNewsImg, tvDes, tvReadNum, tvTime, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

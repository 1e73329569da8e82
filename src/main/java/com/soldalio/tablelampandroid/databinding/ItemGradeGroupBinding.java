/*
 * Wraps the item_grade_group layout: a LinearLayout root holding a RecyclerView, recycler_grades,
 * and a title TextView, tv_group_title. inflate builds the tree and passes the root to bind, which
 * finds both children by id. bind returns the binding only if both exist, and otherwise throws a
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.tablelampandroid.R;

public final class ItemGradeGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerGrades;

  @NonNull
  public final TextView tvGroupTitle;

  /**
   * Only bind calls this, after both lookups succeeded, so recyclerGrades and tvGroupTitle are
   * always set.
   */
  private ItemGradeGroupBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerGrades, @NonNull TextView tvGroupTitle) {
    this.rootView = rootView;
    this.recyclerGrades = recyclerGrades;
    this.tvGroupTitle = tvGroupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGradeGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no container layout params and leaves it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGradeGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets its layout params apply to the root, while inflate
    // still returns the root that bind expects.
    View root = inflater.inflate(R.layout.item_grade_group, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGradeGroupBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; the first missing one is reported by its resource name.
    int id;
    // A null lookup breaks to the throw below, skipping construction.
    missingId: {
      id = R.id.recycler_grades;
      RecyclerView recyclerGrades = ViewBindings.findChildViewById(rootView, id);
      if (recyclerGrades == null) {
        break missingId;
      }

      id = R.id.tv_group_title;
      TextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException.
      return new ItemGradeGroupBinding((LinearLayout) rootView, recyclerGrades, tvGroupTitle);
    }
    // id holds the lookup that failed. If only tv_group_title is absent, recycler_grades passes
    // first and the message ends in package:id/tv_group_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

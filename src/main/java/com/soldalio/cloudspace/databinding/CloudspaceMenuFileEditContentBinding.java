package com.soldalio.cloudspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.soldalio.cloudspace.R;

/**
 * Footer menu of the edit mode. Only the root is held; the screen finds the five entries as its
 * children, by position.
 */
public final class CloudspaceMenuFileEditContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CloudspaceMenuFileEditContentBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudspaceMenuFileEditContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloudspaceMenuFileEditContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cloudspace_menu_file_edit_content, parent, false);
    // Inflating with attachToParent false still takes the parent's layout params; the view is added
    // afterwards only when asked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudspaceMenuFileEditContentBinding bind(@NonNull View rootView) {
    // Only a null check; the root is the one view this binding holds.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CloudspaceMenuFileEditContentBinding((LinearLayout) rootView);
  }
}

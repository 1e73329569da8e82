/*
 * Wraps the login QR dialog layout in an object with direct references to its card container, QR
 * code image, icon and close image. inflate builds the view tree and always goes through bind.
 * bind looks up each required view by id and either returns a complete binding or throws, naming
 * the first id it could not find.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.tablelampandroid.R;

public final class LoginQcrDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final ImageView loginStudentIcn;

  @NonNull
  public final ImageView rlClose;

  private LoginQcrDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardContainer, @NonNull ImageView ivQrCode,
      @NonNull ImageView loginStudentIcn, @NonNull ImageView rlClose) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.ivQrCode = ivQrCode;
    this.loginStudentIcn = loginStudentIcn;
    this.rlClose = rlClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginQcrDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginQcrDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params, and
    // attaching is done with addView so bind receives the new root rather than the parent. If
    // attachToParent is true and parent is null, a NullPointerException is thrown.
    View root = inflater.inflate(R.layout.login_qcr_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginQcrDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id always holds the id being looked up, so after a break it names the missing view.
      // Because the lookups run in this order, only the first missing view is reported.
      id = R.id.card_container;
      CardView cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.login_student_icn;
      ImageView loginStudentIcn = ViewBindings.findChildViewById(rootView, id);
      if (loginStudentIcn == null) {
        break missingId;
      }

      id = R.id.rlClose;
      ImageView rlClose = ViewBindings.findChildViewById(rootView, id);
      if (rlClose == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new LoginQcrDialogLayoutBinding((ConstraintLayout) rootView, cardContainer, ivQrCode,
          loginStudentIcn, rlClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

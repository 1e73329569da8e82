/*
 * Gives typed access to a dialog layout whose LinearLayout root holds a RecyclerView, another
 * LinearLayout and four text views. Both inflate overloads build the layout unattached, add it to
 * the parent only when asked, and pass the root to bind. bind looks up the six children in a fixed
 * order. It then either builds the binding from all of them or throws a NullPointerException
 * naming the first id it could not find.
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

/**
 * Binding for dialog_gender_select: a list for server-given options, a fixed three-option
 * block shown instead when there are none, and a cancel button.
 */
public final class DialogGenderSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llFixedGender;

  @NonNull
  public final RecyclerView rvGenderList;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvFemale;

  @NonNull
  public final TextView tvMale;

  @NonNull
  public final TextView tvSecret;

  /**
   * Private, so instances come only from bind, which has already checked every reference for null.
   */
  private DialogGenderSelectBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llFixedGender,
      @NonNull RecyclerView rvGenderList,
      @NonNull TextView tvCancel,
      @NonNull TextView tvFemale,
      @NonNull TextView tvMale,
      @NonNull TextView tvSecret) {
    this.rootView = rootView;
    this.llFixedGender = llFixedGender;
    this.rvGenderList = rvGenderList;
    this.tvCancel = tvCancel;
    this.tvFemale = tvFemale;
    this.tvMale = tvMale;
    this.tvSecret = tvSecret;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGenderSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes are not turned into layout parameters until
    // it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGenderSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the inflater build layout parameters of the
    // parent's type, while the actual attaching is left to the addView below.
    View root = inflater.inflate(R.layout.dialog_gender_select, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGenderSelectBinding bind(@NonNull View rootView) {
    // The first child that is not found is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block with id still holding the view it was looking
    // for, and a full success returns from inside, so the lines after the block run only on
    // failure.
    missingId: {
      id = R.id.ll_fixed_gender;
      LinearLayout llFixedGender = ViewBindings.findChildViewById(rootView, id);
      if (llFixedGender == null) {
        break missingId;
      }

      id = R.id.rv_gender_list;
      RecyclerView rvGenderList = ViewBindings.findChildViewById(rootView, id);
      if (rvGenderList == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_female;
      TextView tvFemale = ViewBindings.findChildViewById(rootView, id);
      if (tvFemale == null) {
        break missingId;
      }

      id = R.id.tv_male;
      TextView tvMale = ViewBindings.findChildViewById(rootView, id);
      if (tvMale == null) {
        break missingId;
      }

      id = R.id.tv_secret;
      TextView tvSecret = ViewBindings.findChildViewById(rootView, id);
      if (tvSecret == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout; any other root type fails with a
      // ClassCastException.
      return new DialogGenderSelectBinding((LinearLayout) rootView, llFixedGender, rvGenderList, tvCancel, tvFemale, tvMale, tvSecret);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

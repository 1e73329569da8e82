/*
 * Holds direct references to the views of dialog_address_select so callers need no repeated id
 * lookups. Both inflate overloads end in bind, which searches for each required child by id in a
 * fixed order and builds the holder only when all five are found. The first miss ends the search
 * and becomes a NullPointerException. The root itself is cast to LinearLayout, so the layout's top
 * element has to be one.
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

import com.contrarywind.view.WheelView;
import com.soldalio.tablelampandroid.R;

/**
 * Binding for dialog_address_select: the province, city and district wheels under a cancel and
 * confirm bar.
 */
public final class DialogAddressSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WheelView npCity;

  @NonNull
  public final WheelView npDistrict;

  @NonNull
  public final WheelView npProvince;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Private: instances come only from bind, once every view has been found.
   */
  private DialogAddressSelectBinding(@NonNull LinearLayout rootView,
      @NonNull WheelView npCity,
      @NonNull WheelView npDistrict,
      @NonNull WheelView npProvince,
      @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.npCity = npCity;
    this.npDistrict = npDistrict;
    this.npProvince = npProvince;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddressSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddressSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false even when attaching, since true would make inflate return the
    // parent rather than the layout's root. The parent still supplies layout parameters, and
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.dialog_address_select, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddressSelectBinding bind(@NonNull View rootView) {
    // The first child that is not found is reported by its resource name.
    int id;
    // Each break jumps past the return to the error path, with id still holding the id that
    // failed.
    missingId: {
      id = R.id.np_city;
      WheelView npCity = ViewBindings.findChildViewById(rootView, id);
      if (npCity == null) {
        break missingId;
      }

      // Example: if np_district is absent, id holds R.id.np_district at the break, so the message
      // names it and np_province is never searched.
      id = R.id.np_district;
      WheelView npDistrict = ViewBindings.findChildViewById(rootView, id);
      if (npDistrict == null) {
        break missingId;
      }

      id = R.id.np_province;
      WheelView npProvince = ViewBindings.findChildViewById(rootView, id);
      if (npProvince == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      return new DialogAddressSelectBinding((LinearLayout) rootView, npCity, npDistrict, npProvince, tvCancel, tvConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

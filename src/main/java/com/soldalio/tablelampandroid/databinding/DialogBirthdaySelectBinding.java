/*
 * Keeps final references to the year, month and day wheels and the two action texts of
 * dialog_birthday_select. Every inflate path funnels into bind, which looks up the five children
 * by id in order and constructs the holder only if none is missing. On the first miss it throws a
 * NullPointerException with that view's resource name. Because the root is cast to LinearLayout, a
 * different top element fails with ClassCastException.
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
 * Binding for dialog_birthday_select: the year, month and day wheels under a cancel and confirm
 * bar.
 */
public final class DialogBirthdaySelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WheelView npDay;

  @NonNull
  public final WheelView npMonth;

  @NonNull
  public final WheelView npYear;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Private, so a holder exists only once bind has found every view.
   */
  private DialogBirthdaySelectBinding(@NonNull LinearLayout rootView,
      @NonNull WheelView npDay,
      @NonNull WheelView npMonth,
      @NonNull WheelView npYear,
      @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.npDay = npDay;
    this.npMonth = npMonth;
    this.npYear = npYear;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBirthdaySelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBirthdaySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout's own root, where true would return the
    // parent. The parent still shapes the layout parameters, and addView below does the attaching.
    View root = inflater.inflate(R.layout.dialog_birthday_select, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBirthdaySelectBinding bind(@NonNull View rootView) {
    // The first child that is not found is reported by its resource name.
    int id;
    // Breaking out skips the constructor and leaves id naming the view that was not found.
    missingId: {
      id = R.id.np_day;
      WheelView npDay = ViewBindings.findChildViewById(rootView, id);
      if (npDay == null) {
        break missingId;
      }

      id = R.id.np_month;
      WheelView npMonth = ViewBindings.findChildViewById(rootView, id);
      if (npMonth == null) {
        break missingId;
      }

      // Example: if np_year is missing, np_day and np_month have already been found, id is
      // R.id.np_year at the break, and tv_cancel is never searched.
      id = R.id.np_year;
      WheelView npYear = ViewBindings.findChildViewById(rootView, id);
      if (npYear == null) {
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

      return new DialogBirthdaySelectBinding((LinearLayout) rootView, npDay, npMonth, npYear, tvCancel, tvConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Caches the change and login buttons of dialog_check_mobile_bind_wx behind final fields. inflate
 * always finishes in bind, which looks up btn_change and then btn_login and returns a holder only
 * if both exist. Otherwise it throws a NullPointerException that names the first absent one.
 * getRoot returns the view given to bind, cast to LinearLayout.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.tablelampandroid.R;

/**
 * Binding for dialog_check_mobile_bind_wx: a notice with a change-number and a log-in button.
 */
public final class DialogCheckMobileBindWxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnChange;

  @NonNull
  public final Button btnLogin;

  /**
   * Reached only from bind, after both lookups have succeeded.
   */
  private DialogCheckMobileBindWxBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnChange,
      @NonNull Button btnLogin) {
    this.rootView = rootView;
    this.btnChange = btnChange;
    this.btnLogin = btnLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCheckMobileBindWxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCheckMobileBindWxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that inflate returns the layout root rather than parent; the parent
    // only lends layout parameters.
    View root = inflater.inflate(R.layout.dialog_check_mobile_bind_wx, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCheckMobileBindWxBinding bind(@NonNull View rootView) {
    // The first child that is not found is reported by its resource name.
    int id;
    // A break carries id, set to the failing lookup, past the constructor to the error path; if
    // btn_change is missing, btn_login is never searched.
    missingId: {
      id = R.id.btn_change;
      Button btnChange = ViewBindings.findChildViewById(rootView, id);
      if (btnChange == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      return new DialogCheckMobileBindWxBinding((LinearLayout) rootView, btnChange, btnLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

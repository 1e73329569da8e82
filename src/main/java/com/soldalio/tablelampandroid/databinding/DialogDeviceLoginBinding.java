/*
 * Wraps dialog_device_login with a reference to its single button. inflate finishes in bind, which
 * finds btn_again_login under the root and returns the holder, or throws a NullPointerException
 * with the button's resource name when it is absent. The root must be a LinearLayout for the cast
 * to succeed.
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
 * Binding for dialog_device_login: a notice with one button that starts the login again.
 */
public final class DialogDeviceLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAgainLogin;

  /**
   * Private; bind is the only caller.
   */
  private DialogDeviceLoginBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAgainLogin) {
    this.rootView = rootView;
    this.btnAgainLogin = btnAgainLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach true, inflate would return parent instead of this root, so attaching is left to
    // addView below.
    View root = inflater.inflate(R.layout.dialog_device_login, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceLoginBinding bind(@NonNull View rootView) {
    // The first child that is not found is reported by its resource name.
    int id;
    // The only break leaves id set to R.id.btn_again_login, so that is the name the message always
    // gives.
    missingId: {
      id = R.id.btn_again_login;
      Button btnAgainLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnAgainLogin == null) {
        break missingId;
      }

      return new DialogDeviceLoginBinding((LinearLayout) rootView, btnAgainLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the info_menu_file_edit_content layout to typed fields: a TextView and three
 * LinearLayout children under a LinearLayout root. Both inflate overloads inflate the layout and
 * pass it to bind, and bind can also take a view that is already inflated. bind looks up the four
 * children by ID in a fixed order and creates the binding only when all of them are found, so no
 * field of an instance is ever null.
 */
package com.soldalio.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.baselibrary.R;

public final class InfoMenuFileEditContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnTxt;

  @NonNull
  public final LinearLayout delBtn;

  @NonNull
  public final LinearLayout edtBtn;

  @NonNull
  public final LinearLayout moveBtn;

  private InfoMenuFileEditContentBinding(@NonNull LinearLayout rootView, @NonNull TextView btnTxt,
      @NonNull LinearLayout delBtn, @NonNull LinearLayout edtBtn, @NonNull LinearLayout moveBtn) {
    this.rootView = rootView;
    this.btnTxt = btnTxt;
    this.delBtn = delBtn;
    this.edtBtn = edtBtn;
    this.moveBtn = moveBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoMenuFileEditContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated detached and added afterwards, so parent only supplies layout
   * parameters for the root. attachToParent true with a null parent throws a NullPointerException
   * at addView.
   */
  @NonNull
  public static InfoMenuFileEditContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.info_menu_file_edit_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoMenuFileEditContentBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its ID for the error below.
    int id;
    missingId: {
      id = R.id.btn_txt;
      TextView btnTxt = ViewBindings.findChildViewById(rootView, id);
      if (btnTxt == null) {
        break missingId;
      }

      id = R.id.del_btn;
      LinearLayout delBtn = ViewBindings.findChildViewById(rootView, id);
      if (delBtn == null) {
        break missingId;
      }

      id = R.id.edt_btn;
      LinearLayout edtBtn = ViewBindings.findChildViewById(rootView, id);
      if (edtBtn == null) {
        break missingId;
      }

      id = R.id.move_btn;
      LinearLayout moveBtn = ViewBindings.findChildViewById(rootView, id);
      if (moveBtn == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. Any other root type throws a
      // ClassCastException here instead of the missing-view error below.
      return new InfoMenuFileEditContentBinding((LinearLayout) rootView, btnTxt, delBtn, edtBtn,
          moveBtn);
    }
    // id still holds the ID whose lookup failed. A layout without del_btn, for example, gets here
    // after btn_txt was found, and the message ends with the resource name for del_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

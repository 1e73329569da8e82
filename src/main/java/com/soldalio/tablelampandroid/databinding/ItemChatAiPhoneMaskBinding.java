/*
 * Wraps the item_chat_ai_phone_mask layout with the same seven child fields as
 * ItemChatAiPadMaskBinding: the bad, good and play-audio icons, the control and verify-parent
 * rows, and the tv_ai and tv_go_verify texts. inflate builds the tree and calls bind. bind looks
 * up each child and either constructs the binding or throws a NullPointerException naming the
 * missing id.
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

public final class ItemChatAiPhoneMaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBad;

  @NonNull
  public final ImageView ivGood;

  @NonNull
  public final ImageView ivPlayAudio;

  @NonNull
  public final LinearLayout llControl;

  @NonNull
  public final LinearLayout llVerifyParent;

  @NonNull
  public final TextView tvAi;

  @NonNull
  public final TextView tvGoVerify;

  /**
   * Only bind calls this, and only after every lookup succeeded, so all seven fields are non-null
   * for the binding's lifetime.
   */
  private ItemChatAiPhoneMaskBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBad,
      @NonNull ImageView ivGood, @NonNull ImageView ivPlayAudio, @NonNull LinearLayout llControl,
      @NonNull LinearLayout llVerifyParent, @NonNull TextView tvAi,
      @NonNull TextView tvGoVerify) {
    this.rootView = rootView;
    this.ivBad = ivBad;
    this.ivGood = ivGood;
    this.ivPlayAudio = ivPlayAudio;
    this.llControl = llControl;
    this.llVerifyParent = llVerifyParent;
    this.tvAi = tvAi;
    this.tvGoVerify = tvGoVerify;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatAiPhoneMaskBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are generated for the root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatAiPhoneMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false applies its layout params while returning the inflated
    // root, not the parent, to bind.
    View root = inflater.inflate(R.layout.item_chat_ai_phone_mask, parent, false);
    // addView is called on the parent, so attachToParent true is only valid with a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatAiPhoneMaskBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; the first missing one is reported by its resource name.
    int id;
    // On the first null lookup the break leaves this block, so no binding is built and control
    // reaches the throw.
    missingId: {
      id = R.id.iv_bad;
      ImageView ivBad = ViewBindings.findChildViewById(rootView, id);
      if (ivBad == null) {
        break missingId;
      }

      id = R.id.iv_good;
      ImageView ivGood = ViewBindings.findChildViewById(rootView, id);
      if (ivGood == null) {
        break missingId;
      }

      id = R.id.iv_play_audio;
      ImageView ivPlayAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayAudio == null) {
        break missingId;
      }

      id = R.id.ll_control;
      LinearLayout llControl = ViewBindings.findChildViewById(rootView, id);
      if (llControl == null) {
        break missingId;
      }

      id = R.id.ll_verify_parent;
      LinearLayout llVerifyParent = ViewBindings.findChildViewById(rootView, id);
      if (llVerifyParent == null) {
        break missingId;
      }

      id = R.id.tv_ai;
      TextView tvAi = ViewBindings.findChildViewById(rootView, id);
      if (tvAi == null) {
        break missingId;
      }

      id = R.id.tv_go_verify;
      TextView tvGoVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvGoVerify == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type raises ClassCastException here.
      return new ItemChatAiPhoneMaskBinding((LinearLayout) rootView, ivBad, ivGood, ivPlayAudio,
          llControl, llVerifyParent, tvAi, tvGoVerify);
    }
    // id keeps the id of the failed lookup. For example, a missing ll_verify_parent gives id
    // R.id.ll_verify_parent and a message ending in package:id/ll_verify_parent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

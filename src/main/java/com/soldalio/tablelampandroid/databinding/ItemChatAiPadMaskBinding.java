/*
 * Gives typed access to the views of the item_chat_ai_pad_mask layout: a LinearLayout root plus
 * three ImageViews, two LinearLayouts and two TextViews. Both inflate overloads build the view
 * tree and hand its root to bind, the one place an instance is created. bind resolves every child
 * by id, so a caller gets either a fully filled binding or a NullPointerException, never a partial
 * one.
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

public final class ItemChatAiPadMaskBinding implements ViewBinding {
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

  private ItemChatAiPadMaskBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBad,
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
  public static ItemChatAiPadMaskBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no ViewGroup to build layout params from, so the root's
    // layout_ attributes are not applied and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatAiPadMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be derived from it. attachToRoot stays false
    // so the call returns the layout's own root, which bind and its cast expect, rather than the
    // parent.
    View root = inflater.inflate(R.layout.item_chat_ai_pad_mask, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatAiPadMaskBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out of this block, which skips the constructor and falls through to
    // the throw below.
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

      // The root must be a LinearLayout; a layout whose top element is some other type fails here
      // with a ClassCastException.
      return new ItemChatAiPadMaskBinding((LinearLayout) rootView, ivBad, ivGood, ivPlayAudio,
          llControl, llVerifyParent, tvAi, tvGoVerify);
    }
    // id still holds the id that failed. For example, if iv_good is absent, id is R.id.iv_good and
    // the message ends in a name of the form package:id/iv_good.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

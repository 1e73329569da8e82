/*
 * Binds the item_chat_ai_phone layout, whose LinearLayout root holds nine named children. Besides
 * the three icons and the tv_ai text, it has llChatAi, llControl, llTime, tvChatMy and tvTime. The
 * inflate overloads create the tree and delegate to bind, which fetches each child by id in a
 * fixed order. bind either returns a binding with every field set or throws, naming the first id
 * it could not find.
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

public final class ItemChatAiPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBad;

  @NonNull
  public final ImageView ivGood;

  @NonNull
  public final ImageView ivPlayAudio;

  @NonNull
  public final LinearLayout llChatAi;

  @NonNull
  public final LinearLayout llControl;

  @NonNull
  public final LinearLayout llTime;

  @NonNull
  public final TextView tvAi;

  @NonNull
  public final TextView tvChatMy;

  @NonNull
  public final TextView tvTime;

  /**
   * Reached only from bind once all nine children are found, so none of the final fields is ever
   * null.
   */
  private ItemChatAiPhoneBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBad,
      @NonNull ImageView ivGood, @NonNull ImageView ivPlayAudio, @NonNull LinearLayout llChatAi,
      @NonNull LinearLayout llControl, @NonNull LinearLayout llTime, @NonNull TextView tvAi,
      @NonNull TextView tvChatMy, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivBad = ivBad;
    this.ivGood = ivGood;
    this.ivPlayAudio = ivPlayAudio;
    this.llChatAi = llChatAi;
    this.llControl = llControl;
    this.llTime = llTime;
    this.tvAi = tvAi;
    this.tvChatMy = tvChatMy;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatAiPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatAiPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent but with attach false gives the root correct layout params, and
    // still returns the root itself for bind to wrap.
    View root = inflater.inflate(R.layout.item_chat_ai_phone, parent, false);
    // Attaching needs a non-null parent, since the view is added to it directly; a null parent
    // with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatAiPhoneBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; the first missing one is reported by its resource name.
    int id;
    // Each null result breaks out of this labeled block, bypassing the return and reaching the
    // throw after it.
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

      id = R.id.ll_chat_ai;
      LinearLayout llChatAi = ViewBindings.findChildViewById(rootView, id);
      if (llChatAi == null) {
        break missingId;
      }

      id = R.id.ll_control;
      LinearLayout llControl = ViewBindings.findChildViewById(rootView, id);
      if (llControl == null) {
        break missingId;
      }

      id = R.id.ll_time;
      LinearLayout llTime = ViewBindings.findChildViewById(rootView, id);
      if (llTime == null) {
        break missingId;
      }

      id = R.id.tv_ai;
      TextView tvAi = ViewBindings.findChildViewById(rootView, id);
      if (tvAi == null) {
        break missingId;
      }

      id = R.id.tv_chat_my;
      TextView tvChatMy = ViewBindings.findChildViewById(rootView, id);
      if (tvChatMy == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast requires a LinearLayout at the top of the layout; any other root type throws
      // ClassCastException.
      return new ItemChatAiPhoneBinding((LinearLayout) rootView, ivBad, ivGood, ivPlayAudio,
          llChatAi, llControl, llTime, tvAi, tvChatMy, tvTime);
    }
    // Because id is set before each lookup, it names the view that failed. If tv_time is the only
    // one absent, all eight earlier lookups pass, id ends as R.id.tv_time, and the message ends in
    // package:id/tv_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the thirteen named child views of the layout_player_crop layout to typed fields under a
 * RelativeLayout root. Besides platform widgets, the fields include a PhotoView from the PhotoView
 * library and the LiveCustomImageView and AutoSaveCropImageView classes. The inflate overloads
 * inflate the layout and pass it to bind, which can also be used on a view that is already
 * inflated. bind looks up every child by ID and creates the binding only if all thirteen are
 * found, so every field of an instance is non-null.
 */
package com.soldalio.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.soldalio.baselibrary.R;
import com.soldalio.baselibrary.ui.crop.AutoSaveCropImageView;
import com.soldalio.baselibrary.ui.crop.LiveCustomImageView;

public final class LayoutPlayerCropBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCloseFull;

  @NonNull
  public final ImageView ivContinueSelect;

  @NonNull
  public final ImageView ivSelectInfoArr;

  @NonNull
  public final LinearLayout llAddSelect;

  @NonNull
  public final LinearLayout llContinueSelect;

  @NonNull
  public final LinearLayout llSelectInfo;

  @NonNull
  public final LiveCustomImageView padCropImageView;

  @NonNull
  public final AutoSaveCropImageView phoneCropImageView;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final RelativeLayout rlGotoAi;

  @NonNull
  public final RecyclerView rvCropImage;

  @NonNull
  public final TextView tvContinueSelectText;

  @NonNull
  public final TextView tvExit;

  /**
   * The constructor is private, so bind is the only way to create an instance, and only after all
   * of its lookups succeed.
   */
  private LayoutPlayerCropBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCloseFull,
      @NonNull ImageView ivContinueSelect, @NonNull ImageView ivSelectInfoArr,
      @NonNull LinearLayout llAddSelect, @NonNull LinearLayout llContinueSelect,
      @NonNull LinearLayout llSelectInfo, @NonNull LiveCustomImageView padCropImageView,
      @NonNull AutoSaveCropImageView phoneCropImageView, @NonNull PhotoView photoView,
      @NonNull RelativeLayout rlGotoAi, @NonNull RecyclerView rvCropImage,
      @NonNull TextView tvContinueSelectText, @NonNull TextView tvExit) {
    this.rootView = rootView;
    this.ivCloseFull = ivCloseFull;
    this.ivContinueSelect = ivContinueSelect;
    this.ivSelectInfoArr = ivSelectInfoArr;
    this.llAddSelect = llAddSelect;
    this.llContinueSelect = llContinueSelect;
    this.llSelectInfo = llSelectInfo;
    this.padCropImageView = padCropImageView;
    this.phoneCropImageView = phoneCropImageView;
    this.photoView = photoView;
    this.rlGotoAi = rlGotoAi;
    this.rvCropImage = rvCropImage;
    this.tvContinueSelectText = tvContinueSelectText;
    this.tvExit = tvExit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes false for attaching, so parent serves only to generate the root's
   * layout parameters. Attaching is done here with addView, which throws a NullPointerException
   * when attachToParent is true and parent is null.
   */
  @NonNull
  public static LayoutPlayerCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_player_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerCropBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its ID for the error below.
    int id;
    // The lookups run in alphabetical order of ID, from iv_close_full to tv_exit. When several
    // views are missing, the error names the first in that order: a layout lacking both photo_view
    // and tv_exit reports photo_view.
    missingId: {
      id = R.id.iv_close_full;
      ImageView ivCloseFull = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseFull == null) {
        break missingId;
      }

      id = R.id.iv_continue_select;
      ImageView ivContinueSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivContinueSelect == null) {
        break missingId;
      }

      id = R.id.iv_select_info_arr;
      ImageView ivSelectInfoArr = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectInfoArr == null) {
        break missingId;
      }

      id = R.id.ll_add_select;
      LinearLayout llAddSelect = ViewBindings.findChildViewById(rootView, id);
      if (llAddSelect == null) {
        break missingId;
      }

      id = R.id.ll_continue_select;
      LinearLayout llContinueSelect = ViewBindings.findChildViewById(rootView, id);
      if (llContinueSelect == null) {
        break missingId;
      }

      id = R.id.ll_select_info;
      LinearLayout llSelectInfo = ViewBindings.findChildViewById(rootView, id);
      if (llSelectInfo == null) {
        break missingId;
      }

      // Both crop views are required. A layout that defines only one of pad_crop_image_view and
      // phone_crop_image_view makes bind throw.
      id = R.id.pad_crop_image_view;
      // findChildViewById is generic over the target type, so if the view with this ID is not a
      // LiveCustomImageView, the implicit cast on assignment throws a ClassCastException.
      LiveCustomImageView padCropImageView = ViewBindings.findChildViewById(rootView, id);
      if (padCropImageView == null) {
        break missingId;
      }

      id = R.id.phone_crop_image_view;
      // The same implicit cast applies here: the view found must be an AutoSaveCropImageView or a
      // subclass of it.
      AutoSaveCropImageView phoneCropImageView = ViewBindings.findChildViewById(rootView, id);
      if (phoneCropImageView == null) {
        break missingId;
      }

      id = R.id.photo_view;
      PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.rl_goto_ai;
      RelativeLayout rlGotoAi = ViewBindings.findChildViewById(rootView, id);
      if (rlGotoAi == null) {
        break missingId;
      }

      id = R.id.rv_crop_image;
      // The RecyclerView is bound as found. bind sets no adapter or layout manager on it.
      RecyclerView rvCropImage = ViewBindings.findChildViewById(rootView, id);
      if (rvCropImage == null) {
        break missingId;
      }

      id = R.id.tv_continue_select_text;
      TextView tvContinueSelectText = ViewBindings.findChildViewById(rootView, id);
      if (tvContinueSelectText == null) {
        break missingId;
      }

      id = R.id.tv_exit;
      TextView tvExit = ViewBindings.findChildViewById(rootView, id);
      if (tvExit == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root. Any other root throws a ClassCastException after
      // all thirteen lookups have succeeded.
      return new LayoutPlayerCropBinding((RelativeLayout) rootView, ivCloseFull, ivContinueSelect,
          ivSelectInfoArr, llAddSelect, llContinueSelect, llSelectInfo, padCropImageView,
          phoneCropImageView, photoView, rlGotoAi, rvCropImage, tvContinueSelectText, tvExit);
    }
    // id is left at the ID of the failed lookup, and getResourceName turns it into the full
    // resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

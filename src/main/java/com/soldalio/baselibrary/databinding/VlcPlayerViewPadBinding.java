/*
 * Binds the children of the vlc_player_view_pad layout to typed, final fields, so callers can
 * reach each control of the player without calling findViewById themselves. The inflate overloads
 * build the view tree from the layout resource and hand its root to bind. bind looks up every
 * required child by id in a fixed order and stops at the first one that is absent. Only when all
 * are found does it call the private constructor, which stores each view once. Because the fields
 * never change, a binding always reflects the one tree it was made from, and inflating the layout
 * again needs a new binding.
 */
package com.soldalio.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.baselibrary.R;
import com.soldalio.baselibrary.ui.view.DynamicBarsView;

/**
 * Implementing ViewBinding lets generic code take this object and reach its root through getRoot
 * alone, without knowing the layout's field names.
 */
public final class VlcPlayerViewPadBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is set from the View passed to bind by a
   * cast to RelativeLayout, so the layout's root element must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Despite the btn prefix this is a RelativeLayout container, so click handling attaches to the
   * whole group rather than to a Button.
   */
  @NonNull
  public final RelativeLayout btnAi;

  @NonNull
  public final ImageButton btnCloseMini;

  @NonNull
  public final ImageButton btnExpandMini;

  @NonNull
  public final ImageButton btnFastForward;

  @NonNull
  public final ImageButton btnFullscreen;

  @NonNull
  public final LinearLayout btnLightWifi;

  @NonNull
  public final LinearLayout btnLightWifiPad;

  /**
   * Typed as a plain ImageView, not an ImageButton like the neighbouring controls, so code
   * touching it can only use ImageView methods.
   */
  @NonNull
  public final ImageView btnPlayPause;

  @NonNull
  public final LinearLayout btnRecord;

  @NonNull
  public final ImageButton btnRewind;

  @NonNull
  public final LinearLayout btnSnapshot;

  @NonNull
  public final RelativeLayout controlsLayout;

  /**
   * A custom view type from this library's ui.view package, bound the same way as the platform
   * widgets.
   */
  @NonNull
  public final DynamicBarsView dynamicBarsView;

  @NonNull
  public final FrameLayout flLiveCropContent;

  @NonNull
  public final ImageView ivFullScreenBack;

  @NonNull
  public final ImageView ivLightWifi;

  @NonNull
  public final ImageView ivLightWifiPad;

  @NonNull
  public final ImageView ivRecord;

  @NonNull
  public final LinearLayout llEnterFullScreenRtmp;

  @NonNull
  public final FrameLayout miniPlayerContainer;

  @NonNull
  public final ImageView miniPlayerTab;

  /**
   * A second rendering surface, separate from textureView; each TextureView supplies its own
   * SurfaceTexture, so the two are set up independently.
   */
  @NonNull
  public final TextureView miniTextureView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextureView textureView;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvLightWifiTextPad;

  @NonNull
  public final TextView tvRecordText;

  @NonNull
  public final TextView tvRtmpEnterFullScreen;

  @NonNull
  public final TextView tvSnapshotText;

  @NonNull
  public final TextView tvTotalTime;

  private VlcPlayerViewPadBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout btnAi,
      @NonNull ImageButton btnCloseMini, @NonNull ImageButton btnExpandMini,
      @NonNull ImageButton btnFastForward, @NonNull ImageButton btnFullscreen,
      @NonNull LinearLayout btnLightWifi, @NonNull LinearLayout btnLightWifiPad,
      @NonNull ImageView btnPlayPause, @NonNull LinearLayout btnRecord,
      @NonNull ImageButton btnRewind, @NonNull LinearLayout btnSnapshot,
      @NonNull RelativeLayout controlsLayout, @NonNull DynamicBarsView dynamicBarsView,
      @NonNull FrameLayout flLiveCropContent, @NonNull ImageView ivFullScreenBack,
      @NonNull ImageView ivLightWifi, @NonNull ImageView ivLightWifiPad, @NonNull ImageView ivRecord,
      @NonNull LinearLayout llEnterFullScreenRtmp, @NonNull FrameLayout miniPlayerContainer,
      @NonNull ImageView miniPlayerTab, @NonNull TextureView miniTextureView,
      @NonNull ProgressBar progressBar, @NonNull SeekBar seekBar, @NonNull TextureView textureView,
      @NonNull TextView tvCurrentTime, @NonNull TextView tvLightWifiTextPad,
      @NonNull TextView tvRecordText, @NonNull TextView tvRtmpEnterFullScreen,
      @NonNull TextView tvSnapshotText, @NonNull TextView tvTotalTime) {
    this.rootView = rootView;
    this.btnAi = btnAi;
    this.btnCloseMini = btnCloseMini;
    this.btnExpandMini = btnExpandMini;
    this.btnFastForward = btnFastForward;
    this.btnFullscreen = btnFullscreen;
    this.btnLightWifi = btnLightWifi;
    this.btnLightWifiPad = btnLightWifiPad;
    this.btnPlayPause = btnPlayPause;
    this.btnRecord = btnRecord;
    this.btnRewind = btnRewind;
    this.btnSnapshot = btnSnapshot;
    this.controlsLayout = controlsLayout;
    this.dynamicBarsView = dynamicBarsView;
    this.flLiveCropContent = flLiveCropContent;
    this.ivFullScreenBack = ivFullScreenBack;
    this.ivLightWifi = ivLightWifi;
    this.ivLightWifiPad = ivLightWifiPad;
    this.ivRecord = ivRecord;
    this.llEnterFullScreenRtmp = llEnterFullScreenRtmp;
    this.miniPlayerContainer = miniPlayerContainer;
    this.miniPlayerTab = miniPlayerTab;
    this.miniTextureView = miniTextureView;
    this.progressBar = progressBar;
    this.seekBar = seekBar;
    this.textureView = textureView;
    this.tvCurrentTime = tvCurrentTime;
    this.tvLightWifiTextPad = tvLightWifiTextPad;
    this.tvRecordText = tvRecordText;
    this.tvRtmpEnterFullScreen = tvRtmpEnterFullScreen;
    this.tvSnapshotText = tvSnapshotText;
    this.tvTotalTime = tvTotalTime;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers can use layout-specific
   * methods on the root without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. The root element's layout_ attributes therefore
   * have no parent to be resolved against, and the caller must supply layout params if it adds the
   * root somewhere later.
   */
  @NonNull
  public static VlcPlayerViewPadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VlcPlayerViewPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment, even when the caller asked for it. With true,
    // LayoutInflater would return the parent instead of the inflated root, and bind needs the
    // layout's own root. The parent is still passed so the root's layout params are generated for
    // that parent type.
    View root = inflater.inflate(R.layout.vlc_player_view_pad, parent, false);
    // Attaching is done here by hand. The parent parameter is @Nullable, but when attachToParent
    // is true a non-null parent is required, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VlcPlayerViewPadBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed. The exception message below is built from that id.
    int id;
    // Every lookup breaks out of this labeled block on null, and the only way to leave it normally
    // is the return at its end. For example, if btnAi is found but btnCloseMini is not, id equals
    // R.id.btnCloseMini at the break, and the message names that entry.
    missingId: {
      id = R.id.btnAi;
      // ViewBindings.findChildViewById walks the root's direct children and calls findViewById on
      // each, so a match on the root itself is not returned. If the found view is not of the
      // declared type, the generic assignment fails with a ClassCastException rather than a null.
      RelativeLayout btnAi = ViewBindings.findChildViewById(rootView, id);
      if (btnAi == null) {
        break missingId;
      }

      id = R.id.btnCloseMini;
      ImageButton btnCloseMini = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseMini == null) {
        break missingId;
      }

      id = R.id.btnExpandMini;
      ImageButton btnExpandMini = ViewBindings.findChildViewById(rootView, id);
      if (btnExpandMini == null) {
        break missingId;
      }

      id = R.id.btnFastForward;
      ImageButton btnFastForward = ViewBindings.findChildViewById(rootView, id);
      if (btnFastForward == null) {
        break missingId;
      }

      id = R.id.btnFullscreen;
      ImageButton btnFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (btnFullscreen == null) {
        break missingId;
      }

      id = R.id.btnLightWifi;
      LinearLayout btnLightWifi = ViewBindings.findChildViewById(rootView, id);
      if (btnLightWifi == null) {
        break missingId;
      }

      id = R.id.btnLightWifiPad;
      LinearLayout btnLightWifiPad = ViewBindings.findChildViewById(rootView, id);
      if (btnLightWifiPad == null) {
        break missingId;
      }

      id = R.id.btnPlayPause;
      ImageView btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btnRecord;
      LinearLayout btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.btnRewind;
      ImageButton btnRewind = ViewBindings.findChildViewById(rootView, id);
      if (btnRewind == null) {
        break missingId;
      }

      id = R.id.btnSnapshot;
      LinearLayout btnSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (btnSnapshot == null) {
        break missingId;
      }

      id = R.id.controlsLayout;
      RelativeLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = R.id.dynamicBarsView;
      DynamicBarsView dynamicBarsView = ViewBindings.findChildViewById(rootView, id);
      if (dynamicBarsView == null) {
        break missingId;
      }

      // The ids from here on mix snake_case names with the camelCase ones above, while the fields
      // are all camelCase. A renamed id in the layout must be renamed here too, or the R.id
      // reference stops compiling.
      id = R.id.fl_live_crop_content;
      FrameLayout flLiveCropContent = ViewBindings.findChildViewById(rootView, id);
      if (flLiveCropContent == null) {
        break missingId;
      }

      id = R.id.iv_full_screen_back;
      ImageView ivFullScreenBack = ViewBindings.findChildViewById(rootView, id);
      if (ivFullScreenBack == null) {
        break missingId;
      }

      id = R.id.iv_light_wifi;
      ImageView ivLightWifi = ViewBindings.findChildViewById(rootView, id);
      if (ivLightWifi == null) {
        break missingId;
      }

      id = R.id.iv_light_wifi_pad;
      ImageView ivLightWifiPad = ViewBindings.findChildViewById(rootView, id);
      if (ivLightWifiPad == null) {
        break missingId;
      }

      id = R.id.iv_record;
      ImageView ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
        break missingId;
      }

      id = R.id.ll_enter_full_screen_rtmp;
      LinearLayout llEnterFullScreenRtmp = ViewBindings.findChildViewById(rootView, id);
      if (llEnterFullScreenRtmp == null) {
        break missingId;
      }

      id = R.id.miniPlayerContainer;
      FrameLayout miniPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerContainer == null) {
        break missingId;
      }

      id = R.id.miniPlayerTab;
      ImageView miniPlayerTab = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerTab == null) {
        break missingId;
      }

      id = R.id.miniTextureView;
      TextureView miniTextureView = ViewBindings.findChildViewById(rootView, id);
      if (miniTextureView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.textureView;
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.tvCurrentTime;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_light_wifi_text_pad;
      TextView tvLightWifiTextPad = ViewBindings.findChildViewById(rootView, id);
      if (tvLightWifiTextPad == null) {
        break missingId;
      }

      id = R.id.tv_record_text;
      TextView tvRecordText = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordText == null) {
        break missingId;
      }

      id = R.id.tv_rtmp_enter_full_screen;
      TextView tvRtmpEnterFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (tvRtmpEnterFullScreen == null) {
        break missingId;
      }

      id = R.id.tv_snapshot_text;
      TextView tvSnapshotText = ViewBindings.findChildViewById(rootView, id);
      if (tvSnapshotText == null) {
        break missingId;
      }

      id = R.id.tvTotalTime;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      // The cast runs only after all child lookups have succeeded. A root of another type
      // therefore fails with a ClassCastException here, not with the missing-id exception.
      return new VlcPlayerViewPadBinding((RelativeLayout) rootView, btnAi, btnCloseMini,
          btnExpandMini, btnFastForward, btnFullscreen, btnLightWifi, btnLightWifiPad, btnPlayPause,
          btnRecord, btnRewind, btnSnapshot, controlsLayout, dynamicBarsView, flLiveCropContent,
          ivFullScreenBack, ivLightWifi, ivLightWifiPad, ivRecord, llEnterFullScreenRtmp,
          miniPlayerContainer, miniPlayerTab, miniTextureView, progressBar, seekBar, textureView,
          tvCurrentTime, tvLightWifiTextPad, tvRecordText, tvRtmpEnterFullScreen, tvSnapshotText,
          tvTotalTime);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable resource name instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Using NullPointerException matches the @NonNull contract of the fields. The message carries
    // the single view that was absent first, even if later ids in the order would also be missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

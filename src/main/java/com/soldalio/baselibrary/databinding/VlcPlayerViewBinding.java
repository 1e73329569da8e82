/*
 * Binds the widgets of one player layout resource to typed, final fields so callers can reach them
 * without repeated lookups. A binding comes either from one of the inflate overloads, which create
 * the tree and hand it to bind, or from calling bind directly on an existing tree. bind looks up
 * each required id in a fixed order and fails on the first one that is absent, so a binding either
 * holds every widget or is never built. The record area is wrapped in its own nested binding
 * rather than held as a plain view.
 */
package com.soldalio.baselibrary.databinding;

import android.view.LayoutInflater;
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
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.baselibrary.R;
import com.soldalio.baselibrary.ui.view.DynamicBarsView;

/**
 * Holds references only and creates no views itself; its fields keep pointing at the same widgets
 * for the binding's lifetime, so one binding belongs to one inflated tree.
 */
public final class VlcPlayerViewBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; it is the tree passed to bind, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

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

  @NonNull
  public final DynamicBarsView dynamicBarsView;

  @NonNull
  public final FrameLayout flLiveCropContent;

  @NonNull
  public final ImageView ivFullScreenBack;

  @NonNull
  public final ImageView ivGoAi;

  @NonNull
  public final ImageView ivLightWifi;

  @NonNull
  public final ImageView ivLightWifiPad;

  @NonNull
  public final ImageView ivRecord;

  /**
   * Typed as a nested binding, so the widgets inside the record area are reached through it, and
   * layoutRecord.getRoot() gives the included view itself.
   */
  @NonNull
  public final PlayViewLayoutScreenRecordBinding layoutRecord;

  @NonNull
  public final LinearLayout llEnterFullScreenRtmp;

  @NonNull
  public final FrameLayout miniPlayerContainer;

  @NonNull
  public final ImageView miniPlayerTab;

  /**
   * miniSurfaceView and playerView are two distinct PlayerView objects, so anything set on one,
   * such as a player, does not reach the other.
   */
  @NonNull
  public final PlayerView miniSurfaceView;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SeekBar seekBar;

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

  /**
   * Private so the only way in is through bind, which has found every argument before
   * construction; the arguments are stored as given, in the same order as the fields.
   */
  private VlcPlayerViewBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout btnAi,
      @NonNull ImageButton btnCloseMini, @NonNull ImageButton btnExpandMini,
      @NonNull ImageButton btnFastForward, @NonNull ImageButton btnFullscreen,
      @NonNull LinearLayout btnLightWifi, @NonNull LinearLayout btnLightWifiPad,
      @NonNull ImageView btnPlayPause, @NonNull LinearLayout btnRecord,
      @NonNull ImageButton btnRewind, @NonNull LinearLayout btnSnapshot,
      @NonNull RelativeLayout controlsLayout, @NonNull DynamicBarsView dynamicBarsView,
      @NonNull FrameLayout flLiveCropContent, @NonNull ImageView ivFullScreenBack,
      @NonNull ImageView ivGoAi, @NonNull ImageView ivLightWifi, @NonNull ImageView ivLightWifiPad,
      @NonNull ImageView ivRecord, @NonNull PlayViewLayoutScreenRecordBinding layoutRecord,
      @NonNull LinearLayout llEnterFullScreenRtmp, @NonNull FrameLayout miniPlayerContainer,
      @NonNull ImageView miniPlayerTab, @NonNull PlayerView miniSurfaceView,
      @NonNull PlayerView playerView, @NonNull ProgressBar progressBar, @NonNull SeekBar seekBar,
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
    this.ivGoAi = ivGoAi;
    this.ivLightWifi = ivLightWifi;
    this.ivLightWifiPad = ivLightWifiPad;
    this.ivRecord = ivRecord;
    this.layoutRecord = layoutRecord;
    this.llEnterFullScreenRtmp = llEnterFullScreenRtmp;
    this.miniPlayerContainer = miniPlayerContainer;
    this.miniPlayerTab = miniPlayerTab;
    this.miniSurfaceView = miniSurfaceView;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.seekBar = seekBar;
    this.tvCurrentTime = tvCurrentTime;
    this.tvLightWifiTextPad = tvLightWifiTextPad;
    this.tvRecordText = tvRecordText;
    this.tvRtmpEnterFullScreen = tvRtmpEnterFullScreen;
    this.tvSnapshotText = tvSnapshotText;
    this.tvTotalTime = tvTotalTime;
  }

  /**
   * Returns the same tree bind received, which callers pass to setContentView or add to a
   * container.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching; without a parent, the root's layout
   * parameters from the resource are not applied until the caller adds it to a container.
   */
  @NonNull
  public static VlcPlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because the view is added to it directly;
   * passing null with true fails with a NullPointerException at the addView call.
   */
  @NonNull
  public static VlcPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned view is the layout's
    // own root rather than the parent, while parent still supplies layout parameters for that
    // root.
    View root = inflater.inflate(R.layout.vlc_player_view, parent, false);
    if (attachToParent) {
      // Adding the view here instead of inside inflate keeps root pointing at the layout root,
      // which bind needs in order to find the widgets and to cast to RelativeLayout.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree that holds the ids below. It throws NullPointerException naming the
   * first missing id, and ClassCastException at construction if the root is not a RelativeLayout.
   */
  @NonNull
  public static VlcPlayerViewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block, leaving its id in `id` for the error below.
    int id;
    missingId: {
      // Checks run in a fixed order and stop at the first absent view: if both btnAi and seekBar
      // were missing, the error would name only btnAi.
      id = R.id.btnAi;
      // ViewBindings.findChildViewById searches within the children of rootView, so a match on
      // rootView's own id does not count, and a root that is not a ViewGroup yields null for every
      // id.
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
      // btnPlayPause is looked up as ImageView, so an ImageButton or any other ImageView subclass
      // in the layout also satisfies it; a view of an unrelated type with this id throws
      // ClassCastException instead of the missing-id error.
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
      // The layout must declare this id on DynamicBarsView or a subclass of it, or the assignment
      // fails with a ClassCastException.
      DynamicBarsView dynamicBarsView = ViewBindings.findChildViewById(rootView, id);
      if (dynamicBarsView == null) {
        break missingId;
      }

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

      id = R.id.iv_go_ai;
      ImageView ivGoAi = ViewBindings.findChildViewById(rootView, id);
      if (ivGoAi == null) {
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

      id = R.id.layout_record;
      // Fetched as a plain View because it serves only as the anchor for the nested binding built
      // next.
      View layoutRecord = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecord == null) {
        break missingId;
      }
      // Delegates to the nested binding's own bind, which can throw for ids missing inside the
      // record area before any of the remaining views here are checked.
      PlayViewLayoutScreenRecordBinding binding_layoutRecord = PlayViewLayoutScreenRecordBinding.bind(layoutRecord);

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

      id = R.id.miniSurfaceView;
      PlayerView miniSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (miniSurfaceView == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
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

      // Reached only when every lookup succeeded; the cast is the one place the root's type is
      // checked.
      return new VlcPlayerViewBinding((RelativeLayout) rootView, btnAi, btnCloseMini, btnExpandMini,
          btnFastForward, btnFullscreen, btnLightWifi, btnLightWifiPad, btnPlayPause, btnRecord,
          btnRewind, btnSnapshot, controlsLayout, dynamicBarsView, flLiveCropContent,
          ivFullScreenBack, ivGoAi, ivLightWifi, ivLightWifiPad, ivRecord, binding_layoutRecord,
          llEnterFullScreenRtmp, miniPlayerContainer, miniPlayerTab, miniSurfaceView, playerView,
          progressBar, seekBar, tvCurrentTime, tvLightWifiTextPad, tvRecordText,
          tvRtmpEnterFullScreen, tvSnapshotText, tvTotalTime);
    }
    // getResourceName returns the full package:type/entry form, so the message names the id as the
    // resources declare it; an id with no resource entry would throw Resources.NotFoundException
    // here instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a layout that does not match this binding, for example a variant of the resource
    // that lacks one of the ids.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.baselibrary.ui.view.player.VLCPlayerView;
import com.soldalio.tablelampandroid.R;

/**
 * Binds activity_simple_player: a LinearLayout root holding the one player view. bind throws if
 * the player view is absent, and the root must be a LinearLayout or the cast at the end fails.
 */
public final class ActivitySimplePlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VLCPlayerView vlcPlayerView;

  private ActivitySimplePlayerBinding(@NonNull LinearLayout rootView,
      @NonNull VLCPlayerView vlcPlayerView) {
    this.rootView = rootView;
    this.vlcPlayerView = vlcPlayerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimplePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimplePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view by hand, so the returned root is the inflated view and
    // not the parent. If attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_simple_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimplePlayerBinding bind(@NonNull View rootView) {
    // Holds the id looked up last. After a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.vlcPlayerView;
      VLCPlayerView vlcPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (vlcPlayerView == null) {
        break missingId;
      }

      return new ActivitySimplePlayerBinding((LinearLayout) rootView, vlcPlayerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

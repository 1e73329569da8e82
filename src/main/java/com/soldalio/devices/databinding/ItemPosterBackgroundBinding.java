/*
 * Declares the data-binding type for the poster background layout: a CardView, three images, two
 * LinearLayouts, a RelativeLayout and four text views, held as fields that a concrete subclass
 * fills in. The inflate overloads pass this layout to ViewDataBinding.inflateInternal, together
 * with either a given component or the default one from DataBindingUtil. bind casts the result of
 * ViewDataBinding.bind for a view that already exists. The overloads that take a component
 * argument are deprecated; the others supply the default component themselves.
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.devices.R;

public abstract class ItemPosterBackgroundBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvContainer;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final LinearLayout rlBubbleText;

  @NonNull
  public final LinearLayout rlInfoCard;

  @NonNull
  public final RelativeLayout rlPosterContent;

  @NonNull
  public final TextView tvAppDesc;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvInviteMessage;

  @NonNull
  public final TextView tvTip;

  /**
   * The view arguments arrive already resolved, and this constructor only stores them;
   * _localFieldCount is passed through to ViewDataBinding unchanged.
   */
  protected ItemPosterBackgroundBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cvContainer, ImageView ivBackground, ImageView ivHead, ImageView ivQrCode,
      LinearLayout rlBubbleText, LinearLayout rlInfoCard, RelativeLayout rlPosterContent,
      TextView tvAppDesc, TextView tvAppName, TextView tvInviteMessage, TextView tvTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvContainer = cvContainer;
    this.ivBackground = ivBackground;
    this.ivHead = ivHead;
    this.ivQrCode = ivQrCode;
    this.rlBubbleText = rlBubbleText;
    this.rlInfoCard = rlInfoCard;
    this.rlPosterContent = rlPosterContent;
    this.tvAppDesc = tvAppDesc;
    this.tvAppName = tvAppName;
    this.tvInviteMessage = tvInviteMessage;
    this.tvTip = tvTip;
  }

  @NonNull
  public static ItemPosterBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Supplies the default DataBindingComponent from DataBindingUtil instead of asking the caller
    // for one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPosterBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.item_poster_background against root and creates the
    // binding for it; attachToRoot decides whether the inflated view is added to root.
    return ViewDataBinding.<ItemPosterBackgroundBinding>inflateInternal(inflater, R.layout.item_poster_background, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPosterBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPosterBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root of the returned binding is
    // detached.
    return ViewDataBinding.<ItemPosterBackgroundBinding>inflateInternal(inflater, R.layout.item_poster_background, null, false, component);
  }

  @NonNull
  public static ItemPosterBackgroundBinding bind(@NonNull View view) {
    // For a view that was inflated elsewhere from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPosterBackgroundBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the binding that ViewDataBinding.bind creates for this layout ID is a
    // subtype of this class.
    return (ItemPosterBackgroundBinding)bind(component, view, R.layout.item_poster_background);
  }
}

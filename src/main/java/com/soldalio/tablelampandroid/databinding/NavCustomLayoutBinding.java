/*
 * Gives typed access to the twenty child views of the nav_custom_layout layout, among them a
 * RecyclerView and an XBanner, plus the RelativeLayout root. Callers obtain it from inflate or
 * bind. inflate creates the view tree and hands it to bind, which checks every required id in a
 * fixed order and builds the object only once all of them are found. Nothing here sets listeners,
 * adapters or content; the class only holds references, and the views stay in the root's
 * hierarchy.
 */
package com.soldalio.tablelampandroid.databinding;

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

import com.soldalio.tablelampandroid.R;
import com.stx.xhb.androidx.XBanner;

public final class NavCustomLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is typed as RelativeLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivChildLightNameArr;

  @NonNull
  public final ImageView ivLightAvatar;

  @NonNull
  public final ImageView ivNavLogo;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final ImageView ivVipLogo;

  @NonNull
  public final LinearLayout llChildLightInvite;

  @NonNull
  public final LinearLayout llChildLightScan;

  @NonNull
  public final LinearLayout llChildLightVip;

  @NonNull
  public final LinearLayout llChildLigtName;

  @NonNull
  public final LinearLayout llLightInfo;

  @NonNull
  public final LinearLayout llNavChildButton;

  @NonNull
  public final LinearLayout llNavChildButtonBg;

  @NonNull
  public final LinearLayout llUserInfo;

  @NonNull
  public final RelativeLayout rlChildLightInfo;

  /**
   * This class sets no adapter or layout manager on the list; it only keeps the reference.
   */
  @NonNull
  public final RecyclerView rvMoreFunctions;

  @NonNull
  public final TextView tvChildLightName;

  @NonNull
  public final TextView tvLightName;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final View viewChildInfoBg;

  /**
   * The class comes from the com.stx.xhb.androidx library. If the layout puts a different view
   * class under this id, bind throws ClassCastException.
   */
  @NonNull
  public final XBanner xbanner;

  /**
   * Private, so every instance comes from bind, which passes a non-null value for each argument.
   */
  private NavCustomLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivChildLightNameArr, @NonNull ImageView ivLightAvatar,
      @NonNull ImageView ivNavLogo, @NonNull ImageView ivUserAvatar,
      @NonNull ImageView ivVipLogo, @NonNull LinearLayout llChildLightInvite,
      @NonNull LinearLayout llChildLightScan, @NonNull LinearLayout llChildLightVip,
      @NonNull LinearLayout llChildLigtName, @NonNull LinearLayout llLightInfo,
      @NonNull LinearLayout llNavChildButton, @NonNull LinearLayout llNavChildButtonBg,
      @NonNull LinearLayout llUserInfo, @NonNull RelativeLayout rlChildLightInfo,
      @NonNull RecyclerView rvMoreFunctions, @NonNull TextView tvChildLightName,
      @NonNull TextView tvLightName, @NonNull TextView tvUsername, @NonNull View viewChildInfoBg,
      @NonNull XBanner xbanner) {
    this.rootView = rootView;
    this.ivChildLightNameArr = ivChildLightNameArr;
    this.ivLightAvatar = ivLightAvatar;
    this.ivNavLogo = ivNavLogo;
    this.ivUserAvatar = ivUserAvatar;
    this.ivVipLogo = ivVipLogo;
    this.llChildLightInvite = llChildLightInvite;
    this.llChildLightScan = llChildLightScan;
    this.llChildLightVip = llChildLightVip;
    this.llChildLigtName = llChildLigtName;
    this.llLightInfo = llLightInfo;
    this.llNavChildButton = llNavChildButton;
    this.llNavChildButtonBg = llNavChildButtonBg;
    this.llUserInfo = llUserInfo;
    this.rlChildLightInfo = rlChildLightInfo;
    this.rvMoreFunctions = rvMoreFunctions;
    this.tvChildLightName = tvChildLightName;
    this.tvLightName = tvLightName;
    this.tvUsername = tvUsername;
    this.viewChildInfoBg = viewChildInfoBg;
    this.xbanner = xbanner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavCustomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a parent and the caller
    // must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavCustomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching is done by addView below
    // so that bind always receives the new root, not the parent. If attachToParent is true and
    // parent is null, a NullPointerException is thrown.
    View root = inflater.inflate(R.layout.nav_custom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavCustomLayoutBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress. After a break it holds the id that was not found, which
    // the code after the labelled block turns into a resource name.
    int id;
    missingId: {
      // Lookups run in declaration order and stop at the first miss. For example, if iv_nav_logo
      // is absent, the first two lookups succeed, id is left at R.id.iv_nav_logo, and the
      // exception names that id even if later views are also missing.
      id = R.id.iv_child_light_name_arr;
      // findChildViewById searches below the root. Because the result type is inferred from the
      // variable, a view with this id but a different class throws ClassCastException instead of
      // reaching the break.
      ImageView ivChildLightNameArr = ViewBindings.findChildViewById(rootView, id);
      if (ivChildLightNameArr == null) {
        break missingId;
      }

      id = R.id.iv_light_avatar;
      ImageView ivLightAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivLightAvatar == null) {
        break missingId;
      }

      id = R.id.iv_nav_logo;
      ImageView ivNavLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivNavLogo == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.iv_vip_logo;
      ImageView ivVipLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivVipLogo == null) {
        break missingId;
      }

      id = R.id.ll_child_light_invite;
      LinearLayout llChildLightInvite = ViewBindings.findChildViewById(rootView, id);
      if (llChildLightInvite == null) {
        break missingId;
      }

      id = R.id.ll_child_light_scan;
      LinearLayout llChildLightScan = ViewBindings.findChildViewById(rootView, id);
      if (llChildLightScan == null) {
        break missingId;
      }

      id = R.id.ll_child_light_vip;
      LinearLayout llChildLightVip = ViewBindings.findChildViewById(rootView, id);
      if (llChildLightVip == null) {
        break missingId;
      }

      id = R.id.ll_child_ligt_name;
      LinearLayout llChildLigtName = ViewBindings.findChildViewById(rootView, id);
      if (llChildLigtName == null) {
        break missingId;
      }

      id = R.id.ll_light_info;
      LinearLayout llLightInfo = ViewBindings.findChildViewById(rootView, id);
      if (llLightInfo == null) {
        break missingId;
      }

      id = R.id.ll_nav_child_button;
      LinearLayout llNavChildButton = ViewBindings.findChildViewById(rootView, id);
      if (llNavChildButton == null) {
        break missingId;
      }

      id = R.id.ll_nav_child_button_bg;
      LinearLayout llNavChildButtonBg = ViewBindings.findChildViewById(rootView, id);
      if (llNavChildButtonBg == null) {
        break missingId;
      }

      id = R.id.ll_user_info;
      LinearLayout llUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (llUserInfo == null) {
        break missingId;
      }

      id = R.id.rl_child_light_info;
      // This is a RelativeLayout found below the root, so it is a different object from the root,
      // even though the root is also a RelativeLayout.
      RelativeLayout rlChildLightInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlChildLightInfo == null) {
        break missingId;
      }

      id = R.id.rv_more_functions;
      RecyclerView rvMoreFunctions = ViewBindings.findChildViewById(rootView, id);
      if (rvMoreFunctions == null) {
        break missingId;
      }

      id = R.id.tv_child_light_name;
      TextView tvChildLightName = ViewBindings.findChildViewById(rootView, id);
      if (tvChildLightName == null) {
        break missingId;
      }

      id = R.id.tv_light_name;
      TextView tvLightName = ViewBindings.findChildViewById(rootView, id);
      if (tvLightName == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.view_child_info_bg;
      // Declared as a plain View, so a view of any class with this id satisfies the lookup.
      View viewChildInfoBg = ViewBindings.findChildViewById(rootView, id);
      if (viewChildInfoBg == null) {
        break missingId;
      }

      id = R.id.xbanner;
      // This is the last lookup; reaching the return below means all twenty views were found.
      XBanner xbanner = ViewBindings.findChildViewById(rootView, id);
      if (xbanner == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a RelativeLayout; any other root type
      // throws ClassCastException here, after all the lookups have passed.
      return new NavCustomLayoutBinding((RelativeLayout) rootView, ivChildLightNameArr,
          ivLightAvatar, ivNavLogo, ivUserAvatar, ivVipLogo, llChildLightInvite, llChildLightScan,
          llChildLightVip, llChildLigtName, llLightInfo, llNavChildButton, llNavChildButtonBg,
          llUserInfo, rlChildLightInfo, rvMoreFunctions, tvChildLightName, tvLightName, tvUsername,
          viewChildInfoBg, xbanner);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. The
    // failure is thrown as a NullPointerException, so a caller handling a missing view must catch
    // that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Declares the typed view handles and the view-model slot for the activity_user_profile layout,
 * plus static factories that either inflate that layout or attach to a root that is already
 * inflated. Every factory ends in the base class, which creates the concrete subclass, and that
 * subclass fills these fields through the protected constructor. The subclass also supplies
 * setViewmodel. The fields are final, so a binding instance keeps the same views for its whole
 * life.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.UserProfileViewModel;

/**
 * Binding for activity_user_profile: the avatar, nickname and region rows, the lamp row, and the
 * child section (gender, age, grade, school), each row with its value text.
 */
public abstract class ActivityUserProfileBinding extends ViewDataBinding {
  /**
   * Each view field is set once by the constructor and is never null afterwards. The included
   * title bar arrives as its own binding (titleBar), not as a plain view.
   */
  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout llBirthday;

  @NonNull
  public final LinearLayout llGender;

  @NonNull
  public final LinearLayout llGrade;

  @NonNull
  public final LinearLayout llLocation;

  @NonNull
  public final LinearLayout llSchool;

  @NonNull
  public final LinearLayout llTaideng;

  @NonNull
  public final LinearLayout llUserInfo;

  @NonNull
  public final LinearLayout llUserName;

  @NonNull
  public final RelativeLayout rlHead;

  @NonNull
  public final LayoutTitleBarBinding titleBar;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvGrade;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvSchool;

  @NonNull
  public final TextView tvTaidengLabel;

  @NonNull
  public final TextView tvTaidengName;

  @Bindable
  protected UserProfileViewModel mViewmodel;

  /**
   * Views arrive in the order the subclass casts them from its slot array. Swapping two arguments
   * of the same type would still compile but would wire the wrong view to a field.
   */
  protected ActivityUserProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAvatar, LinearLayout llBirthday, LinearLayout llGender, LinearLayout llGrade,
      LinearLayout llLocation, LinearLayout llSchool, LinearLayout llTaideng,
      LinearLayout llUserInfo, LinearLayout llUserName, RelativeLayout rlHead,
      LayoutTitleBarBinding titleBar, TextView tvBirthday, TextView tvGender, TextView tvGrade,
      TextView tvLocation, TextView tvNickName, TextView tvSchool, TextView tvTaidengLabel,
      TextView tvTaidengName) {
    // _localFieldCount sizes the base class's table of observed objects; the subclass passes 1,
    // for the title bar.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.llBirthday = llBirthday;
    this.llGender = llGender;
    this.llGrade = llGrade;
    this.llLocation = llLocation;
    this.llSchool = llSchool;
    this.llTaideng = llTaideng;
    this.llUserInfo = llUserInfo;
    this.llUserName = llUserName;
    this.rlHead = rlHead;
    this.titleBar = titleBar;
    this.tvBirthday = tvBirthday;
    this.tvGender = tvGender;
    this.tvGrade = tvGrade;
    this.tvLocation = tvLocation;
    this.tvNickName = tvNickName;
    this.tvSchool = tvSchool;
    this.tvTaidengLabel = tvTaidengLabel;
    this.tvTaidengName = tvTaidengName;
  }

  /**
   * Abstract so the subclass decides what a new view model triggers.
   */
  public abstract void setViewmodel(@Nullable UserProfileViewModel viewmodel);

  @Nullable
  public UserProfileViewModel getViewmodel() {
    // Null until setViewmodel is called; nothing in this class assigns it.
    return mViewmodel;
  }

  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component held by DataBindingUtil, which is null unless one has been set
    // there.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params of the inflated view.
    return ViewDataBinding.<ActivityUserProfileBinding>inflateInternal(inflater, R.layout.activity_user_profile, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root view gets no layout params from a container; use the
    // three-argument form when the view goes into a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityUserProfileBinding>inflateInternal(inflater, R.layout.activity_user_profile, null, false, component);
  }

  public static ActivityUserProfileBinding bind(@NonNull View view) {
    // Fails unless the view was inflated from this layout, as the four-argument form explains.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUserProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_user_profile layout, or the cast fails.
    return (ActivityUserProfileBinding)bind(component, view, R.layout.activity_user_profile);
  }
}

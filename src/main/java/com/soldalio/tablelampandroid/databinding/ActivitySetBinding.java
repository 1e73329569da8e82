/*
 * Gives typed fields for the eighteen id'd views of activity_set and the nested title bar binding,
 * and holds a nullable view model. The constructor only stores the references it receives; the
 * subclass finds and casts the views by slot before this runs. Static inflate overloads build the
 * tree from activity_set through inflateInternal, and bind overloads wrap a tree that already
 * exists. The short forms supply DataBindingUtil's default component. No binding pass writes text
 * into value fields such as tvCacheSize or tvVersionName.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;
import com.soldalio.tablelampandroid.viewmodel.SetViewModel;

/**
 * Binding for activity_set: every row of the settings list (account, mode, agreements, feedback,
 * cache, update, about), their value texts, and the logout button.
 */
public abstract class ActivitySetBinding extends ViewDataBinding {
  /**
   * A TextView that acts as the logout button; the binding attaches no click listener to it or to
   * any row.
   */
  @NonNull
  public final TextView btnLogout;

  @NonNull
  public final LinearLayout llAccountMode;

  @NonNull
  public final LinearLayout llAccountSecurity;

  @NonNull
  public final RelativeLayout rlAbout;

  @NonNull
  public final RelativeLayout rlClearCache;

  @NonNull
  public final RelativeLayout rlUpdata;

  /**
   * A nested binding whose title the subclass writes on each full rebind.
   */
  @NonNull
  public final LayoutTitleBarBinding titleBar;

  @NonNull
  public final TextView tvAppPermissions;

  @NonNull
  public final TextView tvCacheSize;

  @NonNull
  public final TextView tvFeedBack;

  @NonNull
  public final TextView tvMinorPrivacy;

  @NonNull
  public final TextView tvMobile;

  @NonNull
  public final TextView tvMyInfo;

  @NonNull
  public final TextView tvNewUpdata;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvThirdParty;

  @NonNull
  public final TextView tvUserAgreement;

  @NonNull
  public final TextView tvUserMode;

  @NonNull
  public final TextView tvVersionName;

  /**
   * Null until setViewmodel stores a reference.
   */
  @Bindable
  protected SetViewModel mViewmodel;

  /**
   * Parameters follow alphabetical field order, not layout order, so the subclass passes slots out
   * of sequence: btnLogout comes from slot 19, llAccountMode from slot 4 and titleBar from slot 1.
   * Adding a view means updating this list, the field list and the subclass's casts together.
   */
  protected ActivitySetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnLogout, LinearLayout llAccountMode, LinearLayout llAccountSecurity,
      RelativeLayout rlAbout, RelativeLayout rlClearCache, RelativeLayout rlUpdata,
      LayoutTitleBarBinding titleBar, TextView tvAppPermissions, TextView tvCacheSize,
      TextView tvFeedBack, TextView tvMinorPrivacy, TextView tvMobile, TextView tvMyInfo,
      TextView tvNewUpdata, TextView tvPrivacy, TextView tvThirdParty, TextView tvUserAgreement,
      TextView tvUserMode, TextView tvVersionName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogout = btnLogout;
    this.llAccountMode = llAccountMode;
    this.llAccountSecurity = llAccountSecurity;
    this.rlAbout = rlAbout;
    this.rlClearCache = rlClearCache;
    this.rlUpdata = rlUpdata;
    this.titleBar = titleBar;
    this.tvAppPermissions = tvAppPermissions;
    this.tvCacheSize = tvCacheSize;
    this.tvFeedBack = tvFeedBack;
    this.tvMinorPrivacy = tvMinorPrivacy;
    this.tvMobile = tvMobile;
    this.tvMyInfo = tvMyInfo;
    this.tvNewUpdata = tvNewUpdata;
    this.tvPrivacy = tvPrivacy;
    this.tvThirdParty = tvThirdParty;
    this.tvUserAgreement = tvUserAgreement;
    this.tvUserMode = tvUserMode;
    this.tvVersionName = tvVersionName;
  }

  /**
   * Abstract; the subclass only stores the reference.
   */
  public abstract void setViewmodel(@Nullable SetViewModel viewmodel);

  @Nullable
  public SetViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivitySetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params of the inflated view.
    return ViewDataBinding.<ActivitySetBinding>inflateInternal(inflater, R.layout.activity_set, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySetBinding>inflateInternal(inflater, R.layout.activity_set, null, false, component);
  }

  public static ActivitySetBinding bind(@NonNull View view) {
    // Wraps an existing tree using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySetBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_set layout, or the cast fails.
    return (ActivitySetBinding)bind(component, view, R.layout.activity_set);
  }
}

/*
 * Declares the typed view fields for the web title bar layout and the static entry points that
 * create a binding for it, either by inflating the layout or by wrapping a view that already
 * exists. The non-deprecated overloads pass the default binding component to the deprecated ones.
 * Those hand the layout id to ViewDataBinding, which builds the concrete binding; the four view
 * references are fixed at construction.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;

public abstract class LayoutWebTitleBarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  protected LayoutWebTitleBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, RelativeLayout rlTitle, TextView tvSave, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.rlTitle = rlTitle;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static LayoutWebTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutWebTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutWebTitleBarBinding>inflateInternal(inflater, R.layout.layout_web_title_bar, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutWebTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutWebTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view to
    // a hierarchy itself.
    return ViewDataBinding.<LayoutWebTitleBarBinding>inflateInternal(inflater, R.layout.layout_web_title_bar, null, false, component);
  }

  public static LayoutWebTitleBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutWebTitleBarBinding bind(@NonNull View view, @Nullable Object component) {
    // Passing this layout's id selects which binding class is built for the view; the cast to this
    // type relies on that choice.
    return (LayoutWebTitleBarBinding)bind(component, view, R.layout.layout_web_title_bar);
  }
}

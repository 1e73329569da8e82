/*
 * Abstract data-binding class for a list row with a RadioButton and a TextView. All inflate
 * overloads lead to ViewDataBinding.inflateInternal with this row layout, using the default
 * binding component when none is given. The bind overloads reach the library's bind for a view
 * that is already inflated. The data-binding runtime maps the layout id to its implementation
 * class and returns that object.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.R;

/**
 * Binding for item_ai_selection: one AI mode row with its name and a selection mark.
 */
public abstract class ItemAiSelectionBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton rbSelect;

  @NonNull
  public final TextView tvAiTitle;

  /**
   * The subclass supplies both views after mapping the layout, so the fields hold whatever it
   * found there.
   */
  protected ItemAiSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton rbSelect, TextView tvAiTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rbSelect = rbSelect;
    this.tvAiTitle = tvAiTitle;
  }

  @NonNull
  public static ItemAiSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // For a RecyclerView row, attachToRoot is normally false, because the RecyclerView adds the
    // row itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAiSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAiSelectionBinding>inflateInternal(inflater, R.layout.item_ai_selection, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAiSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAiSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAiSelectionBinding>inflateInternal(inflater, R.layout.item_ai_selection, null, false, component);
  }

  public static ItemAiSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAiSelectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_ai_selection layout, or the cast fails.
    return (ItemAiSelectionBinding)bind(component, view, R.layout.item_ai_selection);
  }
}

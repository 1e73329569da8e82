/*
 * Gives code the RecyclerView of dialog_ai_selection and static ways to get the binding. inflate
 * builds the view tree and its binding, while bind attaches to a view already inflated from this
 * layout. Overloads without a component pass DataBindingUtil's default component to the deprecated
 * forms, which call ViewDataBinding to create the concrete subclass.
 */
package com.soldalio.tablelampandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalio.tablelampandroid.R;

/**
 * Binding for dialog_ai_selection: the list of AI modes.
 */
public abstract class DialogAiSelectionBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvAiList;

  /**
   * Only the concrete subclass calls this, passing the list it looked up and the number of
   * observable fields it tracks.
   */
  protected DialogAiSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvAiList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvAiList = rvAiList;
  }

  @NonNull
  public static DialogAiSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAiSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The binding class is chosen from the layout resource, so the result is the subclass for
    // dialog_ai_selection.
    return ViewDataBinding.<DialogAiSelectionBinding>inflateInternal(inflater, R.layout.dialog_ai_selection, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAiSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAiSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, nothing is attached and the root's layout attributes have no parent to
    // resolve against.
    return ViewDataBinding.<DialogAiSelectionBinding>inflateInternal(inflater, R.layout.dialog_ai_selection, null, false, component);
  }

  public static DialogAiSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAiSelectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated dialog_ai_selection layout, or the cast fails.
    return (DialogAiSelectionBinding)bind(component, view, R.layout.dialog_ai_selection);
  }
}

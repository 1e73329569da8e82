/*
 * Declares an abstract data-binding type for the base_dialog_delete_confirm layout with cancel,
 * confirm and message text views. The short inflate and bind overloads fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads that take a
 * binding component. Those call ViewDataBinding.inflateInternal or bind with the layout id and
 * cast the result to this type.
 */
package com.soldalio.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soldalio.baselibrary.R;

/**
 * 基础删除提示弹框
 *
 */
public abstract class BaseDialogDeleteConfirmBinding extends ViewDataBinding {
    /**
     * Protected, so instances come from the inflate and bind paths of ViewDataBinding;
     * _localFieldCount is handed straight to the superclass.
     */
    protected BaseDialogDeleteConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView tvCancel, TextView tvConfirm, TextView tvMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
        this.tvMessage = tvMessage;
    }

    /**
     * 取消
     */
    public final TextView tvCancel;

    /**
     * 确定
     */
    public final TextView tvConfirm;

    /**
     * 消息
     */
    public final TextView tvMessage;

    public static BaseDialogDeleteConfirmBinding inflate(LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BaseDialogDeleteConfirmBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
        Object bindingComponent) {
        // The cast throws ClassCastException if the object built for this layout is not a
        // BaseDialogDeleteConfirmBinding.
        return (BaseDialogDeleteConfirmBinding) ViewDataBinding.inflateInternal(inflater, R.layout.base_dialog_delete_confirm, root, attachToRoot, bindingComponent);
    }

    public static BaseDialogDeleteConfirmBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BaseDialogDeleteConfirmBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // This path always inflates with no parent and without attaching.
        return (BaseDialogDeleteConfirmBinding) ViewDataBinding.inflateInternal(inflater, R.layout.base_dialog_delete_confirm, null, false, bindingComponent);
    }

    public static BaseDialogDeleteConfirmBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BaseDialogDeleteConfirmBinding bind(View view, Object bindingComponent) {
        // Calls the static bind of ViewDataBinding, which takes the component first and the layout
        // id last.
        return (BaseDialogDeleteConfirmBinding)bind(bindingComponent, view, R.layout.base_dialog_delete_confirm);
    }
}

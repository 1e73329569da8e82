/*
 * Binds the dialog_normal layout: a LinearLayout root with confirm and cancel MaterialButtons plus
 * content and title text. inflate creates the tree and hands it to bind, which resolves the four
 * ids in order and either returns a populated binding or throws a NullPointerException naming the
 * first id it failed to find.
 */
package com.soldalio.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.soldalio.baselibrary.R;

/**
 * 通用提示弹窗
 */
public final class DialogNormalBinding implements ViewBinding {
    /**
     * Filled by casting bind's argument, so the root of dialog_normal must be a LinearLayout or
     * bind fails with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * 确定 或者下一步
     */
    @NonNull
    public final MaterialButton btnBindConfirm;

    /**
     * 取消 暂不设置
     */
    @NonNull
    public final MaterialButton btnCancel;

    /**
     * 内容
     */
    @NonNull
    public final TextView tvContent;

    /**
     * 标题
     */
    @NonNull
    public final TextView tvTitle;

    /**
     * Only reached from bind once every lookup has returned a view.
     */
    private DialogNormalBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnBindConfirm,
        @NonNull MaterialButton btnCancel, @NonNull TextView tvContent, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnBindConfirm = btnBindConfirm;
        this.btnCancel = btnCancel;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    /**
     * Returns the root as a LinearLayout rather than a plain View.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogNormalBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and false mean no parent-made LayoutParams and no addView call.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogNormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // false keeps the returned view the inflated root; parent, if given, only supplies
        // LayoutParams, and attaching is done below by hand. With attachToParent true a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.dialog_normal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs after the attach, so a failed bind leaves the root already inside parent.
        return bind(root);
    }

    @NonNull
    public static DialogNormalBinding bind(@NonNull View rootView) {
        int id;
        // The first null lookup breaks out with id still set and skips the rest; if btnCancel and
        // tvTitle are both absent, the message names btnCancel.
        missingId: {
            // btn_bind_confirm is snake_case while the other three ids are camelCase; each must
            // match the layout exactly as written.
            id = R.id.btn_bind_confirm;
            MaterialButton btnBindConfirm = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (btnBindConfirm == null) {
                break missingId;
            }

            id = R.id.btnCancel;
            MaterialButton btnCancel = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.tvContent;
            TextView tvContent = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new DialogNormalBinding((LinearLayout) rootView, btnBindConfirm, btnCancel, tvContent, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName gives package:id/entry, so the message ends with the entry name of the
        // missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

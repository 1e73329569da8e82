/*
 * Binds the dialog_privacy_agreement layout: a LinearLayout root with confirm and cancel
 * MaterialButtons plus title and content text. inflate builds the tree and hands it to bind, which
 * finds the four ids in order and returns a populated binding or throws a NullPointerException
 * naming the first missing id.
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

public final class DialogPrivacyAgreementBinding implements ViewBinding {
    /**
     * Set by casting bind's argument, so the layout root must be a LinearLayout or bind throws
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton btnBindConfirm;

    @NonNull
    public final MaterialButton btnCancel;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvTitle;

    /**
     * Called only from bind after all four lookups returned views.
     */
    private DialogPrivacyAgreementBinding(@NonNull LinearLayout rootView,
        @NonNull MaterialButton btnBindConfirm, @NonNull MaterialButton btnCancel,
        @NonNull TextView tvContent, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnBindConfirm = btnBindConfirm;
        this.btnCancel = btnCancel;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    /**
     * Returned as LinearLayout rather than View.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPrivacyAgreementBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and false: no parent-made LayoutParams and no addView call on null.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPrivacyAgreementBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view the inflated root; parent only supplies LayoutParams, and
        // with attachToParent true it must be non-null for the addView below.
        View root = inflater.inflate(R.layout.dialog_privacy_agreement, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so a failure leaves the root inside parent.
        return bind(root);
    }

    @NonNull
    public static DialogPrivacyAgreementBinding bind(@NonNull View rootView) {
        int id;
        // The first null lookup breaks out with id holding that view's id and skips the remaining
        // checks.
        missingId: {
            // These four ids are the same names that DialogNormalBinding looks up, but here they
            // are searched only inside the tree inflated from dialog_privacy_agreement.
            id = R.id.btn_bind_confirm;
            // The cast throws ClassCastException if btn_bind_confirm is not a MaterialButton in
            // this layout.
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

            return new DialogPrivacyAgreementBinding((LinearLayout) rootView, btnBindConfirm, btnCancel,
                    tvContent, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName gives package:id/entry, so a missing tvContent yields a message ending
        // in ":id/tvContent".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

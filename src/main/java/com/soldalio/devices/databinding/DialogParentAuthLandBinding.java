/*
 * Binds the dialog_parent_auth_land layout, which uses the same five view ids, field names and
 * lookup order as DialogParentAuthBinding. The root must be a LinearLayout holding two text
 * inputs, a verify button, a close icon and a content text. Both inflate overloads end in bind,
 * which builds the binding only when all five views are found. Otherwise bind throws a
 * NullPointerException naming the first id that is missing.
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.devices.R;

/**
 * A view binding class for the dialog_parent_auth_land.xml layout file.
 * This class provides direct access to the views in the layout.
 */
public final class DialogParentAuthLandBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnVerify;

    @NonNull
    public final EditText etIdCard;

    @NonNull
    public final EditText etParentName;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final TextView tvContent;

    /**
     * Private, so instances come only from bind once every view is resolved.
     */
    private DialogParentAuthLandBinding(@NonNull LinearLayout rootView,
                                        @NonNull TextView btnVerify,
                                        @NonNull EditText etIdCard,
                                        @NonNull EditText etParentName,
                                        @NonNull ImageView ivClose,
                                        @NonNull TextView tvContent) {
        this.rootView = rootView;
        this.btnVerify = btnVerify;
        this.etIdCard = etIdCard;
        this.etParentName = etParentName;
        this.ivClose = ivClose;
        this.tvContent = tvContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogParentAuthLandBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogParentAuthLandBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and then adds the root itself; parent, when given, still supplies
        // layout parameters. attachToParent true with a null parent makes addView throw
        // NullPointerException.
        View root = inflater.inflate(R.layout.dialog_parent_auth_land, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogParentAuthLandBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in a fixed order and id keeps the last one tried. Example: if iv_close is
        // absent, the first three views are found, the block breaks with id set to iv_close, and
        // tv_content is never looked up.
        missingId: {
            id = R.id.btn_verify;
            TextView btnVerify = ViewBindings.findChildViewById(rootView, id);
            if (btnVerify == null) {
                break missingId;
            }

            id = R.id.et_id_card;
            EditText etIdCard = ViewBindings.findChildViewById(rootView, id);
            if (etIdCard == null) {
                break missingId;
            }

            id = R.id.et_parent_name;
            EditText etParentName = ViewBindings.findChildViewById(rootView, id);
            if (etParentName == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout.
            return new DialogParentAuthLandBinding((LinearLayout) rootView, btnVerify, etIdCard,
                    etParentName, ivClose, tvContent);
        }
        String missingIdName = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix plus the full resource name, such as one ending in
        // id/iv_close; only the first missing view is named.
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}

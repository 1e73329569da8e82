/*
 * Binds the dialog_permission layout: a LinearLayout root with cancel and sure text views plus
 * permission title and content text. inflate builds the tree and passes it to bind, which resolves
 * the four ids in order and returns a complete binding or throws naming the first missing one.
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

import com.soldalio.baselibrary.R;

/**
 * Holds final view references only; setting text and click handling is left to callers through the
 * public fields.
 */
public final class DialogPermissionBinding implements ViewBinding {
    /**
     * Filled by casting bind's argument, so the dialog_permission root must be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnSure;

    @NonNull
    public final TextView tvPermissionContent;

    @NonNull
    public final TextView tvPermissionTitle;

    /**
     * Only bind calls this, with all four views already found.
     */
    private DialogPermissionBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
        @NonNull TextView btnSure, @NonNull TextView tvPermissionContent,
        @NonNull TextView tvPermissionTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnSure = btnSure;
        this.tvPermissionContent = tvPermissionContent;
        this.tvPermissionTitle = tvPermissionTitle;
    }

    /**
     * Narrowed to LinearLayout so callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means no parent-made LayoutParams and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // false makes the inflater return the inflated root; when attachToParent is true parent
        // must be non-null because addView is called on it below.
        View root = inflater.inflate(R.layout.dialog_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The attach happens first, so a missing id throws after the root is already in parent.
        return bind(root);
    }

    @NonNull
    public static DialogPermissionBinding bind(@NonNull View rootView) {
        int id;
        // The first null lookup breaks out of the block with id still naming that view; later ids
        // are not looked up.
        missingId: {
            id = R.id.btn_cancel;
            // The cast needs only a TextView, so btn_cancel and btn_sure may be any TextView
            // subclass in the layout, such as a Button.
            TextView btnCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_sure;
            TextView btnSure = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnSure == null) {
                break missingId;
            }

            id = R.id.tv_permission_content;
            TextView tvPermissionContent = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvPermissionContent == null) {
                break missingId;
            }

            id = R.id.tv_permission_title;
            TextView tvPermissionTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvPermissionTitle == null) {
                break missingId;
            }

            return new DialogPermissionBinding((LinearLayout) rootView, btnCancel, btnSure, tvPermissionContent,
                    tvPermissionTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message ends with the package:id/entry name of the first id that was not found.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

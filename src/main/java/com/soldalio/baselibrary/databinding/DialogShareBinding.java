/*
 * Binds the dialog_share layout: a LinearLayout root with AI, cancel and share text views and a
 * screenshot image view. inflate creates the tree and passes it to bind, which resolves the four
 * ids in order and returns a complete binding or throws naming the first one it could not find.
 */
package com.soldalio.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.baselibrary.R;

public final class DialogShareBinding implements ViewBinding {
    /**
     * Filled by casting bind's argument, so the dialog_share root must be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnAi;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnShare;

    @NonNull
    public final ImageView ivScreenshotPhoto;

    /**
     * Reached only from bind, with every view already found.
     */
    private DialogShareBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAi, @NonNull TextView btnCancel,
        @NonNull TextView btnShare, @NonNull ImageView ivScreenshotPhoto) {
        this.rootView = rootView;
        this.btnAi = btnAi;
        this.btnCancel = btnCancel;
        this.btnShare = btnShare;
        this.ivScreenshotPhoto = ivScreenshotPhoto;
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
    public static DialogShareBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and false: no parent-made LayoutParams and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // false makes the inflater return the inflated root; when attachToParent is true parent
        // must be non-null, since addView is called on it below.
        View root = inflater.inflate(R.layout.dialog_share, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs after the attach, so a missing id throws with the root already inside parent.
        return bind(root);
    }

    @NonNull
    public static DialogShareBinding bind(@NonNull View rootView) {
        int id;
        // Checks run in the order AI, cancel, share, screenshot; the first null breaks out with
        // its id kept, so a layout lacking btn_share and iv_screenshot_photo reports btn_share.
        missingId: {
            id = R.id.btn_ai;
            TextView btnAi = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnAi == null) {
                break missingId;
            }

            id = R.id.btn_cancel;
            TextView btnCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_share;
            TextView btnShare = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnShare == null) {
                break missingId;
            }

            id = R.id.iv_screenshot_photo;
            // The cast needs an ImageView or a subclass of it under iv_screenshot_photo.
            ImageView ivScreenshotPhoto = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivScreenshotPhoto == null) {
                break missingId;
            }

            return new DialogShareBinding((LinearLayout) rootView, btnAi, btnCancel, btnShare, ivScreenshotPhoto);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message ends with the package:id/entry name of the missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Inflates or wraps the invite message item layout and holds its two buttons and three text views
 * in final fields, so callers can reach them without repeated lookups. Both inflate overloads end
 * in bind. bind checks each child ID in a fixed order and builds the instance only when all five
 * views are found; otherwise it throws a NullPointerException naming the first resource that is
 * missing. getRoot returns the root ConstraintLayout that the other views were found under.
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.soldalio.devices.R;

/**
 * A view binding class for the item_invite_message.xml layout file.
 * This class provides direct access to the views in the layout.
 */
public final class ItemInviteMessageBinding implements ViewBinding {
    /**
     * bind fills this by casting the passed view to ConstraintLayout, so a root of any other type
     * fails there with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton btnAccept;

    @NonNull
    public final MaterialButton btnReject;

    @NonNull
    public final TextView tvInviteContent;

    @NonNull
    public final TextView tvInviteTime;

    @NonNull
    public final TextView tvStatus;

    /**
     * Private, so instances come only from bind, which passes the views only after checking that
     * each one is non-null.
     */
    private ItemInviteMessageBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull MaterialButton btnAccept,
                                    @NonNull MaterialButton btnReject,
                                    @NonNull TextView tvInviteContent,
                                    @NonNull TextView tvInviteTime,
                                    @NonNull TextView tvStatus) {
        this.rootView = rootView;
        this.btnAccept = btnAccept;
        this.btnReject = btnReject;
        this.tvInviteContent = tvInviteContent;
        this.tvInviteTime = tvInviteTime;
        this.tvStatus = tvStatus;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemInviteMessageBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the returned view is detached, and the caller must add getRoot to a
        // hierarchy for it to be shown.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemInviteMessageBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching, so parent only supplies layout params here
        // and the view is added explicitly below; attachToParent true with a null parent makes
        // addView throw NullPointerException.
        View root = inflater.inflate(R.layout.item_invite_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemInviteMessageBinding bind(@NonNull View rootView) {
        // Holds the resource ID currently being looked up, so after a break out of the labelled
        // block it names the view that was not found.
        int id;
        // Every lookup breaks out of this block on null and the block ends in a return, so the
        // code after it runs only for a missing view.
        missingId: {
            id = R.id.btn_accept;
            // Searches the descendants of rootView for the ID; if btn_reject were absent, for
            // example, id would be left at R.id.btn_reject and the message would carry that
            // resource name.
            MaterialButton btnAccept = ViewBindings.findChildViewById(rootView, id);
            if (btnAccept == null) {
                break missingId;
            }

            id = R.id.btn_reject;
            MaterialButton btnReject = ViewBindings.findChildViewById(rootView, id);
            if (btnReject == null) {
                break missingId;
            }

            id = R.id.tv_invite_content;
            TextView tvInviteContent = ViewBindings.findChildViewById(rootView, id);
            if (tvInviteContent == null) {
                break missingId;
            }

            id = R.id.tv_invite_time;
            TextView tvInviteTime = ViewBindings.findChildViewById(rootView, id);
            if (tvInviteTime == null) {
                break missingId;
            }

            id = R.id.tv_status;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }

            return new ItemInviteMessageBinding((ConstraintLayout) rootView, btnAccept, btnReject,
                    tvInviteContent, tvInviteTime, tvStatus);
        }
        // getResourceName turns the numeric ID into its package:type/name string for the message.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}

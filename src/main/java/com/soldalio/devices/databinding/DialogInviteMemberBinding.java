/*
 * Binds a member invitation dialog whose LinearLayout root holds three text inputs, a send button,
 * a close icon, a checkbox and a row container, each exposed as a public field. inflate inflates
 * unattached, optionally adds the root to the parent, then calls bind. bind looks up all seven
 * views by id and builds the binding only when every one of them is found. The first missing id
 * stops the lookup and is reported through a NullPointerException that carries its resource name.
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
 * A view binding class for the dialog_invite_member.xml layout file.
 * This class provides direct access to the views in the layout.
 */
public final class DialogInviteMemberBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnSendInvite;

    @NonNull
    public final CheckBox cbAllowView;

    @NonNull
    public final EditText etInviteNickname;

    @NonNull
    public final EditText etMyNickname;

    @NonNull
    public final EditText etTargetPhone;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final LinearLayout llAllow;

    /**
     * Private, so instances come only from bind, after every view has been found.
     */
    private DialogInviteMemberBinding(@NonNull LinearLayout rootView,
                                      @NonNull TextView btnSendInvite,
                                      @NonNull CheckBox cbAllowView,
                                      @NonNull EditText etInviteNickname,
                                      @NonNull EditText etMyNickname,
                                      @NonNull EditText etTargetPhone,
                                      @NonNull ImageView ivClose,
                                      @NonNull LinearLayout llAllow) {
        this.rootView = rootView;
        this.btnSendInvite = btnSendInvite;
        this.cbAllowView = cbAllowView;
        this.etInviteNickname = etInviteNickname;
        this.etMyNickname = etMyNickname;
        this.etTargetPhone = etTargetPhone;
        this.ivClose = ivClose;
        this.llAllow = llAllow;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogInviteMemberBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogInviteMemberBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and then adds the root itself; parent, when given, still supplies
        // layout parameters. attachToParent true with a null parent makes addView throw
        // NullPointerException.
        View root = inflater.inflate(R.layout.dialog_invite_member, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogInviteMemberBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in a fixed order and id always holds the last one tried. Example: if
        // et_my_nickname is absent, the three views before it are found, the block breaks with id
        // set to et_my_nickname, and et_target_phone, iv_close and ll_allow are never looked up.
        missingId: {
            id = R.id.btn_send_invite;
            TextView btnSendInvite = ViewBindings.findChildViewById(rootView, id);
            if (btnSendInvite == null) {
                break missingId;
            }

            id = R.id.cb_allow_view;
            CheckBox cbAllowView = ViewBindings.findChildViewById(rootView, id);
            if (cbAllowView == null) {
                break missingId;
            }

            id = R.id.et_invite_nickname;
            EditText etInviteNickname = ViewBindings.findChildViewById(rootView, id);
            if (etInviteNickname == null) {
                break missingId;
            }

            id = R.id.et_my_nickname;
            EditText etMyNickname = ViewBindings.findChildViewById(rootView, id);
            if (etMyNickname == null) {
                break missingId;
            }

            id = R.id.et_target_phone;
            EditText etTargetPhone = ViewBindings.findChildViewById(rootView, id);
            if (etTargetPhone == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.ll_allow;
            LinearLayout llAllow = ViewBindings.findChildViewById(rootView, id);
            if (llAllow == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout.
            return new DialogInviteMemberBinding((LinearLayout) rootView, btnSendInvite,
                    cbAllowView, etInviteNickname, etMyNickname, etTargetPhone, ivClose, llAllow);
        }
        String missingIdName = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix plus the full resource name, such as one ending in
        // id/et_my_nickname; only the first missing view is named.
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}

/*
 * Wraps the member list item layout, whose root is a CardView, and holds two images, a
 * LinearLayout container, a SwitchCompat and four text views as non-null fields. inflate creates
 * the view detached, may add it to a parent, then hands it to bind. bind resolves the eight
 * children by ID in declaration order. The binding is built only if every lookup succeeds;
 * otherwise a NullPointerException names the first missing ID. After binding, callers read and
 * change the views directly through the public fields.
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.devices.R;

/**
 * A view binding class for the item_light_member.xml layout file.
 * This class provides direct access to the views in the layout.
 */
public final class ItemLightMemberBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind obtains it by casting its argument, so the top element of the
     * layout must be a CardView.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView ivDeleteMember;

    @NonNull
    public final ImageView ivMemberAvatar;

    @NonNull
    public final LinearLayout llViewPermissionContainer;

    @NonNull
    public final SwitchCompat switchViewPermission;

    @NonNull
    public final TextView tvAdminTag;

    @NonNull
    public final TextView tvMemberName;

    @NonNull
    public final TextView tvMemberPhone;

    @NonNull
    public final TextView tvViewPermissionStatus;

    /**
     * Only bind calls this, and only after checking that each view is non-null, so the NonNull
     * annotations hold for every instance.
     */
    private ItemLightMemberBinding(@NonNull CardView rootView,
                                  @NonNull ImageView ivDeleteMember,
                                  @NonNull ImageView ivMemberAvatar,
                                  @NonNull LinearLayout llViewPermissionContainer,
                                  @NonNull SwitchCompat switchViewPermission,
                                  @NonNull TextView tvAdminTag,
                                  @NonNull TextView tvMemberName,
                                  @NonNull TextView tvMemberPhone,
                                  @NonNull TextView tvViewPermissionStatus) {
        this.rootView = rootView;
        this.ivDeleteMember = ivDeleteMember;
        this.ivMemberAvatar = ivMemberAvatar;
        this.llViewPermissionContainer = llViewPermissionContainer;
        this.switchViewPermission = switchViewPermission;
        this.tvAdminTag = tvAdminTag;
        this.tvMemberName = tvMemberName;
        this.tvMemberPhone = tvMemberPhone;
        this.tvViewPermissionStatus = tvViewPermissionStatus;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLightMemberBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for inflating without a parent; the result is detached and the caller must add
        // it to a hierarchy if it should be shown.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLightMemberBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false so that its layout params are generated for
        // the root without adding it yet; the add happens below and needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_light_member, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLightMemberBinding bind(@NonNull View rootView) {
        // Tracks the ID being looked up so that, after a failed lookup breaks out of the block,
        // the exception can name exactly that view.
        int id;
        // Lookups run in a fixed order and stop at the first miss, so only one missing view is
        // reported even when several are absent.
        missingId: {
            id = R.id.iv_delete_member;
            ImageView ivDeleteMember = ViewBindings.findChildViewById(rootView, id);
            if (ivDeleteMember == null) {
                break missingId;
            }

            id = R.id.iv_member_avatar;
            ImageView ivMemberAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivMemberAvatar == null) {
                break missingId;
            }

            // The container is looked up by its own ID, just like the leaf views; a layout that
            // drops or renames it makes bind fail here, before the switch is checked.
            id = R.id.ll_view_permission_container;
            LinearLayout llViewPermissionContainer = ViewBindings.findChildViewById(rootView, id);
            if (llViewPermissionContainer == null) {
                break missingId;
            }

            id = R.id.switch_view_permission;
            SwitchCompat switchViewPermission = ViewBindings.findChildViewById(rootView, id);
            if (switchViewPermission == null) {
                break missingId;
            }

            id = R.id.tv_admin_tag;
            TextView tvAdminTag = ViewBindings.findChildViewById(rootView, id);
            if (tvAdminTag == null) {
                break missingId;
            }

            id = R.id.tv_member_name;
            TextView tvMemberName = ViewBindings.findChildViewById(rootView, id);
            if (tvMemberName == null) {
                break missingId;
            }

            id = R.id.tv_member_phone;
            TextView tvMemberPhone = ViewBindings.findChildViewById(rootView, id);
            if (tvMemberPhone == null) {
                break missingId;
            }

            id = R.id.tv_view_permission_status;
            TextView tvViewPermissionStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvViewPermissionStatus == null) {
                break missingId;
            }

            // Reached only when all eight lookups returned non-null; rootView is cast to CardView
            // only at this point, so a wrong root type surfaces as ClassCastException rather than
            // as the missing-view error.
            return new ItemLightMemberBinding((CardView) rootView, ivDeleteMember, ivMemberAvatar,
                    llViewPermissionContainer, switchViewPermission, tvAdminTag, tvMemberName,
                    tvMemberPhone, tvViewPermissionStatus);
        }
        // Runs only after a break, with id still holding the resource ID whose lookup returned
        // null, for instance R.id.tv_member_phone if that view were absent.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}

/*
 * Wraps the device management popup layout, a LinearLayout root with two text views. Inflation
 * produces a detached view that may be added to a parent. bind then resolves both text views by
 * ID, in order, and throws a NullPointerException naming the first one not found. The returned
 * binding exposes the two views as non-null fields and the root through getRoot.
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.devices.R;

/**
 * A view binding class for the popup_devices_manage_menu.xml layout file.
 * This class provides direct access to the views in the layout.
 */
public final class PopupDevicesManageMenuBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvDeviceInfo;

    @NonNull
    public final TextView tvEditName;

    private PopupDevicesManageMenuBinding(@NonNull LinearLayout rootView,
                                         @NonNull TextView tvDeviceInfo,
                                         @NonNull TextView tvEditName) {
        this.rootView = rootView;
        this.tvDeviceInfo = tvDeviceInfo;
        this.tvEditName = tvEditName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupDevicesManageMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is used, so the returned root is detached and its owner decides where it is
        // shown.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupDevicesManageMenuBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so any adding to the parent happens explicitly below; a null
        // parent with attachToParent true makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.popup_devices_manage_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupDevicesManageMenuBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a failed lookup breaks out of the block, the
        // message names that view.
        int id;
        missingId: {
            id = R.id.tv_device_info;
            TextView tvDeviceInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceInfo == null) {
                break missingId;
            }

            id = R.id.tv_edit_name;
            TextView tvEditName = ViewBindings.findChildViewById(rootView, id);
            if (tvEditName == null) {
                break missingId;
            }

            // Reached only when both lookups succeed; the root is cast to LinearLayout, so another
            // root type throws ClassCastException here.
            return new PopupDevicesManageMenuBinding((LinearLayout) rootView, tvDeviceInfo,
                    tvEditName);
        }
        // getResourceName converts the numeric ID into its package:type/name string for the
        // exception message.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}

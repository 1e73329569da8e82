/*
 * Wraps the Wi-Fi list item layout, a LinearLayout root that holds a signal icon and a name label,
 * as two final fields. Both inflate overloads create the view detached, optionally add it to a
 * parent, and then call bind. bind looks up the icon and then the label. It returns the binding
 * when both exist and otherwise throws a NullPointerException naming the first ID not found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.devices.R;

/**
 * A view binding class for the item_wifi_list.xml layout file.
 * This class provides direct access to the views in the layout.
 */
public final class ItemWifiListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivWifiSignal;

    @NonNull
    public final TextView tvWifiName;

    private ItemWifiListBinding(@NonNull LinearLayout rootView,
                               @NonNull ImageView ivWifiSignal,
                               @NonNull TextView tvWifiName) {
        this.rootView = rootView;
        this.ivWifiSignal = ivWifiSignal;
        this.tvWifiName = tvWifiName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWifiListBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation; the caller must add getRoot to a parent for it to be shown.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWifiListBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false gives the root layout params from the parent
        // without adding it; the explicit addView below then needs a non-null parent.
        View root = inflater.inflate(R.layout.item_wifi_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWifiListBinding bind(@NonNull View rootView) {
        // Holds the ID under lookup, so a break out of the block leaves it at the missing view,
        // for example R.id.tv_wifi_name if only the icon was found.
        int id;
        missingId: {
            id = R.id.iv_wifi_signal;
            ImageView ivWifiSignal = ViewBindings.findChildViewById(rootView, id);
            if (ivWifiSignal == null) {
                break missingId;
            }

            id = R.id.tv_wifi_name;
            TextView tvWifiName = ViewBindings.findChildViewById(rootView, id);
            if (tvWifiName == null) {
                break missingId;
            }

            // Reached only when both lookups succeed; a root that is not a LinearLayout throws
            // ClassCastException at this cast.
            return new ItemWifiListBinding((LinearLayout) rootView, ivWifiSignal, tvWifiName);
        }
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}

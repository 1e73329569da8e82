/*
 * Inflates or wraps a layout whose LinearLayout root holds one required TextView, yindaoPlay, and
 * returns a binding that exposes both. Both inflate overloads end in bind, which looks the view up
 * by id and throws instead of returning a partial binding.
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
 * A view binding class for the devices_layout_common_context_one.xml layout file.
 * This class provides direct access to the views in the layout.
 */
public final class DevicesLayoutCommonContextOneBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView yindaoPlay;

    private DevicesLayoutCommonContextOneBinding(@NonNull LinearLayout rootView,
                                                 @NonNull TextView yindaoPlay) {
        this.rootView = rootView;
        this.yindaoPlay = yindaoPlay;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DevicesLayoutCommonContextOneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DevicesLayoutCommonContextOneBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached and adds the root afterwards; parent, when given, still
        // supplies layout parameters. With attachToParent true, parent must be non-null or addView
        // throws NullPointerException.
        View root = inflater.inflate(R.layout.devices_layout_common_context_one, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DevicesLayoutCommonContextOneBinding bind(@NonNull View rootView) {
        int id;
        // Leaving the labeled block by break keeps id set to the view that was not found, and the
        // lines after the block turn that id into the error.
        missingId: {
            id = R.id.yindao_play;
            TextView yindaoPlay = ViewBindings.findChildViewById(rootView, id);
            if (yindaoPlay == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the bound root is not a LinearLayout.
            return new DevicesLayoutCommonContextOneBinding((LinearLayout) rootView, yindaoPlay);
        }
        String missingIdName = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix plus the full resource name, such as one ending in
        // id/yindao_play.
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}

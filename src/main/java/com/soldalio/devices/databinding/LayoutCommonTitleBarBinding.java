/*
 * Wraps the common title bar layout: a RelativeLayout root with a back-button image and a title
 * text. bind resolves the back button and then the title by ID. It stops at the first one missing
 * with a NullPointerException naming it, and otherwise builds the binding. devicesTitleBg is not
 * looked up: it is the root view itself, so getRoot and devicesTitleBg return the same object.
 */
package com.soldalio.devices.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.devices.R;

/**
 * A view binding class for the layout_common_title_bar.xml layout file.
 * This class provides direct access to the views in the layout.
 */
public final class LayoutCommonTitleBarBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView btnBack;

    /**
     * Same instance as rootView, set in bind by casting the root; changes made through either
     * field affect one view.
     */
    @NonNull
    public final RelativeLayout devicesTitleBg;

    @NonNull
    public final TextView tvTitle;

    private LayoutCommonTitleBarBinding(@NonNull RelativeLayout rootView,
                                       @NonNull ImageView btnBack,
                                       @NonNull RelativeLayout devicesTitleBg,
                                       @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.devicesTitleBg = devicesTitleBg;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCommonTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCommonTitleBarBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the parent only supplies layout params;
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.layout_common_title_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCommonTitleBarBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btn_back;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            // Taken from rootView by a cast instead of a child search, so no missing-ID check
            // applies; a root that is not a RelativeLayout throws ClassCastException here, after
            // the back button was already found.
            RelativeLayout devicesTitleBg = (RelativeLayout) rootView;

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new LayoutCommonTitleBarBinding((RelativeLayout) rootView, btnBack,
                    devicesTitleBg, tvTitle);
        }
        // id still holds the ID that failed, for example R.id.tv_title when the back button was
        // found but the title was not.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}

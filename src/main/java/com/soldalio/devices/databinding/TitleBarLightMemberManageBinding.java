/*
 * Wraps the member management title bar layout: a RelativeLayout root holding left and right
 * images, a left text, a title text and a plain View. The inflate overloads create the view
 * detached, optionally add it to a parent, and pass it to bind. bind uses the root itself as
 * devicesTitleBg, then resolves the five children in a fixed order. It builds the binding only if
 * all of them are found and otherwise names the first one missing in a NullPointerException.
 * getRoot and devicesTitleBg therefore refer to the same view.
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
 * A view binding class for the title_bar_light_member_manage.xml layout file.
 * This class provides direct access to the views in the layout.
 */
public final class TitleBarLightMemberManageBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Not a separate child: bind assigns the cast root here, so this is the same object as
     * rootView.
     */
    @NonNull
    public final RelativeLayout devicesTitleBg;

    @NonNull
    public final ImageView lightMemberBarLeft;

    @NonNull
    public final TextView lightMemberBarLeftTxt;

    @NonNull
    public final ImageView lightMemberBarRight;

    @NonNull
    public final TextView lightMemberlightMemberBarTitle;

    /**
     * Typed as a plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View viewPoint;

    /**
     * Only bind calls this, after every lookup has succeeded, so all fields are non-null.
     */
    private TitleBarLightMemberManageBinding(@NonNull RelativeLayout rootView,
                                          @NonNull RelativeLayout devicesTitleBg,
                                          @NonNull ImageView lightMemberBarLeft,
                                          @NonNull TextView lightMemberBarLeftTxt,
                                          @NonNull ImageView lightMemberBarRight,
                                          @NonNull TextView lightMemberlightMemberBarTitle,
                                          @NonNull View viewPoint) {
        this.rootView = rootView;
        this.devicesTitleBg = devicesTitleBg;
        this.lightMemberBarLeft = lightMemberBarLeft;
        this.lightMemberBarLeftTxt = lightMemberBarLeftTxt;
        this.lightMemberBarRight = lightMemberBarRight;
        this.lightMemberlightMemberBarTitle = lightMemberlightMemberBarTitle;
        this.viewPoint = viewPoint;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleBarLightMemberManageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleBarLightMemberManageBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the parent only provides layout params; adding is done
        // explicitly below and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.title_bar_light_member_manage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitleBarLightMemberManageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Cast before any lookup, so a root that is not a RelativeLayout throws
            // ClassCastException before any missing-ID check; id is not yet assigned, and no break
            // can happen before the first lookup sets it.
            RelativeLayout devicesTitleBg = (RelativeLayout) rootView;

            id = R.id.light_member_bar_left;
            ImageView lightMemberBarLeft = ViewBindings.findChildViewById(rootView, id);
            if (lightMemberBarLeft == null) {
                break missingId;
            }

            id = R.id.light_member_bar_left_txt;
            TextView lightMemberBarLeftTxt = ViewBindings.findChildViewById(rootView, id);
            if (lightMemberBarLeftTxt == null) {
                break missingId;
            }

            id = R.id.light_member_bar_right;
            ImageView lightMemberBarRight = ViewBindings.findChildViewById(rootView, id);
            if (lightMemberBarRight == null) {
                break missingId;
            }

            // Looked up fourth; if both this view and view_point were absent, only this one would
            // be named in the exception.
            id = R.id.light_memberlight_member_bar_title;
            TextView lightMemberlightMemberBarTitle = ViewBindings.findChildViewById(rootView, id);
            if (lightMemberlightMemberBarTitle == null) {
                break missingId;
            }

            id = R.id.view_point;
            View viewPoint = ViewBindings.findChildViewById(rootView, id);
            if (viewPoint == null) {
                break missingId;
            }

            return new TitleBarLightMemberManageBinding((RelativeLayout) rootView, devicesTitleBg,
                    lightMemberBarLeft, lightMemberBarLeftTxt, lightMemberBarRight,
                    lightMemberlightMemberBarTitle, viewPoint);
        }
        // id holds the last ID tried, for example R.id.light_member_bar_right when the left image
        // and the left text were found but the right image was not.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}

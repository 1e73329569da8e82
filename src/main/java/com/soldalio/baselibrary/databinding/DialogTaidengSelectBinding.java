/*
 * Binds the dialog_taideng_select layout, a FrameLayout root holding one RecyclerView. inflate
 * builds the tree and hands it to bind, which looks up recycler_view and returns the binding or
 * throws naming that id.
 */
package com.soldalio.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.baselibrary.R;

/**
 * 台灯弹窗
 *
 */
public final class DialogTaidengSelectBinding implements ViewBinding {
    /**
     * Set by casting bind's argument, so the layout root must be a FrameLayout or bind throws
     * ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Only the view is held here; adapter and layout manager setup is left to callers.
     */
    @NonNull
    public final RecyclerView recyclerView;

    private DialogTaidengSelectBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    /**
     * Narrowed to FrameLayout for callers.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTaidengSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and false: no parent-made LayoutParams and no addView on null.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTaidengSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // false keeps the inflated root as the return value; with attachToParent true parent must
        // be non-null for addView below.
        View root = inflater.inflate(R.layout.dialog_taideng_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the attach, so a missing recycler_view throws with the root already in
        // parent.
        return bind(root);
    }

    @NonNull
    public static DialogTaidengSelectBinding bind(@NonNull View rootView) {
        int id;
        // With a single lookup the labelled block has only one exit to the throw, taken when
        // recycler_view is absent.
        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new DialogTaidengSelectBinding((FrameLayout) rootView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message ends with the package:id/entry name of recycler_view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

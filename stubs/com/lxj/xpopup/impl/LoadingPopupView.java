// Stand-in for the XPopup library, written for this project: a loading popup (spinner and title) on a plain Dialog.
package com.lxj.xpopup.impl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.PopupInfo;

/**
 * In the XPopup library LoadingPopupView is itself a View, a popup laid over the activity's
 * content, while this stub is a plain object that builds an android Dialog on the first show and
 * reuses it until destroy.
 */
public class LoadingPopupView {
    public PopupInfo popupInfo;
    private final Context context;
    private CharSequence title;
    private Dialog dialog;
    private TextView titleView;

    public LoadingPopupView(Context context, PopupInfo popupInfo) {
        this.context = context;
        this.popupInfo = popupInfo;
    }

    public LoadingPopupView setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) titleView.setText(title);
        return this;
    }

    public LoadingPopupView show() {
        if (dialog == null) {
            float dp = context.getResources().getDisplayMetrics().density;
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            int pad = (int) (20 * dp);
            box.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xCC000000);
            bg.setCornerRadius(10 * dp);
            box.setBackground(bg);
            box.addView(new ProgressBar(context));
            titleView = new TextView(context);
            titleView.setTextColor(Color.WHITE);
            titleView.setPadding(0, (int) (10 * dp), 0, 0);
            titleView.setText(title);
            box.addView(titleView);

            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(box);
            Window window = dialog.getWindow();
            if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(!Boolean.FALSE.equals(popupInfo.isDismissOnTouchOutside));
        dialog.setCancelable(!Boolean.FALSE.equals(popupInfo.isDismissOnBackPressed));
        if (!dialog.isShowing()) dialog.show();
        return this;
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public void destroy() {
        dismiss();
        dialog = null;
        titleView = null;
    }
}

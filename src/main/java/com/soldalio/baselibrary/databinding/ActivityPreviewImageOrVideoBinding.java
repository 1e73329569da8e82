/*
 * Binds the activity_preview_image_or_video layout: a RelativeLayout root with back and close
 * icons, a title bar with its title text, and a VLCPlayerView. inflate builds the tree and passes
 * it to bind, which looks up the five children in a fixed order and returns a complete binding or
 * throws naming the first id it could not find.
 */
package com.soldalio.baselibrary.databinding;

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

import com.soldalio.baselibrary.R;
import com.soldalio.baselibrary.ui.view.player.VLCPlayerView;

/**
 * 预览图片或视频的Activity布局
 * 包含返回按钮、播放器视图
 *
 */
public final class ActivityPreviewImageOrVideoBinding implements ViewBinding {
    /**
     * Set only from bind by casting the root passed in; a root that is not a RelativeLayout fails
     * there with ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;  // 根视图，RelativeLayout类型

    /**
     * 返回按钮图标
     */
    @NonNull
    public final ImageView ivBack;

    /**
     * 关闭按钮图标
     */
    @NonNull
    public final ImageView ivClose;

    /**
     * 顶部标题栏
     */
    @NonNull
    public final RelativeLayout titleBar;

    /**
     * 顶部标题文本
     */
    @NonNull
    public final TextView tvTitle;

    /**
     * 播放器视图，用于显示图片或视频
     */
    @NonNull
    public final VLCPlayerView vlcPlayerView;

    // 私有构造函数，接收根视图和控件绑定
    private ActivityPreviewImageOrVideoBinding(@NonNull RelativeLayout rootView,
                                               @NonNull ImageView ivBack,
                                               @NonNull ImageView ivClose,
                                               @NonNull RelativeLayout titleBar,
                                               @NonNull TextView tvTitle,
                                               @NonNull VLCPlayerView vlcPlayerView) {
        // 初始化控件和根视图
        this.rootView = rootView;  // 将根视图实例保存到类变量中
        this.ivBack = ivBack;      // 将返回按钮图标保存到类变量中
        this.ivClose = ivClose;    // 将关闭按钮图标保存到类变量中
        this.titleBar = titleBar;  // 将顶部标题栏保存到类变量中
        this.tvTitle = tvTitle;    // 将顶部标题文本保存到类变量中
        this.vlcPlayerView = vlcPlayerView;  // 将视频播放器控件保存到类变量中
    }

    /**
     * Return type narrowed from ViewBinding's View to RelativeLayout, so callers need no cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;  // 返回根布局视图
    }

    /**
     * 膨胀此Binding类表示的布局，不允许将其附加到父视图。
     * 适用于那些不会被附加到父视图上的情况
     */
    @NonNull
    public static ActivityPreviewImageOrVideoBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent gives the root no parent-made LayoutParams, and false skips addView, which
        // would otherwise run on null.
        return inflate(inflater, null, false);  // 调用下面的inflate方法，创建布局但不附加到父视图
    }

    /**
     * 膨胀此Binding类表示的布局。attachToParent为true时将生成的视图附加到parent
     *
     * @param parent 父视图，用于生成布局参数，并在需要时附加视图
     */
    @NonNull
    public static ActivityPreviewImageOrVideoBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // 使用inflater膨胀布局，如果attachToParent为true则将其附加到parent视图
        View root = inflater.inflate(R.layout.activity_preview_image_or_video, parent, false);
        // parent must be non-null when attachToParent is true. The inflater was told false above
        // so it returns the inflated root and not parent; attaching here keeps that.
        if (attachToParent) {
            parent.addView(root);  // 如果需要，将视图附加到父视图
        }
        // The attach happens before bind, so on a missing id the exception is thrown with the view
        // already added to parent.
        return bind(root);  // 调用bind方法，返回绑定后的ActivityPreviewImageOrVideoBinding实例
    }

    /**
     * Lookups run in the order back, close, title bar, title, player; the first null leaves its id
     * in id and breaks to the throw below, so a layout lacking both iv_close and tv_title reports
     * iv_close.
     */
    @NonNull
    public static ActivityPreviewImageOrVideoBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so its value outlives the break.
        int id;
        missingId:
        {
            id = R.id.iv_back;
            // Each cast throws ClassCastException if the view carrying the id has another type,
            // for example iv_back declared as a TextView.
            ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id); // 查找返回按钮图标
            if (ivBack == null) {
                break missingId;  // 如果返回按钮图标未找到，跳转到异常处理
            }

            id = R.id.iv_close;
            ImageView ivClose = (ImageView) ViewBindings.findChildViewById(rootView, id); // 查找关闭按钮图标
            if (ivClose == null) {
                break missingId;  // 如果关闭按钮图标未找到，跳转到异常处理
            }

            id = R.id.title_bar;
            RelativeLayout titleBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id); // 查找顶部标题栏
            if (titleBar == null) {
                break missingId;  // 如果顶部标题栏未找到，跳转到异常处理
            }

            id = R.id.tv_title;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id); // 查找顶部标题文本
            if (tvTitle == null) {
                break missingId;  // 如果顶部标题文本未找到，跳转到异常处理
            }

            id = R.id.vlc_player_view;
            VLCPlayerView vlcPlayerView = (VLCPlayerView) ViewBindings.findChildViewById(rootView, id); // 查找播放器视图
            if (vlcPlayerView == null) {
                break missingId;  // 如果播放器视图未找到，跳转到异常处理
            }

            // 如果所有控件都成功找到，返回一个新的Binding对象
            return new ActivityPreviewImageOrVideoBinding((RelativeLayout) rootView, ivBack, ivClose, titleBar,
                    tvTitle, vlcPlayerView);
        }
        // 如果缺少控件，抛出异常
        String missingId = rootView.getResources().getResourceName(id); // 获取缺失控件的资源名
        // The message carries the full resource name from getResourceName, in the form
        // package:id/entry.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId)); // 抛出缺失控件异常
    }
}

/*
 * Wraps the activity_image_preview layout: a RelativeLayout root holding title and content
 * editors, a time label, an image view, an edit footer with a nested
 * InfoMenuFileEditContentBinding, a title bar with AI and back controls, and a VLCPlayerView.
 * Callers get an instance from inflate, which builds the view tree and hands it to bind, or they
 * call bind on a tree they already hold. bind resolves every child id in a fixed order and either
 * returns a fully populated binding or throws, so no instance is ever built with a missing view.
 * All fields are final public references to views the caller owns.
 */
package com.soldalio.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.baselibrary.R;
import com.soldalio.baselibrary.ui.view.player.VLCPlayerView;

/**
 * 图片预览和编辑界面的布局绑定类
 */
public final class ActivityImagePreviewBinding implements ViewBinding {
    /**
     * Exposed only through getRoot; bind fills it by casting the view it was given, so a root of
     * any other type fails with ClassCastException before the constructor runs.
     */
    @NonNull
    private final RelativeLayout rootView; // 根布局，RelativeLayout 类型

    /**
     * 文件内容编辑框
     */
    @NonNull
    public final EditText fileContent;

    /**
     * 文件时间显示
     */
    @NonNull
    public final TextView fileTime;

    /**
     * 文件标题编辑框
     */
    @NonNull
    public final EditText fileTitle;

    /**
     * 图片预览视图
     */
    @NonNull
    public final ImageView ivFileImg;

    /**
     * 图片预览和编辑的布局
     */
    @NonNull
    public final LinearLayout ivPreviewFileLayout;

    /**
     * 编辑模式下的底部工具栏
     */
    @NonNull
    public final LinearLayout layoutEditFooter;

    /**
     * 内置自定义工具栏组件
     */
    @NonNull
    public final InfoMenuFileEditContentBinding layoutEditFooters;

    /**
     * 顶部标题栏
     */
    @NonNull
    public final RelativeLayout titleBar;

    /**
     * AI 功能按钮
     */
    @NonNull
    public final TextView tvAi;

    /**
     * 返回按钮图标
     */
    @NonNull
    public final ImageView tvBackBar;

    /**
     * 顶部标题文本
     */
    @NonNull
    public final TextView tvTitle;

    /**
     * 图片或视频统一的播放视图
     */
    @NonNull
    public final VLCPlayerView vlcPlayerView;

    // 私有构造函数
    private ActivityImagePreviewBinding(@NonNull RelativeLayout rootView,     // 根布局
                                        @NonNull EditText fileContent,          // 文件内容编辑框
                                        @NonNull TextView fileTime,             // 文件时间显示
                                        @NonNull EditText fileTitle,            // 文件标题编辑框
                                        @NonNull ImageView ivFileImg,           // 图片预览
                                        @NonNull LinearLayout ivPreviewFileLayout,  // 图片预览和编辑的布局
                                        @NonNull LinearLayout layoutEditFooter,     // 编辑模式的底部工具栏
                                        @NonNull InfoMenuFileEditContentBinding layoutEditFooters,  // 自定义工具栏组件
                                        @NonNull RelativeLayout titleBar,           // 标题栏
                                        @NonNull TextView tvAi,                     // AI 按钮
                                        @NonNull ImageView tvBackBar,               // 返回按钮图标
                                        @NonNull TextView tvTitle,                  // 顶部标题
                                        @NonNull VLCPlayerView vlcPlayerView) {     // 视频播放视图
        // Only bind calls this constructor, and only after every lookup has succeeded, so each
        // argument is non-null and nothing here checks that again.
        this.rootView = rootView;                                                   // 赋值根布局
        this.fileContent = fileContent;                                             // 赋值文件内容编辑框
        this.fileTime = fileTime;                                                   // 赋值文件时间显示
        this.fileTitle = fileTitle;                                                 // 赋值文件标题编辑框
        this.ivFileImg = ivFileImg;                                                 // 赋值图片预览视图
        this.ivPreviewFileLayout = ivPreviewFileLayout;                             // 赋值图片预览和编辑的布局
        this.layoutEditFooter = layoutEditFooter;                                   // 赋值编辑模式下的底部工具栏
        this.layoutEditFooters = layoutEditFooters;                                 // 赋值自定义工具栏组件
        this.titleBar = titleBar;                                                   // 赋值标题栏
        this.tvAi = tvAi;                                                           // 赋值 AI 按钮
        this.tvBackBar = tvBackBar;                                                 // 赋值返回按钮图标
        this.tvTitle = tvTitle;                                                     // 赋值顶部标题
        this.vlcPlayerView = vlcPlayerView;                                         // 赋值视频播放视图
    }

    /**
     * Satisfies ViewBinding with the return type narrowed to RelativeLayout, so callers can use
     * layout-specific methods without a cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView; // 获取根布局视图
    }

    /**
     * 通过 LayoutInflater 创建一个新的布局视图并返回该视图的绑定实例。
     * 不会将此视图附加到父视图中
     */
    @NonNull
    public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater makes no LayoutParams from a parent for the root, and
        // false keeps the other overload away from parent.addView, which would fail on null.
        return inflate(inflater, null, false); // 调用更具体的 inflate 方法，不附加到父视图
    }

    /**
     * 使用 LayoutInflater 膨胀布局。attachToParent 为 true 时将生成的视图添加到 parent 中，
     * 无论是否附加都返回绑定对象
     */
    @NonNull
    public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater, // 布局充气器
                                                      @Nullable ViewGroup parent, // 可能的父布局，用于生成布局参数和附加
                                                      boolean attachToParent) {   // 是否附加到父布局
        // false is passed even when attaching: parent only supplies LayoutParams here, and the
        // attach is done by hand below so the inflater returns the inflated root itself rather
        // than parent.
        View root = inflater.inflate(R.layout.activity_image_preview, parent, false); // 通过充气器生成视图
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) { // 如果需要附加到父布局
            parent.addView(root); // 将根视图添加到父布局中
        }
        // bind runs after the attach, so if an id is missing the exception is thrown while the
        // root is already inside parent.
        return bind(root); // 绑定视图并返回绑定实例
    }

    /**
     * Looks up each required child by id inside a labelled block; the first lookup that returns
     * null breaks out with id still holding that view's id, and the code after the block turns it
     * into an exception. Reaching the return inside the block means all twelve child lookups
     * succeeded.
     */
    @NonNull
    public static ActivityImagePreviewBinding bind(@NonNull View rootView) { // 绑定视图
        // Declared outside the block so its last value survives the break and names the missing
        // view.
        int id; // 视图的ID
        missingId:
        {
            // The order of these checks decides which id is reported when several are absent: the
            // earliest one, so a layout lacking both file_content and tv_ai reports file_content.
            id = R.id.file_content; // 使用文件内容编辑框的 ID
            // ViewBindings.findChildViewById searches below rootView and returns null when nothing
            // matches; the cast throws ClassCastException if the view carrying this id is not an
            // EditText.
            EditText fileContent = (EditText) ViewBindings.findChildViewById(rootView, id); // 通过 ID 查找视图
            if (fileContent == null) { // 如果视图为空
                break missingId; // 跳转到错误处理
            }

            id = R.id.file_time; // 使用文件时间显示的 ID
            TextView fileTime = (TextView) ViewBindings.findChildViewById(rootView, id); // 通过 ID 查找视图
            if (fileTime == null) { // 如果视图为空
                break missingId; // 跳转到错误处理
            }

            id = R.id.file_title; // 使用文件标题编辑框的 ID
            EditText fileTitle = (EditText) ViewBindings.findChildViewById(rootView, id); // 通过 ID 查找视图
            if (fileTitle == null) { // 如果视图为空
                break missingId; // 跳转到错误处理
            }

            id = R.id.iv_file_img; // 使用图片预览视图的 ID
            ImageView ivFileImg = (ImageView) ViewBindings.findChildViewById(rootView, id); // 通过 ID 查找视图
            if (ivFileImg == null) { // 如果视图为空
                break missingId; // 跳转到错误处理
            }

            id = R.id.iv_preview_file_layout; // 使用图片和编辑布局的 ID
            LinearLayout ivPreviewFileLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id); // 通过 ID 查找视图
            if (ivPreviewFileLayout == null) { // 如果视图为空
                break missingId; // 跳转到错误处理
            }

            id = R.id.layout_edit_footer; // 使用编辑模式底部工具栏的 ID
            LinearLayout layoutEditFooter = (LinearLayout) ViewBindings.findChildViewById(rootView, id); // 通过 ID 查找视图
            if (layoutEditFooter == null) { // 如果视图为空
                break missingId; // 跳转到错误处理
            }

            id = R.id.layout_edit_footers; // 使用内置自定义工具栏组件的 ID
            // Found as a plain View because it is wrapped in its own binding next rather than
            // stored directly.
            View layoutEditFootersView = ViewBindings.findChildViewById(rootView, id); // 通过 ID 查找视图
            if (layoutEditFootersView == null) { // 如果视图为空
                break missingId; // 跳转到错误处理
            }
            // The footer's inner views are reached through InfoMenuFileEditContentBinding, not as
            // fields here; this call runs before title_bar and the later ids are checked, and
            // nothing here catches what it throws.
            InfoMenuFileEditContentBinding layoutEditFooters = InfoMenuFileEditContentBinding.bind(layoutEditFootersView); // 绑定自定义组件

            id = R.id.title_bar; // 使用顶部标题栏的 ID
            RelativeLayout titleBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id); // 通过 ID 查找视图
            if (titleBar == null) { // 如果视图为空
                break missingId; // 跳转到错误处理
            }

            id = R.id.tv_ai;
            TextView tvAi = (TextView) ViewBindings.findChildViewById(rootView, id); // 通过 AI 按钮的 ID 查找视图
            if (tvAi == null) { // 如果视图为空
                break missingId; // 跳转到错误处理
            }

            // 使用返回按钮图标的 ID
            id = R.id.tv_back_bar;
            // 通过 ID 查找视图
            ImageView tvBackBar = (ImageView) ViewBindings.findChildViewById(rootView, id);

            if (tvBackBar == null) { // 如果视图为空
                break missingId; // 跳转到错误处理
            }

            id = R.id.tv_title; // 使用顶部标题的 ID
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id); // 通过 ID 查找视图
            if (tvTitle == null) { // 如果视图为空
                break missingId; // 跳转到错误处理
            }

            id = R.id.vlc_player_view; // 使用视频播放视图的 ID
            // The cast requires the view with this id to be a VLCPlayerView or a subclass of it.
            VLCPlayerView vlcPlayerView = (VLCPlayerView) ViewBindings.findChildViewById(rootView, id); // 通过 ID 查找视图
            if (vlcPlayerView == null) { // 如果视图为空
                break missingId; // 跳转到错误处理
            }

            // 如果所有视图都找到了，返回新的 ActivityImagePreviewBinding 实例
            return new ActivityImagePreviewBinding((RelativeLayout) rootView, fileContent, fileTime, fileTitle,
                    ivFileImg, ivPreviewFileLayout, layoutEditFooter, layoutEditFooters, titleBar, tvAi,
                    tvBackBar, tvTitle, vlcPlayerView);
        }
        // 如果缺少任一视图，抛出空指针异常
        String missingId = rootView.getResources().getResourceName(id); // 获取缺失视图的名称
        // getResourceName returns a name of the form package:id/entry, so with file_time absent
        // the message ends in ":id/file_time". The failure is reported as a NullPointerException
        // even though its cause is a layout that does not match these ids.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId)); // 抛出异常
    }
}

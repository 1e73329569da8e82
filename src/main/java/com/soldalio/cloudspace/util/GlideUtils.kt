/*
 * Loads an image path or url into an ImageView with Glide, using an error drawable on bad input
 * instead of throwing. loadSafely rejects null or empty input, classifies the path with
 * isLocalFile, then hands off to one of two loaders. loadLocalFile first checks that the file
 * exists and is readable, while loadRemoteUrl adds a 30-second timeout. Both loaders build the
 * same fitCenter, cross-fade, placeholder and error request and take an optional Bitmap
 * transformation. isFileExists reuses the same classification for callers that want to test a path
 * up front.
 */
package com.soldalio.cloudspace.util

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.cloudspace.R
import java.io.File

/**
 * Glide图片加载工具类
 * 提供安全的图片加载方法，处理本地文件路径和网络URL
 */
object GlideUtils {
    
    private const val TAG = "GlideUtils"

    /**
     * 安全加载图片
     * @param context 上下文
     * @param imageView 目标ImageView
     * @param path 图片路径（可以是本地文件路径或网络URL）
     * @param transformation 转换器
     * @param placeholder 占位图
     * @param error 错误图
     */
    fun loadSafely(
        context: Context,
        imageView: ImageView,
        path: String?,
        transformation: Transformation<Bitmap>? = null,
        placeholder: Int = R.drawable.cloudspace_ic_empty,
        error: Int = R.drawable.cloudspace_ic_empty
    ) {
        // 检查路径是否为空
        if (path.isNullOrEmpty()) {
            // Null or empty paths never reach Glide; the error drawable is set directly and no
            // placeholder is shown.
            LogUtil.w(TAG, "路径为空，使用默认图片")
            imageView.setImageResource(error)
            return
        }

        try {
            // 判断是本地文件还是网络URL
            val isLocalFile = isLocalFile(path)
            
            if (isLocalFile) {
                // 本地文件处理
                loadLocalFile(context, imageView, path, transformation, placeholder, error)
            } else {
                // 网络URL处理
                loadRemoteUrl(context, imageView, path, transformation, placeholder, error)
            }
        } catch (e: Exception) {
            // Catches exceptions thrown while building or starting the request. Failures during
            // Glide's own asynchronous load show the error drawable passed to the request instead.
            LogUtil.e(TAG, "加载图片失败: $path, error: ${e.message}")
            imageView.setImageResource(error)
        }
    }

    /**
     * 加载本地文件
     */
    private fun loadLocalFile(
        context: Context,
        imageView: ImageView,
        filePath: String,
        transformation: Transformation<Bitmap>?,
        placeholder: Int,
        error: Int
    ) {
        // 检查文件是否存在
        val file = File(filePath.removePrefix("file://"))
        if (!file.exists() || !file.canRead()) {
            LogUtil.w(TAG, "本地文件不存在或无法读取: $filePath")
            imageView.setImageResource(error)
            return
        }

        // 使用Glide加载本地文件
        val requestBuilder = Glide.with(context)
            .load(filePath)
            .fitCenter()
            .transition(DrawableTransitionOptions.withCrossFade())
            .placeholder(placeholder)
            .error(error)

        // 应用转换器
        transformation?.let {
            requestBuilder.transform(it)
        }

        requestBuilder.into(imageView)
        LogUtil.d(TAG, "加载本地文件: $filePath")
    }

    /**
     * 加载网络URL
     */
    private fun loadRemoteUrl(
        context: Context,
        imageView: ImageView,
        url: String,
        transformation: Transformation<Bitmap>?,
        placeholder: Int,
        error: Int
    ) {
        // 使用Glide加载网络URL
        val requestBuilder = Glide.with(context)
            .load(url)
            .fitCenter()
            .transition(DrawableTransitionOptions.withCrossFade())
            .placeholder(placeholder)
            .error(error)

        // 应用转换器
        transformation?.let {
            requestBuilder.transform(it)
        }

        // 添加超时设置
        requestBuilder.timeout(30000) // 30秒超时

        // The 30000 ms timeout applies only to this remote path; local loads keep Glide's default.
        requestBuilder.into(imageView)
        LogUtil.d(TAG, "加载网络URL: $url")
    }

    /**
     * 判断是否为本地文件
     * @param path 文件路径
     * @return true表示本地文件，false表示网络URL
     */
    private fun isLocalFile(path: String): Boolean {
        return path.startsWith("/") || 
               path.startsWith("file://") || 
               (path.length > 1 && path[1] == ':') // Windows路径格式 C:\
    }

    /**
     * 检查文件是否存在
     * @param filePath 文件路径
     * @return true表示文件存在，false表示文件不存在
     */
    fun isFileExists(filePath: String?): Boolean {
        if (filePath.isNullOrEmpty()) {
            return false
        }
        
        // Remote urls always return true without any network check. A bad url only shows up later,
        // when the Glide load fails and the error drawable appears.
        return if (isLocalFile(filePath)) {
            val file = File(filePath.removePrefix("file://"))
            file.exists() && file.canRead()
        } else {
            // 网络URL暂时返回true，实际加载时会处理错误
            true
        }
    }
}

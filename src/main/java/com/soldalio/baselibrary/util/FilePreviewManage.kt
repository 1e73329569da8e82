/*
 * Opens image, video and other files for preview, either in an outside viewer app through
 * ACTION_VIEW or in the app's own preview activities, which are looked up by class name at run
 * time. Paths starting with "http" are passed on as parsed URIs. Local paths are first checked for
 * existence and then shared as a content URI with a read grant. Each public method catches its own
 * exceptions and falls back one step at a time: system-viewer failures go to
 * PreviewImageOrVideoActivity, the move-capable viewer goes to previewImageCustom, and the last
 * failure ends in a short Toast. The object holds no state, so calls may come in any order.
 */
package com.soldalio.baselibrary.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.soldalio.baselibrary.db.entry.UserMediaInfo
import com.soldalio.baselibrary.model.FileInfoEntry
import java.io.File

object FilePreviewManage {

    /**
     * 使用系统应用预览图片
     * @param activity 当前活动
     * @param filePath 图片文件路径
     */
    fun previewImageWithSystem(activity: Activity, filePath: String) {
        try {
            LogUtil.d("FilePreviewManage", "开始预览图片: $filePath")

            val intent = Intent(Intent.ACTION_VIEW)

            // Remote paths get no existence check and no handler query. A missing handler for them
            // only shows up as an exception from startActivity, which leads to the fallback below.
            if (filePath.startsWith("http")) {
                intent.setDataAndType(Uri.parse(filePath), "image/*")
            } else {
                // 本地文件 - 使用FileProvider
                val file = File(filePath)
                if (file.exists()) {
                    intent.setDataAndType(getFileProviderUri(activity, file), "image/*")
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // 检查是否有应用可以处理此Intent
                    val resolveInfo = activity.packageManager.queryIntentActivities(intent, 0)
                    // An empty list returns early with a Toast and never reaches the catch block,
                    // so in this case the custom preview activity is not tried.
                    if (resolveInfo.isEmpty()) {
                        LogUtil.e("FilePreviewManage", "没有找到可以处理图片预览的应用")
                        Toast.makeText(activity, "没有找到图片查看应用", Toast.LENGTH_SHORT).show()
                        return
                    } else {
                        LogUtil.d("FilePreviewManage", "找到 ${resolveInfo.size} 个可以处理图片预览的应用")
                    }
                } else {
                    LogUtil.e("FilePreviewManage", "图片文件不存在: $filePath")
                    Toast.makeText(activity, "图片文件不存在", Toast.LENGTH_SHORT).show()
                    return
                }
            }

            // ActivityNotFoundException, or any other exception thrown here or above, goes to the
            // catch block.
            activity.startActivity(intent)
        } catch (e: Exception) {
            LogUtil.e("FilePreviewManage", "系统图片预览失败: ${e.message}")
            // 尝试使用通用预览方法
            try {
                // The class is resolved by name at run time, so a missing class throws
                // ClassNotFoundException into the inner catch.
                activity.startActivity(Intent(activity, Class.forName("com.soldalio.baselibrary.ui.base.PreviewImageOrVideoActivity")).putExtra("file_path", filePath))
            } catch (e2: Exception) {
                LogUtil.e("FilePreviewManage", "备用预览方案也失败: ${e2.message}")
                // The Toast shows the message of the first failure, e, and not of the fallback
                // failure, e2.
                Toast.makeText(activity, "无法预览图片: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 使用系统应用预览视频
     * @param activity 当前活动
     * @param filePath 视频文件路径
     */
    fun previewVideoWithSystem(activity: Activity, filePath: String) {
        try {
            LogUtil.d("FilePreviewManage", "开始预览视频: $filePath")

            val intent = Intent(Intent.ACTION_VIEW)

            if (filePath.startsWith("http")) {
                intent.setDataAndType(Uri.parse(filePath), "video/*")
            } else {
                // 本地文件 - 使用FileProvider
                val file = File(filePath)
                if (file.exists()) {
                    intent.setDataAndType(getFileProviderUri(activity, file), "video/*")
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // 检查是否有应用可以处理此Intent
                    val resolveInfo = activity.packageManager.queryIntentActivities(intent, 0)
                    if (resolveInfo.isEmpty()) {
                        LogUtil.e("FilePreviewManage", "没有找到可以处理视频预览的应用")
                        Toast.makeText(activity, "没有找到视频播放应用", Toast.LENGTH_SHORT).show()
                        return
                    } else {
                        LogUtil.d("FilePreviewManage", "找到 ${resolveInfo.size} 个可以处理视频预览的应用")
                    }
                } else {
                    LogUtil.e("FilePreviewManage", "视频文件不存在: $filePath")
                    Toast.makeText(activity, "视频文件不存在", Toast.LENGTH_SHORT).show()
                    return
                }
            }

            activity.startActivity(intent)
        } catch (e: Exception) {
            LogUtil.e("FilePreviewManage", "系统视频预览失败: ${e.message}")
            // 尝试使用通用预览方法
            try {
                // The fallback activity is the same one used for images and receives only the path
                // under "file_path".
                activity.startActivity(Intent(activity, Class.forName("com.soldalio.baselibrary.ui.base.PreviewImageOrVideoActivity")).putExtra("file_path", filePath))
            } catch (e2: Exception) {
                LogUtil.e("FilePreviewManage", "备用预览方案也失败: ${e2.message}")
                Toast.makeText(activity, "无法预览视频: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 使用自定义预览活动预览图片
     * 注意：自定义的图片预览活动通过反射创建
     * @param activity 当前活动
     * @param filePath 图片文件路径
     * @param title 图片标题
     * @param fileInfo 可选的文件信息对象
     * @param mediaInfo 可选的媒体信息对象
     */
    fun previewImageCustom(activity: Activity, filePath: String, title: String, fileInfo: FileInfoEntry? = null, mediaInfo: UserMediaInfo? = null) {
        try {
            LogUtil.d("FilePreviewManage", "开始自定义图片预览: $filePath")

            // 验证文件路径
            if (!filePath.startsWith("http://") && !filePath.startsWith("https://")) {
                val file = File(filePath)
                if (!file.exists()) {
                    LogUtil.e("FilePreviewManage", "图片文件不存在: $filePath")
                    Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show()
                    return
                }
            }

            // 使用反射创建自定义图片预览活动
            val clazz = Class.forName("com.soldalio.baselibrary.ui.base.ImagePreviewActivity")
            val intent = Intent(activity, clazz)

            // 设置参数
            intent.putExtra("file_path", filePath)
            // An empty title adds no "title" extra at all, so the receiving activity reads null
            // for it.
            if (title.isNotEmpty()) {
                intent.putExtra("title", title)
            }
            if (fileInfo != null) {
                intent.putExtra("fileInfo", fileInfo)
            }
            if (mediaInfo != null) {
                intent.putExtra("mediaInfo", mediaInfo)
            }

            // FragmentActivity 使用 startActivityForResult 启动
            if (activity is FragmentActivity) {
                // Request code 1001 sends the preview's result back to the caller's
                // onActivityResult. A plain Activity is started without a result.
                activity.startActivityForResult(intent, 1001)
            } else {
                activity.startActivity(intent)
            }
        } catch (e: Exception) {
            // Any failure, including a missing ImagePreviewActivity class, ends here with a Toast
            // and no further fallback.
            LogUtil.e("FilePreviewManage", "自定义图片预览失败: ${e.message}")
            Toast.makeText(activity, "图片预览失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 使用带移动功能的图片预览活动预览图片
     * @param activity 当前活动
     * @param filePath 图片文件路径
     * @param title 图片标题
     * @param fileInfo 可选的文件信息对象  
     * @param mediaInfo 可选的媒体信息对象
     */
    fun previewImageCustomWithMove(activity: Activity, filePath: String, title: String, fileInfo: FileInfoEntry? = null, mediaInfo: UserMediaInfo? = null) {
        try {
            LogUtil.d("FilePreviewManage", "开始带移动功能的图片预览: $filePath")

            // 验证文件路径
            if (!filePath.startsWith("http://") && !filePath.startsWith("https://")) {
                val file = File(filePath)
                // A missing local file returns before the class lookup, so this case never reaches
                // the fallback to previewImageCustom.
                if (!file.exists()) {
                    LogUtil.e("FilePreviewManage", "图片文件不存在: $filePath")
                    Toast.makeText(activity, "图片文件不存在", Toast.LENGTH_SHORT).show()
                    return
                }
            }

            // 使用反射创建带移动功能的图片预览活动
            val clazz = Class.forName("com.soldalio.tablelampandroid.ui.activity.ImagePreviewWithMoveActivity")
            val intent = Intent(activity, clazz)

            // 设置参数
            intent.putExtra("file_path", filePath)
            if (title.isNotEmpty()) {
                intent.putExtra("title", title)
            }
            if (fileInfo != null) {
                intent.putExtra("fileInfo", fileInfo)
            }
            if (mediaInfo != null) {
                intent.putExtra("mediaInfo", mediaInfo)
            }

            // FragmentActivity 使用 startActivityForResult 启动
            if (activity is FragmentActivity) {
                activity.startActivityForResult(intent, 1001)
            } else {
                activity.startActivity(intent)
            }
        } catch (e: Exception) {
            LogUtil.e("FilePreviewManage", "带移动功能的图片预览失败: ${e.message}")
            // 降级到普通图片预览
            try {
                LogUtil.d("FilePreviewManage", "降级到普通图片预览")
                // previewImageCustom repeats the existence check and catches its own exceptions,
                // showing its own Toast on failure.
                previewImageCustom(activity, filePath, title, fileInfo, mediaInfo)
            } catch (e2: Exception) {
                LogUtil.e("FilePreviewManage", "降级预览也失败: ${e2.message}")
                Toast.makeText(activity, "图片预览失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 通用文件预览方法，自动判断文件类型并选择合适的预览方法
     * @param activity 当前活动
     * @param filePath 文件路径
     * @param fileInfo 可选的文件信息对象
     */
    fun previewVideoOrImage(activity: Activity, filePath: String, fileInfo: FileInfoEntry?) {
        try {
            LogUtil.d("FilePreviewManage", "开始预览文件: $filePath")
            
            // 验证文件路径
            if (!filePath.startsWith("http") && !File(filePath).exists()) {
                LogUtil.e("FilePreviewManage", "文件不存在: $filePath")
                Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show()
                return
            }
            
            // 根据文件扩展名判断文件类型
            val isVideo = filePath.lowercase().run { 
                endsWith(".mp4") || endsWith(".avi") || endsWith(".mov") || 
                endsWith(".mkv") || endsWith(".3gp") || endsWith(".webm") 
            }
            
            val isImage = filePath.lowercase().run { 
                endsWith(".jpg") || endsWith(".jpeg") || endsWith(".png") || 
                endsWith(".bmp") || endsWith(".webp") || endsWith(".gif") 
            }
            
            try {
                // The two suffix lists do not overlap, so at most one of isVideo and isImage is
                // true. A path matching neither one goes to the else branch.
                when {
                    isVideo -> {
                        // 视频文件使用专用方法预览
                        previewVideoWithSystem(activity, filePath)
                    }
                    // The two system-viewer methods handle their own errors, so failures inside
                    // them do not reach the catch at the end of this inner try.
                    isImage -> {
                        // 图片文件使用专用方法预览
                        previewImageWithSystem(activity, filePath)
                    }
                    else -> {
                        // 尝试使用系统Intent直接预览
                        val intent = Intent(Intent.ACTION_VIEW)
                        
                        if (filePath.startsWith("http")) {
                            intent.setDataAndType(Uri.parse(filePath), "*/*")
                        } else {
                            // 本地文件使用FileProvider
                            intent.setDataAndType(
                                FileProvider.getUriForFile(
                                    activity, 
                                    "${activity.packageName}.fileprovider", 
                                    File(filePath)
                                ), 
                                "*/*"
                            )
                            // This branch calls FileProvider.getUriForFile directly, without
                            // getFileProviderUri's fallbacks. If it throws, for example with
                            // IllegalArgumentException, the code goes straight to the
                            // custom-activity fallback.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        activity.startActivity(intent)
                    }
                }
            } catch (e: Exception) {
                // 尝试采用自定义方式预览
                try {
                    LogUtil.e("FilePreviewManage", "系统预览失败，尝试自定义预览: ${e.message}")
                    // PreviewImageOrVideoActivity receives only "file_path", even for types that
                    // are neither image nor video.
                    val intent = Intent(activity, Class.forName("com.soldalio.baselibrary.ui.base.PreviewImageOrVideoActivity"))
                    intent.putExtra("file_path", filePath)
                    activity.startActivity(intent)
                } catch (e2: Exception) {
                    LogUtil.e("FilePreviewManage", "自定义预览也失败: ${e2.message}")
                    Toast.makeText(activity, "无法预览文件: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            // This outer catch handles exceptions thrown before the routing, such as during the
            // existence check.
            LogUtil.e("FilePreviewManage", "预览文件失败: ${e.message}")
            Toast.makeText(activity, "预览失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * 获取FileProvider URI，带有备用方案
     */
    private fun getFileProviderUri(activity: Activity, file: File): Uri {
        // The authority must equal packageName plus ".fileprovider" to match the provider declared
        // for the app. getUriForFile throws if the authority is unknown or if the file lies
        // outside the provider's configured paths.
        return try {
            // 首先尝试使用标准的FileProvider路径
            FileProvider.getUriForFile(
                activity,
                "${activity.packageName}.fileprovider",
                file
            )
        } catch (e: Exception) {
            LogUtil.e("FilePreviewManage", "FileProvider获取URI失败: ${e.message}")

            // 备用方案：尝试使用content://模式
            try {
                val uri = Uri.parse("content://${activity.packageName}.fileprovider/external_files${file.absolutePath.replace(activity.getExternalFilesDir(null)?.absolutePath ?: "", "")}")
                activity.contentResolver.openFileDescriptor(uri, "r")?.close()
                uri
            } catch (e2: Exception) {
                LogUtil.e("FilePreviewManage", "备用URI方案也失败: ${e2.message}")
                // 最后的备用方案：使用file://协议
                Uri.fromFile(file)
            }
        }
    }

}

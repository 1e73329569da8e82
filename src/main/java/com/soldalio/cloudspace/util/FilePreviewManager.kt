/*
 * Opens a cloud file for viewing. The public previewFile logs the entry and hands every file,
 * whatever isImage or isVideo reports, to FilePreviewManage.previewImageCustom from the base
 * library with the title "详情". The private helpers build ACTION_VIEW intents for external viewer
 * apps instead. For those helpers, a url starting with "http" is passed as a plain Uri and any
 * other value is treated as a local path wrapped by FileProvider. Each intent helper catches its
 * own exceptions, logs them and shows a short Toast from a string resource, so a failure there
 * does not reach its caller.
 */
package com.soldalio.cloudspace.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import com.soldalio.baselibrary.model.FileInfoEntry
import com.soldalio.baselibrary.util.FilePreviewManage
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.cloudspace.R
import java.io.File

/**
 * 文件预览管理器
 * 负责管理文件的预览功能
 * 调用父组件BaseLibrary的FilePreviewManage类实现文件预览功能
 */
object FilePreviewManager {
    
    private const val TAG = "FilePreviewManager"
    
    /**
     * 预览文件
     * 图片、视频及其他文件均通过FilePreviewManage.previewImageCustom预览
     * @param activity Activity
     * @param file 文件信息
     */
    fun previewFile(activity: Activity, file: FileInfoEntry) {
        // Logs title, type and url before dispatch, so a failed preview can be matched to the
        // entry that triggered it.
        LogUtil.d(TAG, "预览文件: ${file.title}, 类型: ${file.fileType}====url:${file.url}")
        
        when {
            file.isImage() -> {
                FilePreviewManage.previewImageCustom(activity, file.url, "详情", file, null)
            }
            file.isVideo() -> {
                FilePreviewManage.previewImageCustom(activity, file.url, "详情", file, null)
            }
            else -> {
                FilePreviewManage.previewImageCustom(activity, file.url, "详情", file, null)
            }
        }
    }
    
    /**
     * 预览图片文件
     * 使用系统图片查看器预览图片文件
     * @param activity Activity
     * @param file 文件信息
     */
    private fun previewImage(activity: Activity, file: FileInfoEntry) {
        try {
            // 使用系统图片查看器
            previewImageWithSystem(activity, file.url)
        } catch (e: Exception) {
            LogUtil.e(TAG, "图片预览失败: ${e.message}")
            // The message is resolved through the activity's resources, so it follows the app's
            // current locale.
            showPreviewError(activity, activity.getString(R.string.cloudspace_preview_image_failed))
        }
    }
    
    /**
     * 预览视频文件
     * 使用系统视频播放器预览视频文件
     * @param activity Activity
     * @param file 文件信息
     */
    private fun previewVideo(activity: Activity, file: FileInfoEntry) {
        try {
            // 使用系统视频播放器
            previewVideoWithSystem(activity, file.url)
        } catch (e: Exception) {
            LogUtil.e(TAG, "视频预览失败: ${e.message}")
            showPreviewError(activity, activity.getString(R.string.cloudspace_preview_video_failed))
        }
    }

    /**
     * 使用系统图片查看器预览图片文件
     * @param activity Activity
     * @param filePath 文件路径
     */
    private fun previewImageWithSystem(activity: Activity, filePath: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            
            // Only the prefix is tested, so both http and https urls take the remote branch. Any
            // other value is treated as a local filesystem path.
            if (filePath.startsWith("http")) {
                // 网络文件
                intent.setDataAndType(Uri.parse(filePath), "image/*")
            } else {
                // 本地文件
                val fileUri = FileProvider.getUriForFile(
                    activity,
                    "${activity.packageName}.fileprovider",
                    File(filePath)
                )
                intent.setDataAndType(fileUri, "image/*")
                // Without this grant the receiving app cannot read the content Uri produced by
                // FileProvider. It is added only on the local branch, because a web url needs no
                // permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            
            // Throws ActivityNotFoundException when no installed app handles the intent.
            // FileProvider.getUriForFile throws IllegalArgumentException when the path lies
            // outside the provider's configured roots, and both land in the catch below as a
            // Toast. The authority must match a provider declared as packageName plus
            // ".fileprovider".
            activity.startActivity(intent)
        } catch (e: Exception) {
            LogUtil.e(TAG, "系统图片预览失败: ${e.message}")
            showPreviewError(activity, activity.getString(R.string.cloudspace_preview_image_failed))
        }
    }
    
    /**
     * 使用系统视频播放器预览视频文件
     * @param activity Activity
     * @param filePath 文件路径
     */
    private fun previewVideoWithSystem(activity: Activity, filePath: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            
            if (filePath.startsWith("http")) {
                // 网络文件
                intent.setDataAndType(Uri.parse(filePath), "video/*")
            } else {
                // 本地文件
                val fileUri = FileProvider.getUriForFile(
                    activity,
                    "${activity.packageName}.fileprovider",
                    File(filePath)
                )
                intent.setDataAndType(fileUri, "video/*")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            
            activity.startActivity(intent)
        } catch (e: Exception) {
            LogUtil.e(TAG, "系统视频预览失败: ${e.message}")
            showPreviewError(activity, activity.getString(R.string.cloudspace_preview_video_failed))
        }
    }
    
    /**
     * 使用系统应用打开文件
     * @param activity Activity
     * @param file 文件信息
     */
    private fun openWithSystemApp(activity: Activity, file: FileInfoEntry) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // The url field carries either a web address or a local path, split by the same "http"
            // prefix test as the other helpers.
            val filePath = file.url
            
            // A remote url gets data without a MIME type, so the system resolves a handler from
            // the Uri alone.
            if (filePath.startsWith("http")) {
                // 网络文件
                intent.data = Uri.parse(filePath)
            } else {
                // 本地文件
                val fileUri = FileProvider.getUriForFile(
                    activity,
                    "${activity.packageName}.fileprovider",
                    File(filePath)
                )
                
                // 根据文件扩展名设置MIME类型
                val mimeType = getMimeType(file.title)
                intent.setDataAndType(fileUri, mimeType)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            
            activity.startActivity(intent)
        } catch (e: Exception) {
            LogUtil.e(TAG, "系统应用打开文件失败: ${e.message}")
            showPreviewError(activity, activity.getString(R.string.cloudspace_preview_file_failed))
        }
    }
    
    /**
     * 根据文件扩展名获取MIME类型
     * @param fileName 文件名
     * @return MIME类型
     */
    private fun getMimeType(fileName: String): String {
        val extension = fileName.substringAfterLast('.', "").lowercase()
        return when (extension) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            "mp4" -> "video/mp4"
            "avi" -> "video/x-msvideo"
            "mov" -> "video/quicktime"
            "mkv" -> "video/x-matroska"
            "pdf" -> "application/pdf"
            "doc", "docx" -> "application/msword"
            "xls", "xlsx" -> "application/vnd.ms-excel"
            "ppt", "pptx" -> "application/vnd.ms-powerpoint"
            "txt" -> "text/plain"
            else -> "*/*"
        }
    }
    
    /**
     * 显示预览错误
     * @param activity Activity
     * @param message 错误消息
     */
    private fun showPreviewError(activity: Activity, message: String) {
        // Every intent helper routes its failure message here, so user-visible preview errors
        // share one short-duration Toast.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }
}

/*
 * Hands file downloads to the Android system DownloadManager and saves them into the shared public
 * Downloads folder under the caller's file name. A single process-wide instance is created lazily
 * through getInstance. startDownload builds and enqueues a request and returns its ID, which
 * cancelDownload later takes to remove the task. The listener hears only whether enqueueing
 * succeeded or threw; this class does not follow a queued download afterwards. getDownloadFolder
 * and isFileExists look in the same folder the requests write to.
 */
package com.soldalio.cloudspace.util

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import com.soldalio.baselibrary.util.LogUtil
import java.io.File

/**
 * 文件下载管理器
 * 基于系统 DownloadManager 实现，支持下载文件和链接
 */
class FileDownloadManager private constructor() {

    companion object {
        private const val TAG = "FileDownloadManager"
        /**
         * Volatile together with the double check in getInstance lets callers skip the lock once
         * the instance is published; the second null check inside synchronized keeps two racing
         * threads from each creating one.
         */
        @Volatile
        private var instance: FileDownloadManager? = null

        fun getInstance(): FileDownloadManager {
            return instance ?: synchronized(this) {
                instance ?: FileDownloadManager().also { instance = it }
            }
        }
    }

    /**
     * 下载监听器
     */
    interface OnFileDownloadListener {
        fun onTaskStart()
        fun onTaskProgress(progress: Int)
        fun onTaskComplete(file: File)
        fun onTaskError(error: String)
    }

    /**
     * 开始下载文件或链接
     * @param context 上下文
     * @param fileUrl 文件URL
     * @param fileName 保存的文件名，包含扩展名
     * @param listener 下载监听器
     * @return 下载ID，用于后续取消下载
     */
    fun startDownload(
        context: Context,
        fileUrl: String,
        fileName: String,
        listener: OnFileDownloadListener?
    ): Long {
        LogUtil.d(TAG, "开始下载文件: $fileName, URL: $fileUrl")
        
        try {
            // 获取系统下载管理器
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            
            // 创建下载请求
            val request = DownloadManager.Request(Uri.parse(fileUrl))
            
            // 设置下载目录
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            
            // 设置通知可见性
            request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
            )
            
            // 设置下载标题和描述
            request.setTitle("云空间文件下载")
            request.setDescription("正在下载 $fileName")
            
            // 设置允许使用的网络类型
            request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI
            )
            
            // 不允许在漫游时下载
            request.setAllowedOverRoaming(false)
            
            // 添加文件类型说明（可选）
            val mimeType = getMimeType(fileName)
            // getMimeType never returns empty, because unknown or missing extensions map to
            // application/octet-stream, so this branch always sets a type.
            if (mimeType.isNotEmpty()) {
                request.setMimeType(mimeType)
            }
            
            // 将下载请求加入下载队列
            val downloadId = downloadManager.enqueue(request)
            LogUtil.d(TAG, "下载任务已添加到队列，ID: $downloadId")
            
            // 通知监听器下载开始
            listener?.onTaskStart()
            
            return downloadId
            
        } catch (e: Exception) {
            LogUtil.e(TAG, "下载文件失败: ${e.message}")
            listener?.onTaskError(e.message ?: "未知错误")
            // -1L tells callers that nothing was queued; by this point the listener has already
            // received onTaskError, with a fallback text when the exception has no message.
            return -1L
        }
    }

    /**
     * 取消下载
     * @param context 上下文
     * @param downloadId 下载ID
     */
    fun cancelDownload(context: Context, downloadId: Long) {
        try {
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // The system removes the task by ID and deletes any file it has already downloaded for
            // it; failures are only logged, not reported to the caller.
            downloadManager.remove(downloadId)
            LogUtil.d(TAG, "取消下载: $downloadId")
        } catch (e: Exception) {
            LogUtil.e(TAG, "取消下载失败: ${e.message}")
        }
    }

    /**
     * 根据文件扩展名获取MIME类型
     * @param fileName 文件名
     * @return MIME类型
     */
    private fun getMimeType(fileName: String): String {
        // Lowercasing makes the match case-insensitive, e.g. "clip.MP4" maps to video/mp4.
        val extension = getFileExtension(fileName).lowercase()
        return when (extension) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            "mp4" -> "video/mp4"
            "avi" -> "video/avi"
            "mov" -> "video/quicktime"
            "pdf" -> "application/pdf"
            "doc" -> "application/msword"
            "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            "xls" -> "application/vnd.ms-excel"
            "xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            "ppt" -> "application/vnd.ms-powerpoint"
            "pptx" -> "application/vnd.openxmlformats-officedocument.presentationml.presentation"
            "txt" -> "text/plain"
            "zip" -> "application/zip"
            "rar" -> "application/x-rar-compressed"
            else -> "application/octet-stream"
        }
    }

    /**
     * 获取文件扩展名
     * @param fileName 文件名
     * @return 扩展名
     */
    private fun getFileExtension(fileName: String): String {
        val lastDotIndex = fileName.lastIndexOf('.')
        // Requires a dot that is neither first nor last, so ".mp4", "name." and "README" all give
        // "" and thus application/octet-stream.
        return if (lastDotIndex > 0 && lastDotIndex < fileName.length - 1) {
            fileName.substring(lastDotIndex + 1)
        } else {
            ""
        }
    }

    /**
     * 获取下载目录
     * @return 下载目录
     */
    fun getDownloadFolder(): File {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    }

    /**
     * 检查文件是否已存在
     * @param fileName 文件名
     * @return 文件是否存在
     */
    fun isFileExists(fileName: String): Boolean {
        val file = File(getDownloadFolder(), fileName)
        // Checks only that a file with this name is present in the Downloads folder, not whether a
        // download into it has finished.
        return file.exists()
    }
}

/*
 * Keeps database records of a user's screenshots and screen recordings through one process-wide
 * helper built on the application context. Each public save, query, update and delete call starts
 * a GlobalScope coroutine on Dispatchers.IO and does the DAO work there. Queries, updates and
 * deletes then switch to Dispatchers.Main before invoking the optional callback. The screenshot
 * query, the all-captures query and the update first check that each record's file exists and is
 * non-empty, and delete the records that fail that check. The save paths hand their arguments,
 * together with this helper, to separate block functions. The DAO and the duration and title
 * helpers are internal so that code elsewhere in the module can share them.
 */
package com.soldalio.baselibrary.db

import android.content.Context
import android.media.MediaMetadataRetriever
import com.soldalio.baselibrary.db.dao.UserMediaDao
import com.soldalio.baselibrary.db.entry.UserMediaInfo
import com.soldalio.baselibrary.util.LogUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 截图录屏数据库辅助类
 * 用于保存和查询截图、录屏信息到数据库
 */
class ScreenCaptureDbHelper private constructor(private val context: Context) {

    /**
     * Obtained once per helper, and the helper is a singleton, so every call goes through the same
     * database and DAO.
     */
    private val database: AppDatabase = AppDatabase.getInstance(context)
    internal val mediaDao: UserMediaDao = database.mediaDao

    companion object {
        private const val TAG = "ScreenCaptureDbHelper"
        /**
         * Type values passed to queryMediaInfo, so the screenshot query and the recording query
         * each get only their own kind.
         */
        const val MEDIA_TYPE_SCREENSHOT = "type/screenshot"
        const val MEDIA_TYPE_SCREEN_RECORD = "type/screen_record"

        /**
         * Volatile so that a thread reading outside the lock in getInstance sees a fully published
         * instance.
         */
        @Volatile
        private var instance: ScreenCaptureDbHelper? = null

        /**
         * Double-checked locking: the lock is taken only while no instance exists, and the second
         * null check inside it stops two racing threads from building two helpers. Only the
         * application context is kept, so no Activity is held, and any context passed on a later
         * call is ignored.
         */
        fun getInstance(context: Context): ScreenCaptureDbHelper {
            return instance ?: synchronized(this) {
                instance ?: ScreenCaptureDbHelper(context.applicationContext).also { instance = it }
            }
        }


        // 日期格式化
        private val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
    }


    /**
     * 保存截图到数据库
     */
    fun saveScreenshotToDatabase(
        filePath: String,
        userId: String,
        title: String = "",
        remarks: String = "",
        label: String = "",
        callback: ((Boolean, String) -> Unit)? = null
    ) {
        // The coroutine is not tied to any lifecycle, so the save continues after the caller is
        // gone, and this call returns before anything is written.
        GlobalScope.launch(Dispatchers.IO) {
            // The arguments here go in the order filePath, title, helper, userId, remarks, label,
            // callback, which differs from the recording variant.
            saveScreenshotToDatabaseBlock(filePath, title, this@ScreenCaptureDbHelper, userId, remarks, label, callback)
        }
    }

    /**
     * 保存截图到数据库：fileName is kept as the title, deviceId as the label.
     */
    fun saveScreenshotToDatabase(
        filePath: String, userId: String, fileName: String, deviceId: String,
        callback: ((Boolean, String) -> Unit)?
    ) = saveScreenshotToDatabase(filePath, userId, title = fileName, label = deviceId, callback = callback)

    /**
     * 保存截图到数据库：fileName is kept as the title.
     */
    fun saveScreenshotToDatabase(
        imagePath: String, userId: String, fileName: String, callback: ((Boolean, String) -> Unit)?
    ) = saveScreenshotToDatabase(imagePath, userId, title = fileName, callback = callback)

    /**
     * 保存录屏到数据库
     */
    fun saveScreenRecordToDatabase(
        filePath: String,
        userId: String,
        title: String = "",
        remarks: String = "",
        label: String = "",
        callback: ((Boolean, String) -> Unit)? = null
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // Here the order is filePath, helper, title, remarks, userId, label, callback. Since
            // userId comes after remarks and both are strings, swapping them would compile without
            // complaint.
            saveScreenRecordToDatabaseBlock(filePath, this@ScreenCaptureDbHelper, title, remarks, userId, label, callback)
        }
    }

    /**
     * 保存录屏到数据库：fileName is kept as the title, deviceId as the label.
     */
    fun saveScreenRecordToDatabase(
        filePath: String, userId: String, fileName: String, deviceId: String,
        callback: ((Boolean, String) -> Unit)?
    ) = saveScreenRecordToDatabase(filePath, userId, title = fileName, label = deviceId, callback = callback)

    /**
     * 批量保存文件到数据库
     */
    fun batchSaveToDatabase(
        filePaths: List<String>,
        userId: String,
        label: String = "",
        callback: ((Int, Int, String) -> Unit)? = null
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // The same label applies to every path in the list, and no per-file title or remarks
            // can be given.
            batchSaveToDatabaseBlock(filePaths,this@ScreenCaptureDbHelper, userId, label, callback)
        }
    }



    /**
     * 查询用户的所有截图记录
     */
    fun queryScreenshots(
        userId: String,
        label: String = "",
        callback: ((List<UserMediaInfo>) -> Unit)? = null
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val mediaList = mediaDao.queryMediaInfo(userId, MEDIA_TYPE_SCREENSHOT, label)

                // 过滤无效记录（文件不存在已删除的记录）
                val validMediaList = filterValidMediaAndCleanup(mediaList)

                // Filtering and cleanup run on IO before the switch, so the main-thread callback
                // only gets records whose files passed the check.
                withContext(Dispatchers.Main) {
                    deliverScreenshotResult(callback, validMediaList)
                }
            } catch (e: Exception) {
                // Only the message is logged, and the stack trace is dropped.
                LogUtil.e(TAG, "查询截图记录失败: ${e.message}")
                withContext(Dispatchers.Main) {
                    reportScreenshotQueryFailed(callback)
                }
            }
        }
    }

    /**
     * 查询用户的所有录屏记录
     */
    fun queryScreenRecords(
        userId: String,
        label: String = "",
        callback: ((List<UserMediaInfo>) -> Unit)? = null
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Recordings are delivered as queried, without the file check and cleanup that the
                // screenshot and all-captures queries apply.
                val mediaList = mediaDao.queryMediaInfo(userId, MEDIA_TYPE_SCREEN_RECORD, label)

                withContext(Dispatchers.Main) {
                    deliverScreenRecordResult(callback, mediaList)
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "查询录屏记录失败: ${e.message}")
                withContext(Dispatchers.Main) {
                    reportScreenRecordQueryFailed(callback)
                }
            }
        }
    }

    /**
     * 查询用户的所有截图和录屏记录
     */
    fun queryAllScreenCaptures(
        userId: String,
        label: String = "",
        callback: ((List<UserMediaInfo>) -> Unit)? = null
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // queryAllMedia takes no type, so screenshots and recordings for this user and
                // label come back together.
                val mediaList = mediaDao.queryAllMedia(userId, label)

                // 过滤无效记录（文件不存在已删除的记录）
                val validMediaList = filterValidMediaAndCleanup(mediaList)

                withContext(Dispatchers.Main) {
                    deliverAllCapturesResult(callback, validMediaList)
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "查询截图录屏记录失败: ${e.message}")
                withContext(Dispatchers.Main) {
                    reportAllCapturesQueryFailed(callback)
                }
            }
        }
    }


    /**
     * 更新文件信息
     */
    fun updateMediaInfo(
        mediaInfo: UserMediaInfo,
        callback: ((Boolean, String) -> Unit)? = null
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // 检查文件是否存在，如果不存在则删除记录
                if (!checkAndCleanupSingleMedia(mediaInfo)) {
                    withContext(Dispatchers.Main) {
                        notifyMediaInvalid(callback)
                    }
                    // This leaves only the coroutine, after the invalid notice has been delivered
                    // on the main thread.
                    return@launch
                }

                // 更新修改时间
                mediaInfo.modifyDate = Date()

                // modifyDate is set on the caller's object just before this, so it stays changed
                // even if the update fails. The result is treated as a count of changed rows,
                // where zero means no stored row matched.
                val result = mediaDao.updateMediaInfo(mediaInfo)

                withContext(Dispatchers.Main) {
                    if (result > 0) {
                        notifyMediaUpdated(callback)
                    } else {
                        notifyMediaNotUpdated(callback)
                    }
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "更新文件信息失败: ${e.message}")
                withContext(Dispatchers.Main) {
                    notifyMediaUpdateFailed(callback, e)
                }
            }
        }
    }

    /**
     * 删除文件记录
     */
    fun deleteMediaInfo(
        mediaInfo: UserMediaInfo,
        deleteFile: Boolean = false,
        callback: ((Boolean, String) -> Unit)? = null
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // The record is removed first. A file that cannot be removed afterwards is only
                // logged, and success is still reported.
                mediaDao.deleteMediaInfo(mediaInfo)

                // 删除物理文件
                if (deleteFile) {
                    try {
                        // This runs only when deleteFile is true, and a file that no longer exists
                        // is skipped without error.
                        val file = File(mediaInfo.filePath)
                        if (file.exists()) {
                            file.delete()
                        }
                    } catch (e: Exception) {
                        LogUtil.w(TAG, "删除物理文件失败: ${e.message}")
                    }
                }

                withContext(Dispatchers.Main) {
                    deleteMediaInfoSucceeded(callback)
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "删除文件记录失败: ${e.message}")
                withContext(Dispatchers.Main) {
                    deleteMediaInfoFailed(callback, e)
                }
            }
        }
    }

    /**
     * 获取视频时长
     */
    internal fun getVideoDuration(videoPath: String): Long {
        return try {
            // release sits in finally, so the retriever is freed even when setDataSource throws.
            val retriever = MediaMetadataRetriever()
            val duration = try {
                retriever.setDataSource(videoPath)
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            } finally {
                retriever.release()
            }

            // The metadata duration is in milliseconds and integer division truncates, so 90500 ms
            // becomes 90 s. A null or non-numeric value yields 0, and so does any exception.
            duration?.toLongOrNull()?.div(1000) ?: 0 // 转换为秒
        } catch (e: Exception) {
            LogUtil.e(TAG, "获取视频时长失败: ${e.message}")
            0
        }
    }

    /**
     * 格式化时长显示
     */
    internal fun formatDuration(seconds: Long): String {
        // Worked example: 3725 s gives hours 1, minutes 2, secs 5, printed as 01:02:05. 125 s has
        // no hours and prints as 02:05.
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60

        return when {
            // The hours field drops out entirely when it is zero, so the string grows from five to
            // eight characters at one hour.
            hours > 0 -> String.format("%02d:%02d:%02d", hours, minutes, secs)
            else -> String.format("%02d:%02d", minutes, secs)
        }
    }

    /**
     * 生成标题
     */
    internal fun generateTitle(fileName: String, prefix: String): String {
        // dateFormat is one shared SimpleDateFormat, which is not thread-safe, and callers run on
        // IO threads, so formatting is serialized on it. The title is the prefix, an underscore,
        // then yyyyMMdd_HHmmss, so two titles made with the same prefix in the same second are
        // identical.
        val timestamp = synchronized(dateFormat) { dateFormat.format(Date()) }
        return "${prefix}_${timestamp}"
    }

    /**
     * 过滤无效媒体记录并清理数据库
     */
    private suspend fun filterValidMediaAndCleanup(mediaList: List<UserMediaInfo>): List<UserMediaInfo> {
        // The result keeps the order of mediaList.
        val validList = mutableListOf<UserMediaInfo>()
        var deletedCount = 0

        mediaList.forEach { mediaInfo ->
            if (isFileExistsAndValid(mediaInfo)) {
                validList.add(mediaInfo)
            } else {
                // 文件不存在或无效，删除数据库记录
                try {
                    // A record is left out of the result even when this delete throws, so the
                    // caller never sees it, though it may remain stored.
                    mediaDao.deleteMediaInfo(mediaInfo)
                    deletedCount++
                    LogUtil.d(TAG, "删除无效记录: ${mediaInfo.filePath}")
                } catch (e: Exception) {
                    LogUtil.e(TAG, "删除无效记录失败: ${e.message}")
                }
            }
        }

        if (deletedCount > 0) {
            LogUtil.d(TAG, "清理了${deletedCount}条无效记录")
        }

        return validList
    }

    /**
     * 检查文件是否存在且有效
     */
    private fun isFileExistsAndValid(mediaInfo: UserMediaInfo): Boolean {
        // Any exception here counts as invalid, which leads both callers to delete that record.
        return try {
            val file = File(mediaInfo.filePath)
            // 检查文件是否存在且为普通文件（不是目录）且文件大小大于0
            file.exists() && file.isFile && file.length() > 0
        } catch (e: Exception) {
            LogUtil.e(TAG, "检查文件存在性失败: ${mediaInfo.filePath}, 错误: ${e.message}")
            false
        }
    }

    /**
     * 检查并清理单个媒体记录
     */
    private suspend fun checkAndCleanupSingleMedia(mediaInfo: UserMediaInfo): Boolean {
        // This returns false even when the delete below fails, so updateMediaInfo still reports
        // the record as invalid.
        return if (isFileExistsAndValid(mediaInfo)) {
            true
        } else {
            // 文件不存在，删除数据库记录
            try {
                mediaDao.deleteMediaInfo(mediaInfo)
                LogUtil.d(TAG, "文件不存在，已删除记录: ${mediaInfo.filePath}")
            } catch (e: Exception) {
                LogUtil.e(TAG, "删除无效记录失败: ${e.message}")
            }
            false
        }
    }
}

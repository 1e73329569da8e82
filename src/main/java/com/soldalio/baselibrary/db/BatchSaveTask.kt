/*
 * Saves each file path as a UserMediaInfo record and reports how many saves succeeded and failed
 * through an optional callback. batchSaveToDatabaseBlock builds a BatchSaveTask and runs it at
 * once. For each path, the task checks the file, picks its type from the extension, and uses the
 * helper's duration, title and DAO members to build and store the record. When one file fails, it
 * is counted and the loop moves on to the next file; the callback then runs once on the main
 * dispatcher.
 */
package com.soldalio.baselibrary.db

import com.soldalio.baselibrary.db.entry.UserMediaInfo
import com.soldalio.baselibrary.util.LogUtil
import java.io.File
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 批量保存任务
 */
private class BatchSaveTask(
    private val filePaths: List<String>,
    private val helper: ScreenCaptureDbHelper,
    private val userId: String,
    private val label: String,
    private val callback: ((Int, Int, String) -> Unit)?
) {
    /**
     * Call this from a coroutine: the loop runs on the caller's dispatcher, and only the callback
     * switches to Dispatchers.Main.
     */
    suspend fun run() {
        var successCount = 0
        var errorCount = 0
        
        try {
            for (filePath in filePaths) {
                try {
                    val file = File(filePath)
                    // A missing path or a directory counts as an error and never reaches the
                    // database.
                    if (!file.exists() || !file.isFile) {
                        errorCount++
                        continue
                    }
                    
                    // 根据文件扩展名确定类型
                    val extension = file.extension.lowercase()
                    // Matching ignores case because of lowercase(), so IMG.JPG counts as a
                    // screenshot; any other extension, such as txt, counts as an error, and
                    // continue skips the rest of this iteration.
                    val (moduleCode, typeName) = when (extension) {
                        "jpg", "jpeg", "png", "bmp", "webp" -> "type/screenshot" to "截图"
                        "mp4", "avi", "mov", "3gp", "mkv" -> "type/screen_record" to "录屏"
                        else -> {
                            errorCount++
                            continue
                        }
                    }
                    
                    // 计算时长（对于视频文件）
                    var duration = ""
                    // Only recordings get a duration lookup; a result of zero or less leaves the
                    // remarks empty.
                    if (moduleCode == "type/screen_record") {
                        val durationMs = helper.getVideoDuration(filePath)
                        if (durationMs > 0) {
                            duration = "时长: ${helper.formatDuration(durationMs)}"
                        }
                    }
                    
                    // modifyDate is the file's last-modified time, not when the record is stored.
                    // The duration text goes into the remarks.
                    val mediaInfo = UserMediaInfo(
                        id = 0,
                        filePath = filePath,
                        mediaType = moduleCode,
                        userId = userId,
                        title = helper.generateTitle(file.name, typeName),
                        modifyDate = java.util.Date(file.lastModified()),
                        reMarks = duration,
                        label = label
                    )
                    
                    helper.mediaDao.saveMediaInfo(mediaInfo)
                    // The count rises only after saveMediaInfo returns without throwing.
                    successCount++
                } catch (e: Exception) {
                    // A failure here is logged and counted, so the remaining files are still
                    // processed.
                    LogUtil.e("ScreenCaptureDbHelper", "保存文件失败: $filePath, 错误: ${e.message}")
                    errorCount++
                }
            }
            
            // 回调主线程
            withContext(Dispatchers.Main) {
                // Each path adds to exactly one counter, so the two counts sum to filePaths.size;
                // for example, 3 paths with one unknown extension give 2 and 1.
                callback?.invoke(successCount, errorCount, "批量保存完成")
            }
            
        } catch (e: Exception) {
            LogUtil.e("ScreenCaptureDbHelper", "批量保存失败: ${e.message}")
            withContext(Dispatchers.Main) {
                // This handler reports every path as failed: 0 successes and filePaths.size
                // errors.
                callback?.invoke(0, filePaths.size, "批量保存失败: ${e.message}")
            }
        }
    }
}

internal suspend fun batchSaveToDatabaseBlock(
    filePaths: List<String>,
    helper: ScreenCaptureDbHelper,
    userId: String,
    label: String,
    callback: ((Int, Int, String) -> Unit)?
) = BatchSaveTask(filePaths, helper, userId, label, callback).run()

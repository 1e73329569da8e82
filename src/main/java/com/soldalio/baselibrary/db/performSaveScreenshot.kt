/*
 * Stores an existing screenshot file as a media record through the helper's DAO, then reports the
 * result on the main dispatcher. An empty title is replaced by one the helper builds from the file
 * name. A missing path skips the save. Any exception from the file checks, the title step or the
 * DAO is logged and passed to the failure callback.
 */
package com.soldalio.baselibrary.db

import com.soldalio.baselibrary.db.entry.UserMediaInfo
import com.soldalio.baselibrary.util.LogUtil
import java.io.File
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 保存截图到数据库
 */
internal suspend fun saveScreenshotToDatabaseBlock(
    filePath: String,
    title: String,
    helper: ScreenCaptureDbHelper,
    userId: String,
    remarks: String,
    label: String,
    callback: ((Boolean, String) -> Unit)?
) {
    try {
        val file = File(filePath)
        // Directories fail this check, so only regular files get a record.
        if (file.exists() && file.isFile) {
            // 生成标题
            val finalTitle = title.takeIf { it.isNotEmpty() } ?: run {
                helper.generateTitle(file.name, "截图")
            }

            val mediaInfo = UserMediaInfo(
                0,
                filePath,
                "type/screenshot",
                userId,
                finalTitle,
                Date(),
                remarks,
                label
            )

            helper.mediaDao.saveMediaInfo(mediaInfo)

            LogUtil.d("ScreenCaptureDbHelper", "saveScreenshotToDatabase 截图保存成功:$userId,$label = $filePath")
            // 切到主线程回调
            withContext(Dispatchers.Main) {
                notifySaveSuccess(callback)
            }
        } else {
            withContext(Dispatchers.Main) {
                notifySaveFileMissing(callback, filePath)
            }
        }
    } catch (e: Exception) {
        LogUtil.e("ScreenCaptureDbHelper", "保存截图到数据库失败: ${e.message}")
        withContext(Dispatchers.Main) {
            notifySaveFailure(callback, e)
        }
    }
}

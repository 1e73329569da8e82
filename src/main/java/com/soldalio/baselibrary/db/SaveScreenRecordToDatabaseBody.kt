/*
 * Saves a screen recording file as a media record: it checks that the file exists, reads its
 * duration, fills in the title and remarks, then writes a UserMediaInfo through mediaDao. Every
 * outcome, success or failure, goes to the optional callback on the Main dispatcher as a Boolean
 * and a message. The internal block function only forwards its arguments to the extension.
 */
package com.soldalio.baselibrary.db

import com.soldalio.baselibrary.db.entry.UserMediaInfo
import com.soldalio.baselibrary.util.LogUtil
import java.io.File
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 保存屏幕录制记录到数据库
 * @param filePath 录屏文件路径
 * @param title 记录标题（为空时自动生成）
 * @param remarks 备注信息（可选）
 * @param userId 用户ID
 * @param label 标签
 * @param callback 保存结果回调
 */
suspend fun ScreenCaptureDbHelper.saveScreenRecordToDatabaseBody(
    filePath: String,
    title: String,
    remarks: String,
    userId: String,
    label: String,
    callback: ((Boolean, String) -> Unit)? = null
) {
    try {
        val file = File(filePath)
        // A missing path and a directory both fail here, so the callback gets false and nothing is
        // saved.
        if (!file.exists() || !file.isFile) {
            withContext(Dispatchers.Main) {
                callback?.invoke(false, "文件不存在: $filePath")
            }
            return
        }

        // 获取录屏时长（秒）
        val durationInSeconds = getVideoDuration(filePath)

        // 构建时长信息
        val durationInfo = if (durationInSeconds > 0) {
            "时长: ${formatDuration(durationInSeconds)}"
        } else {
            ""
        }

        // 生成标题（如果未提供）
        val recordTitle = if (title.isNotEmpty()) {
            title
        } else {
            // An empty title falls back to one built from the file name and the "录屏" kind.
            generateTitle(file.name, "录屏")
        }

        // 合并备注和时长信息
        val fullRemarks = if (durationInfo.isNotEmpty()) {
            // The duration is appended after " | ", so remarks "demo" become "demo | 时长: …". Empty
            // remarks keep only the duration text.
            if (remarks.isNotEmpty()) "$remarks | $durationInfo" else durationInfo
        } else {
            remarks
        }

        // 创建UserMediaInfo对象
        val mediaInfo = UserMediaInfo(
            0,
            filePath,
            "type/screen_record",
            userId,
            recordTitle,
            Date(),
            fullRemarks,
            label
        )

        // 保存到数据库
        mediaDao.saveMediaInfo(mediaInfo)

        LogUtil.d("ScreenCaptureDbHelper", "录屏保存成功: $filePath, 时长: ${durationInSeconds}秒")
        withContext(Dispatchers.Main) {
            callback?.invoke(true, "录屏保存成功")
        }
    } catch (e: Exception) {
        // Any exception from reading the duration, building the title or saving through the DAO
        // lands here. A null message is printed as "null".
        LogUtil.e("ScreenCaptureDbHelper", "保存录屏到数据库失败: ${e.message}")
        withContext(Dispatchers.Main) {
            callback?.invoke(false, "保存失败: ${e.message}")
        }
    }
}

/**
 * Takes the helper as an explicit argument instead of as the receiver.
 */
internal suspend fun saveScreenRecordToDatabaseBlock(
    filePath: String,
    helper: ScreenCaptureDbHelper,
    title: String,
    remarks: String,
    userId: String,
    label: String,
    callback: ((Boolean, String) -> Unit)?
) = helper.saveScreenRecordToDatabaseBody(filePath, title, remarks, userId, label, callback)

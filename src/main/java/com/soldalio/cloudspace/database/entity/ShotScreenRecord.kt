/*
 * Room entity for one uploaded screenshot or screen recording; id defaults to 0 so Room assigns a
 * key on insert, and DAO queries filter by userId, deviceId and recordDate text.
 */
package com.soldalio.cloudspace.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 截屏录屏记录实体类
 * 用于记录用户上传到服务器的截屏和录屏文件信息
 */
@Entity(tableName = "shot_screen_record")
data class ShotScreenRecord(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val filePath: String,           // 本地文件路径
    val sourceUrl: String?,           // 上传后的URL
    val title: String?,              // 文件名称
    val duration: Long = 0,          // 时长（录屏时有用）
    val fileSize: Long,              // 文件大小（字节）
    val createTime: Long,            // 文件时间戳（创建时间）
    val thumbnailPath: String? = null, // 缩略图路径
    val type: Int,                   // 类型：1-截屏，2-录屏
    val userId: String,              // 用户Id
    val deviceId: String,           // deviceId
    val recordDate: String          // 日期（格式：yyyy-MM-dd）用于按日期查询
) {
    /**
     * Codes stored in type and matched by the DAO's type query: 1 for a screenshot, 2 for a
     * recording.
     */
    companion object {
        const val TYPE_SCREENSHOT = 1
        const val TYPE_RECORD = 2
    }
}

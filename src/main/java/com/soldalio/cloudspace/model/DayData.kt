package com.soldalio.cloudspace.model

/**
 * 每日数据模型
 */
data class DayData(
    val day: Int,
    val month: Int,
    val year: Int,
    val hasRecord: Boolean = false,
    val isCurrentMonth: Boolean = true,
    val playtime: String? = null,
    val recordDuration: String? = playtime, // 记录时长
    val playTimeInMinutes: Int = 0,
    val recordMinutes: Int = playTimeInMinutes // 记录时长（分钟）
)

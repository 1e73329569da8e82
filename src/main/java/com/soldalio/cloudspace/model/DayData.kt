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
    val recordDuration: String? = null, // 记录时长
    val recordMinutes: Int = 0 // 记录时长（分钟）
)

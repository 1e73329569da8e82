package com.soldalio.cloudspace.model

/**
 * 云空间学习统计数据模型
 */
data class CloudRecordStatistics(
    val totalStudyTime: String, // 总学习时长
    val deviceName: String,
    val currentMonth: Int,
    val currentYear: Int,
    val monthlyRecords: Map<Int, List<DayData>>
)

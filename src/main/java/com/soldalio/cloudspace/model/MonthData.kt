package com.soldalio.cloudspace.model

/**
 * 月份信息数据模型
 */
data class MonthData(
    val year: Int,
    val month: Int,
    val days: List<DayData>
)

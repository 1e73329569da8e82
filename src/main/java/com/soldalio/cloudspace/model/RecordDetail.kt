package com.soldalio.cloudspace.model

/**
 * 记录详情数据模型
 */
data class RecordDetail(
    val id: String,
    val title: String,
    val date: String,
    val duration: String,
    val thumbnailUrl: String,
    val videoUrl: String
)

package com.soldalio.cloudspace.model

/**
 * 云空间记录请求数据模型
 */
data class CloudRecordRequest(
    val date: String,
    val deviceID: String
)

/*
 * Top-level device list response holding a status code, a message and optional data. Callers must
 * null-check both data and its list.
 */
package com.soldalio.baselibrary.model

/**
 * 设备列表响应数据模型
 */
data class DeviceListResponseBean(
    @get:JvmName("statusValue")
    val status: Int,                      // 状态码
    @get:JvmName("messageValue")
    val message: String,                  // 消息
    @get:JvmName("dataValue")
    val data: DeviceListData?             // 数据字段（可能为null）
) {
    fun getStatus(): Int = status
    fun getData(): DeviceListData? = data
    fun getMessage(): String = message
}

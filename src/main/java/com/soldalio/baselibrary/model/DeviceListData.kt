/*
 * Wraps the nullable device list carried in a response's data field.
 */
package com.soldalio.baselibrary.model

/**
 * 设备列表数据模型
 * 只包含list字段
 */
data class DeviceListData(
    @get:JvmName("listValue")
    val list: List<DeviceItem>?  // 设备列表
) {
    fun getList(): List<DeviceItem>? = list
}

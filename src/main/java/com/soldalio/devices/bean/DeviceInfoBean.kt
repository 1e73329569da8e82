package com.soldalio.devices.bean

/**
 * 设备信息查询响应
 * @param status 响应状态码
 * @param message 响应消息
 * @param data 设备数据信息
 */
data class DeviceInfoBean(
    val status: String,
    val message: String,
    val data: DeviceData
)

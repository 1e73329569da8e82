package com.soldalio.devices.bean

/**
 * 设备数据信息
 * @param onLineTime 上次在线时间
 */
data class DeviceData(
    val onLineTime: String
)

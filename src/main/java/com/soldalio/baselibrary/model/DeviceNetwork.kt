package com.soldalio.baselibrary.model

/**
 * 设备网络模型
 */
data class DeviceNetwork(
    val status: Int,
    val last_login_time: String,
    val device_id: String
)

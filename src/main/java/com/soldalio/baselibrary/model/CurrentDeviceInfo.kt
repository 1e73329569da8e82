/*
 * Immutable snapshot of a device: its serial, display name, backend numeric id, online flag and
 * hardware version.
 */
package com.soldalio.baselibrary.model

/**
 * 设备信息数据类
 */
data class CurrentDeviceInfo(
    val deviceId: String,  //设备唯一序列号
    val deviceName: String,
    val backendDeviceId: Int,  // 后端设备id
    val isOnline: Boolean,
    val hardwareVersion: String = "未知"
) {
    /**
     * 获取后端设备ID
     */
    fun getBackendDeviceIdString(): String {
        // Decimal text of the backend id, for example 42 becomes "42".
        return backendDeviceId.toString()
    }
}

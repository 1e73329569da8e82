/*
 * Models one device record read by Gson, mapping the snake_case JSON keys to fields and turning
 * its integer codes into flags and display text. Each helper reads only the constructor fields,
 * and getDeviceDescription combines the status helpers into one multi-line summary.
 */
package com.soldalio.baselibrary.model

import com.google.gson.annotations.SerializedName

/**
 * 设备信息数据模型
 * 对应API返回的设备信息
 */
data class DeviceInfoBean(
    @SerializedName("backend_device_id")
    val backendDeviceId: Int,             // 后端设备ID（int类型）
    @SerializedName("hardware_version")
    val hardwareVersion: String,          // 硬件版本
    val status: Int,                      // 设备状态（0-已关闭，1-已开启）
    val title: String,                    // 设备名称
    @SerializedName("device_id")
    val deviceId: String,                 // 设备ID
    val type: Int,                        // 设备类型（0-共享设备，1-自有设备）
    @SerializedName("is_online")
    val isOnline: Int,                    // 是否在线（0-离线，1-在线）
    @SerializedName("is_banding")
    val isBanding: Boolean,               // 设备是否已绑定
    @SerializedName("session_id")
    val sessionId: String?,               // 会话ID（可为空）
) {

    /**
     * 获取在线状态文本
     */
    fun getStatusText(): String {
        // Any isOnline value other than 1, including unexpected codes, is shown as offline.
        return if (isOnline == 1) "设备在线" else "设备离线"
    }

    /**
     * 获取设备状态文本
     */
    fun getDeviceStatusText(): String {
        // Only status 1 counts as on, so 0 and any other code read as off.
        return if (status == 1) "已开启" else "已关闭"
    }

    /**
     * 是否在线
     */
    fun isOnline_2(): Boolean {
        return isOnline == 1
    }

    /**
     * 是否启用设备
     */
    fun isDeviceEnabled(): Boolean {
        return status == 1
    }

    /**
     * 是否为自有设备
     */
    fun isOwnDevice(): Boolean {
        return type == 1
    }

    /**
     * 是否为共享设备
     */
    fun isSharedDevice(): Boolean {
        // If type is neither 0 nor 1, both isOwnDevice and isSharedDevice return false.
        return type == 0
    }

    /**
     * 设备是否已绑定
     */
    fun isDeviceBound(): Boolean {
        return isBanding
    }

    /**
     * 获取设备图标文字（取设备名称第一个字符）
     */
    fun getIconText(): String {
        // An empty title gives the fallback character; for example, the title "Camera" gives "C".
        return title.firstOrNull()?.toString() ?: "设"
    }

    /**
     * 获取设备详情描述
     */
    fun getDeviceDescription(): String {
        // Lines are joined with newlines and the last one has none. The type line checks only
        // isOwnDevice, so any type other than 1 is labelled shared, not just 0.
        return buildString {
            append("设备名称: $title\n")
            append("设备ID: $deviceId\n")
            append("硬件版本: $hardwareVersion\n")
            append("在线状态: ${getStatusText()}\n")
            append("设备状态: ${getDeviceStatusText()}\n")
            append("绑定状态: ${if (isBanding) "已绑定" else "未绑定"}\n")
            append("设备类型: ${if (isOwnDevice()) "自有设备" else "共享设备"}")
        }
    }

    /**
     * 获取后端设备ID
     */
    fun getBackendDeviceIdString(): String {
        return backendDeviceId.toString()
    }

    /**
     * 获取授权设备信息字符串，始终返回空字符串
     */
    fun getAuthorizedDeviceInfo(): String {
        return ""
    }
}

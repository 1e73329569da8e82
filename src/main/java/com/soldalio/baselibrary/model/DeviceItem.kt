/*
 * Serializable variant of the device record, with extra sharing, binding title, view posture and
 * VIP fields read from snake_case JSON keys. The isOnline and isShare fields are nullable, and
 * isOnline_2 maps a null isOnline to offline before any status text is built. The @get:JvmName
 * annotations rename the generated getters, so the explicit get methods and the computed
 * properties that share names with functions can coexist on the JVM without signature clashes.
 */
package com.soldalio.baselibrary.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 设备信息数据模型
 * 对应API返回的设备信息
 */
data class DeviceItem(
    @SerializedName("backend_device_id")
    @get:JvmName("backendDeviceIdValue")
    val backendDeviceId: Int,             // 后端设备ID（int类型）
    @SerializedName("hardware_version")
    val hardwareVersion: String,          // 硬件版本
    val status: Int,                      // 设备状态（0-已关闭，1-已开启）
    @get:JvmName("titleValue")
    val title: String,                    // 设备名称
    @SerializedName("device_id")
    @get:JvmName("deviceIdValue")
    val deviceId: String,                 // 设备ID
    val type: Int,                        // 设备类型（0-共享设备，1-自有设备）
    @SerializedName("is_online")
    val isOnline: Int?,                    // 是否在线（0-离线，1-在线）
    @SerializedName("is_share")
    val isShare: Int?,                  // 是否开启分享
    @SerializedName("is_banding")
    val isBanding: Boolean,               // 设备是否已绑定
    @SerializedName("session_id")
    val sessionId: String?,               // 会话ID（可为空）
    @SerializedName("banding_title")
    val bandingTitle: String?,           // 绑定标题
    // 设备分享视角
    @SerializedName("share_view_posture")
    val shareViewPosture: Int? = 1,
    // 是否为 VIP 会员
    @SerializedName("is_vip")
    val isVip: Boolean = false,
) : Serializable {

    /**
     * These explicit getters return the same values as the renamed property getters, so Java code
     * can still call getBackendDeviceId, getTitle and getDeviceId.
     */
    fun getBackendDeviceId(): Int = backendDeviceId
    fun getTitle(): String = title
    fun getDeviceId(): String = deviceId

    /**
     * 在线状态文本
     */
    @get:JvmName("statusTextValue")
    val statusText: String
        get() = getStatusText()

    /**
     * Without the rename, this getter would be called isOnline_2 and clash with the function of
     * that name, which it simply delegates to.
     */
    @get:JvmName("onlineFlag")
    val isOnline_2: Boolean
        get() = isOnline_2()

    @get:JvmName("ownDeviceFlag")
    val isOwnDevice: Boolean
        get() = isOwnDevice()

    @get:JvmName("deviceBoundFlag")
    val isDeviceBound: Boolean
        get() = isDeviceBound()

    /**
     * 获取在线状态文本
     */
    fun getStatusText(): String {
        // The text refers to the video stream, and a null isOnline shows as offline.
        return if (isOnline_2()) "视频流在线" else "视频流离线"
    }

    /**
     * 获取设备状态文本
     */
    fun getDeviceStatusText(): String {
        return if (status == 1) "已开启" else "已关闭"
    }

    /**
     * 是否在线
     */
    fun isOnline_2(): Boolean {
        // Null falls back to 0, so null, 0 and any code other than 1 all return false.
        return (isOnline ?: 0 )== 1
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
        // If type is neither 0 nor 1, both this and isOwnDevice return false.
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
        // An empty title gives the fallback character; for example, the title "Cam" gives "C".
        return title.firstOrNull()?.toString() ?: "设"
    }

    /**
     * 获取设备详情描述
     */
    fun getDeviceDescription(): String {
        // This omits isShare, bandingTitle, shareViewPosture and isVip. Any type other than 1 is
        // labelled shared.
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

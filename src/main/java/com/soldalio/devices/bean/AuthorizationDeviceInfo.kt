/*
 * Holds one device authorization record whose fields are private and read through explicit
 * getters, plus a fallback display name and a format check on the session string.
 */
package com.soldalio.devices.bean

/**
 * 授权设备信息数据类
 * @param deviceId 设备ID
 * @param backendDeviceId 后台设备ID
 * @param deviceName 设备名称
 * @param sessionId 会话ID
 */
data class AuthorizationDeviceInfo(
    private val deviceId: String,
    private val backendDeviceId: Int,
    private val deviceName: String,
    private val sessionId: String
) {
    fun getDeviceId() = deviceId
    fun getBackendDeviceId() = backendDeviceId
    fun getDeviceName() = deviceName
    fun getSessionId() = sessionId

    /**
     * 获取设备显示名称，优先使用deviceName，否则使用"未知设备"
     */
    fun getDisplayName(): String {
        // Only an empty name triggers the fallback; a name of spaces is shown as it is.
        return if (deviceName.isNotEmpty()) deviceName else "未知设备"
    }
    
    /**
     * 验证sessionId格式是否符合rm开头ango结尾的要求
     */
    fun isValidQRCode(): Boolean {
        // For example, "rm7ango" passes and so does "rmango" with nothing between the ends, while
        // "rm7an" fails.
        return sessionId.isNotEmpty() && sessionId.startsWith("rm") && sessionId.endsWith("ango")
    }
}

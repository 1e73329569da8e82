package com.soldalio.devices.bean

/**
 * 本地设备信息实体类
 * @param macId 设备MAC地址
 * @param userId 绑定的用户ID
 * @param deviceName 设备名称
 * @param createTime 创建时间戳
 */
data class DeviceInfo(
    val macId: String, // MAC地址唯一标识设备
    val userId: String,           // 绑定的用户ID
    val deviceName: String?,     // 设备名称（可能为null）
    val createTime: Long = System.currentTimeMillis() // 创建时间
)

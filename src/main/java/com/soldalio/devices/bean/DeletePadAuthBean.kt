package com.soldalio.devices.bean

/**
 * 删除设备授权响应数据类
 * @param status 响应状态码
 * @param message 响应消息
 */
data class DeletePadAuthBean(
    val status: String,
    val message: String
)

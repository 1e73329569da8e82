/*
 * Holds a response's status code, message and an untyped, nullable data payload.
 */
package com.soldalio.tablelampandroid.bean

data class VideoSwitchResponse(
    val code: Int,
    val message: String,
    val data: Any? // 使用Any类型因为data为null
)

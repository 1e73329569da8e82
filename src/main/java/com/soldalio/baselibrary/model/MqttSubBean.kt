package com.soldalio.baselibrary.model

/**
 * MQTT消息体：event 为事件名，data 为事件数据
 */
data class MqttSubBean(
    val event: String,
    val data: Any?
)

package com.soldalio.tablelampandroid.bean

/**
 * Only mqtt_status has a default (0) when the constructor omits it.
 */
data class DeviceStreamBean(
    val stream_status: Int, // 0：设备未推流至服务器中 1：设备已推流至服务器中
    val device_id: String,
    val video_watch: Int, // 摄像头信息 0：该设备未进行摄像头监控，可能是用于撞击模式 1：该设备已开启摄像头监控
    val head_det: Int, // 是否检测到人 0：没检测到人 1:检测到人
    val update_state: Int, // 是否在ota升级状态
    val mqtt_status: Int = 0 // 是否mqtt连接正常
)

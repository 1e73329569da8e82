/*
 * Pad authorization record with session, token, pad and whiteboard addresses, and device
 * identifiers.
 */
package com.soldalio.tablelampandroid.bean

/**
 * No field has a default and none is nullable, so every value must be supplied.
 */
data class PadAuthorizationBean(
    val session_id: String,

    val status: String,

    val token:String,

    val padIp:String,

    //白板 0，1，2 具体的ip与端口
    val padIpPortch0:String,
    val padIpPortch1:String,
    val padIpPortch2:String,

    //本机mac地址
    val macAddress:String,
    //pad名字
    val padName:String,
    //设备id
    val device_id:String,

    val user_id: String,
    //台灯id,后端使用
    val backend_device_id:String,
    val title:String,
    //是否需要绑定Pad与Pad账户
    val banding:Boolean
)

package com.soldalio.cloudspace.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 设备信息数据类
 */
@Parcelize
data class DeviceInfo(
    val id: String,
    val name: String,
    val isSelected: Boolean = false,
    val isOnline: Boolean = true,
    val lastActiveTime: String? = null,
    val type: String = "台灯",
    val deviceType: String = type, // 设备类型
    val macAddress: String? = null // MAC地址
) : Parcelable

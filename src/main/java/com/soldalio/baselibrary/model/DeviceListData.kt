package com.soldalio.baselibrary.model

/**
 * 设备列表数据模型
 * 只包含list字段
 */
data class DeviceListData(
    val list: List<DeviceItem>?  // 设备列表
)

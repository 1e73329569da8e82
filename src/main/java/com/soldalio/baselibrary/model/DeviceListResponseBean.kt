package com.soldalio.baselibrary.model

/**
 * 设备列表响应数据模型
 */
data class DeviceListResponseBean(
    val status: Int,                      // 状态码
    val message: String,                  // 消息
    val data: DeviceListData?             // 数据字段（可能为null）
)

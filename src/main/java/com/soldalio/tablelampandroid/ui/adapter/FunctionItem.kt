package com.soldalio.tablelampandroid.ui.adapter

/**
 * 功能列表项数据模型
 */
data class FunctionItem(
    val iconRes: Int,        // 图标资源ID
    val title: String        // 功能标题
)

package com.soldalio.tablelampandroid.bean

/**
 * APP版本更新的数据
 *
 */
data class UpdateBean(
    val content: String? = "",//更新内容
    val latest_version: String? = "",//新版本versionName
    val update: Int = 0,//1是否有新版本 0是否
    val url: String = "",//下载链接
    var isAuto: Boolean = false,
    val force_update: Boolean = false
)

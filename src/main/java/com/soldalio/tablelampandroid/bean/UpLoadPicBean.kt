package com.soldalio.tablelampandroid.bean

/**
 * Uses code rather than status. message and data may be null.
 */
data class UpLoadPicBean(
    var code: Int,
    val message: String?,

    val data: DataBean?
)

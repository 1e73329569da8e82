package com.soldalio.tablelampandroid.bean

/**
 * Result of one picture upload: status, then message and data, which may be null.
 */
data class UpLoadPicBean(
    var status: Int,
    val message: String?,

    val data: DataBean?
)

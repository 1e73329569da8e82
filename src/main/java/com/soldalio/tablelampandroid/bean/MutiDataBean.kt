package com.soldalio.tablelampandroid.bean

/**
 * Both fields may be null.
 */
data class MutiDataBean(

    var data: MutiContentBean?,
    var message: String?
)

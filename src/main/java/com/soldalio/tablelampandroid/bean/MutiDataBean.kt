package com.soldalio.tablelampandroid.bean

/**
 * Both fields may be null, and code is held as a String, not a number.
 */
data class MutiDataBean(

    var data: MutiContentBean?,
    var code: String?
)

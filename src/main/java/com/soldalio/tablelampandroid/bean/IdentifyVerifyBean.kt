/*
 * Same fields and defaults as IdentifyBean but a separate type, so the two never compare equal.
 */
package com.soldalio.tablelampandroid.bean

data class IdentifyVerifyBean(
    var status: Int = 0,
    var message: String = "",
    var data: String = ""
)

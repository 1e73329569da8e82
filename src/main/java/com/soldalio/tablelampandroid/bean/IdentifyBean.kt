/*
 * Mutable status, message and data triple; all fields have defaults, so a no-argument constructor
 * exists.
 */
package com.soldalio.tablelampandroid.bean

data class IdentifyBean(
    var status: Int = 0,
    var message: String = "",
    var data: String = ""
)

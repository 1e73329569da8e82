/*
 * Authorization check reply in which status, message and data may all be null.
 */
package com.soldalio.tablelampandroid.bean

data class PadCheckAuthorizationBean(
    val status:Int?,

    val message: String?,

    val data:String?
)

/*
 * Login result whose fields all default to empty strings or zero.
 */
package com.soldalio.tablelampandroid.bean

data class LoginBean(
    val token: String = "",
    val userid: Int = 0,
    val token_expiration_time: String = "",
    val openid:String=""
)

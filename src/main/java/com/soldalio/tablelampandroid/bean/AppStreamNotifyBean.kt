/*
 * Holds a status code along with the user and device it concerns.
 */
package com.soldalio.tablelampandroid.bean

data class AppStreamNotifyBean(
    val status: Int,
    val user_id: String,
    val device_id: String
)

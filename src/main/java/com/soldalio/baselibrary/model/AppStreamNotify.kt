/*
 * Plain data holder that pairs a stream status code with a user id and a device id.
 */
package com.soldalio.baselibrary.model

data class AppStreamNotify(
    val status: Int,
    val user_id: String,
    val device_id: String
)

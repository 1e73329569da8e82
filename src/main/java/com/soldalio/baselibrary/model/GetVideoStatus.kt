/*
 * A plain pair of user and device identifiers, both required and non-null.
 */
package com.soldalio.baselibrary.model

data class GetVideoStatus(
    val user_id: String,
    val device_id: String,
)

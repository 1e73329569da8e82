/*
 * Holds one device's stream status, identifier and integer state flags.
 */
package com.soldalio.baselibrary.model

data class DeviceStream(
    val stream_status : Int,
    val device_id : String,
    val video_watch : Int,
    val head_det : Int,
    val update_state : Int
)

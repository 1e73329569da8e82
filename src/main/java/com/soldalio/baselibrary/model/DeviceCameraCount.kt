/*
 * Response wrapper that holds a DeviceData payload with a message and a status code.
 */
package com.soldalio.baselibrary.model

data class DeviceCameraCount(
    val data: DeviceData,
    val message: String,
    val status: Int
)

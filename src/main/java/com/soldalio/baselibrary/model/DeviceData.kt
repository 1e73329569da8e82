/*
 * Record keyed by a device id string, where devicetype defaults to 1 and ai_posture and sensor
 * default to 0.
 */
package com.soldalio.baselibrary.model

data class DeviceData(
    val deviceid: String,
    var ai_posture: Int = 0,
    val ai_focus: String,
    val devicetype: Int = 1,
    val sensor: Int = 0
)

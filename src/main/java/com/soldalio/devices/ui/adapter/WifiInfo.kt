/*
 * One Wi-Fi list row: the network name and its signal level in dBm.
 */
package com.soldalio.devices.ui.adapter

data class WifiInfo(
    val ssid: String,
    val level: Int
)

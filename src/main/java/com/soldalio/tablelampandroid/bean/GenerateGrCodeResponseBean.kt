/*
 * Immutable record of a session's id and status, an optional token, and a pad's IP, three port
 * strings, MAC address and name.
 */
package com.soldalio.tablelampandroid.bean

data class GenerateGrCodeResponseBean(
    val session_id: String,
    val status: String,
    val token: String?,
    val padIp: String,
    val padIpPortch0: String,
    val padIpPortch1: String,
    val padIpPortch2: String,
    val macAddress: String,
    val padName: String
)

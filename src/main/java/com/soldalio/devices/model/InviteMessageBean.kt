/*
 * Serializable invite message with an id, content, a creation text and an integer status, each
 * with a default.
 */
package com.soldalio.devices.model

import java.io.Serializable

data class InviteMessageBean(
    val id: Int = 0,
    val content: String = "",
    val create_at: String = "",
    val status: Int = 0
) : Serializable

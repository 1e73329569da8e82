/*
 * Serializable wrapper around a list of invite messages, so the whole reply can be passed along as
 * one object.
 */
package com.soldalio.devices.model

import java.io.Serializable

data class InviteMessageResponse(
    val data: List<InviteMessageBean>
) : Serializable

/*
 * Member list wrapper that falls back to an empty list when it is built without one.
 */
package com.soldalio.devices.model

data class LightMemberListResponse(
    val list: List<LightMemberItem> = emptyList()
)

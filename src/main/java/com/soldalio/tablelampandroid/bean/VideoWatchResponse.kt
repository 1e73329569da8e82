/*
 * Gson maps the matching JSON keys onto these device, query field and permission values, each
 * nullable.
 */
package com.soldalio.tablelampandroid.bean

import com.google.gson.annotations.SerializedName

data class VideoWatchResponse(
    @SerializedName("deviceID") val deviceID: String?,
    @SerializedName("queryField") val queryField: String?,
    @SerializedName("permission") val permission: Int?
)

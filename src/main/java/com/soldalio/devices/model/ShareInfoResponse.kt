/*
 * Holds the share_info array of ShareInfoItem entries, defaulting to an empty list.
 */
package com.soldalio.devices.model

import com.google.gson.annotations.SerializedName

data class ShareInfoResponse(
    @SerializedName("share_info")
    val shareInfoList: List<ShareInfoItem> = emptyList()
)

package com.soldalio.tablelampandroid.bean

import com.google.gson.annotations.SerializedName

/**
 * SerializedName pins each JSON key, so renaming a property keeps the mapping; every field is
 * nullable.
 */
data class LiveUrlResponse(
    @SerializedName("playUrlsNCh0") val playUrlsNCh0: PlayUrls?,
    @SerializedName("playUrlsNCh1") val playUrlsNCh1: PlayUrls?,
    @SerializedName("portalHlsUrl") val portalHlsUrl: String?,
    @SerializedName("portalRtcUrl") val portalRtcUrl: String?,
    @SerializedName("onlineState") val onlineState: Boolean?,
    @SerializedName("disabled") val disabled: Boolean?,
    @SerializedName("publishUrlExpired") val publishUrlExpired: Long?,
) {
    /**
     * Only rtmp is mutable; the other URLs are fixed once built.
     */
    data class PlayUrls(
        @SerializedName("rtmp") var rtmp: String?,
        @SerializedName("flv") val flv: String?,
        @SerializedName("hls") val hls: String?,
        @SerializedName("webrtc") val webrtc: String?
    )
}

/*
 * Gson-mapped live-stream address response: two channels of PlayUrls (rtmp, flv, hls, webrtc
 * strings), plus portal URLs and state flags, all nullable.
 */
package com.soldalio.tablelampandroid.bean

import com.google.gson.annotations.SerializedName

data class LiveUrlResponse(
    @get:JvmName("playUrlsNCh0Value")
    @SerializedName("playUrlsNCh0") val playUrlsNCh0: PlayUrls?,
    @get:JvmName("playUrlsNCh1Value")
    @SerializedName("playUrlsNCh1") val playUrlsNCh1: PlayUrls?,
    @SerializedName("portalHlsUrl") val portalHlsUrl: String?,
    @SerializedName("portalRtcUrl") val portalRtcUrl: String?,
    @SerializedName("onlineState") val onlineState: Boolean?,
    @SerializedName("disabled") val disabled: Boolean?,
    @SerializedName("publishUrlExpired") val publishUrlExpired: Long?,
) {
    fun getPlayUrlsNCh0(): PlayUrls? = playUrlsNCh0
    fun getPlayUrlsNCh1(): PlayUrls? = playUrlsNCh1

    data class PlayUrls(
        @get:JvmName("rtmpValue")
        @SerializedName("rtmp") var rtmp: String?,
        @SerializedName("flv") val flv: String?,
        @SerializedName("hls") val hls: String?,
        @SerializedName("webrtc") val webrtc: String?
    ) {
        /**
         * Same renaming trick as above, applied to the mutable rtmp property.
         */
        fun getRtmp(): String? = rtmp
    }
}

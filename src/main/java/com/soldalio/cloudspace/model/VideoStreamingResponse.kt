/*
 * Fastjson maps a playback reply onto these classes: a total playtime plus per-day records, with
 * status typed Any? to accept any JSON type.
 */
package com.soldalio.cloudspace.model

import com.alibaba.fastjson.annotation.JSONField

data class VideoStreamingResponse(
    @JSONField(name = "status")
    val status: Any?,

    @JSONField(name = "message")
    val message: String?,

    @JSONField(name = "data")
    val data: VideoStreamingData?
) {
    data class VideoStreamingData(
        @JSONField(name = "total_playtime")
        val total_playtime: String?,

        @JSONField(name = "list")
        val list: List<DayRecordInfo>?
    )

    data class DayRecordInfo(
        @JSONField(name = "create day")
        val create_day: String?,

        @JSONField(name = "playtime")
        val playtime: String?
    )
}

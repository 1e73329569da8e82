/*
 * Data classes mirror a nested video-list reply; videos sit at data?.list?.list, beside a count,
 * with optional per-channel file details.
 */
package com.soldalio.cloudspace.model

data class VideoListResponse(
    val status: Int?,
    val message: String?,
    val data: VideoListData?
) {

    data class VideoListData(
        val list: VideoInfoWrap?
    )

    data class VideoInfoWrap(
        val count: Int,
        val list: List<VideoInfo>
    )

    data class VideoInfo(
        val id: String,
        val title: String,
        val image: String?,
        val type: String,
        val create_at: String,
        val preview: String?,
        val playtime: String,
        var share_url: String,
        val ch0: ChannelInfo? = null,
        val ch1: ChannelInfo? = null
    )

    data class ChannelInfo(
        val file_size: String?,
        val source_url: String?
    )
}

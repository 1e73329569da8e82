/*
 * Models the JSON reply of a live-video status check, with Gson mapping each snake_case key onto
 * its field. All fields are nullable, so a key absent from the reply leaves its field null.
 */
package com.soldalio.tablelampandroid.bean

import com.google.gson.annotations.SerializedName

data class CheckLiveVideoStatus(
    //返回状态
    @SerializedName("status") val status: Int?,
    //返回信息说明
    @SerializedName("message") val message: String?,
    //返回数据
    @SerializedName("data") val data: VideoStatus?,
) {
    /**
     * Only streamStatus and videoSwitchStatus are var, so only those two can be changed after
     * parsing.
     */
    data class VideoStatus(
        //视频流状态(开\关)
        @SerializedName("device_stream_status")
        var streamStatus: Int?,
        //音视频开关(开\关)
        @SerializedName("video_watch") var videoSwitchStatus: Int?,
        //设备人头检测
        @SerializedName("device_head_det") val deviceHeadDet: Int?,
        //系统更新状态(开\关)
        @SerializedName("update_state") val updateState: Int?,
    ) {
        /**
         * Each switch uses 1 for on and 0 for off. Compare fields against these constants, noting
         * that a null field matches neither.
         */
        companion object {
            // 音视频开关:开
            const val SWITCHER_STATUS_ON = 1

            // 音视频开关:关
            const val SWITCHER_STATUS_OFF = 0

            // 视频流:开
            const val STREAM_STATUS_ON = 1

            // 视频流:关
            const val STREAM_STATUS_OFF = 0

            // 系统更新状态:开
            const val DEVICE_UPDATE_STATUS_ON = 1

            // 系统更新状态:关
            const val DEVICE_UPDATE_STATUS_OFF = 0

            // 人头检测:开
            const val DEVICE_HEAD_STATUS_ON = 1

            // 人头检测:关
            const val DEVICE_HEAD_STATUS_OFF = 0
        }
    }
}

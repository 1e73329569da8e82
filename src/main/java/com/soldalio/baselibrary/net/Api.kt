/*
 * Gathers the server endpoints as constants: REST paths built on BASE_URL, some with a %s slot
 * that callers must fill before sending, plus upload, websocket and TTS hosts that switch to their
 * test- hosts only when BASE_URL contains "test-". A const val cannot hold a computed if, so those
 * switched URLs are plain vals, evaluated once when the object is first used.
 */
package com.soldalio.baselibrary.net

object Api {
    const val BASE_URL = "https://api.vendor.example"

    /**
     * The current BASE_URL has no "test-" part, so this and every other switched URL take their
     * else branch.
     */
    val BASE_URL_UPLOAD = if (BASE_URL.contains("test-")) "https://test-edu.vendor.example" else "https://edu.vendor.example"

    //查询剪题次数
    const val CHECK_CUTTING_TIMES = "${BASE_URL}/api/v1/devices/%s/ai-quota"

    //查询获取SP设备信息
    const val DEVICE_INFO_URL = "${BASE_URL}/api/v1/devices/%s/info"

    //查询列表设备信息
    const val DEVICE_LIST = "${BASE_URL}/api/v1/devices"

    //查询VIP信息
    const val QUERY_VIP = "${BASE_URL}/api/v1/devices/%s/vip-info"
    const val AUTO_GET_POSITION = "${BASE_URL}/api/v1/algorithm/questions/auto-crop"

    /**
     * 刷题
     */
    val WEBSOCKET_URL =
        if (BASE_URL.contains("test-")) "wss://test-open.vendor.example/ws/v1/solve/socratic"
        else "wss://open.vendor.example/ws/v1/solve/socratic"

    /**
     * 解析
     */

    val ANALYSIS_WEBSOCKET_URL = if (BASE_URL.contains("test-")) "wss://test-open.vendor.example/ws/v1/solve/explain" else "wss://open.vendor.example/ws/v1/solve/explain"

    /**
     * 语音识别
     */
    val AUDIO_WEBSOCKET_URL = if (BASE_URL.contains("test-")) "wss://test-open.vendor.example/ws/v1/asr/one-sentence" else "wss://open.vendor.example/ws/v1/asr/one-sentence"

    /* 合成TTS*/
    val TTS_SYNTHESIZE = if (BASE_URL.contains("test-")) "https://test-open.vendor.example/api/v1/tts/synthesize" else "https://open.vendor.example/api/v1/tts/synthesize"
    const val REQUEST_SUCCESS="200"
}

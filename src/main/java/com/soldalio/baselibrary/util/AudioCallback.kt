/*
 * Audio result callbacks; both have empty defaults, so implementers override only what they need.
 */
package com.soldalio.baselibrary.util

/**
 * 音频相关回调
 */
interface AudioCallback {
    fun onAudioError(error: String,tag :String) {}
    fun onAudioReady(audioFilePath: String,tag :String) {}
}

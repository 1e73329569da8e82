/*
 * Bridges recording callbacks from PadInputAudioManager to the chat activity. Start and stop
 * switch activity.currentInputMode between 1 and 0 and refresh the input UI. Volume and
 * cancel-state updates drive the voiceWaveRealTime view. Raw audio chunks go to the view model
 * only while the mode is 1.
 */
package com.soldalio.tablelampandroid.ui.activity.ai

import android.util.Log

import com.soldalio.tablelampandroid.databinding.ActivityChatPadMutiPicBySocketBinding
import com.soldalio.tablelampandroid.utils.PadInputAudioManager

import java.io.File

// 语音输入回调（onStartRecord/onStopRecord等）
class PadChatMutiPicAudioListener(private val activity: PadChatMutiPicBySocketActivity) : PadInputAudioManager.AudioListener {
    override fun onStartRecord() {
        activity.currentInputMode = 1
        activity.updateInputModeUi()
    }

    override fun onStopRecord(isCancel: Boolean) {
        activity.currentInputMode = 0
        activity.updateInputModeUi()
        if (isCancel) {
            // Only a cancelled stop calls cancelAudioRecognition; a normal stop leaves the view
            // model's recognition alone.
            activity.viewmodel?.cancelAudioRecognition()
        }
    }

    override fun onVolumeChange(volume: Float) {
        activity.binding.voiceWaveRealTime.setVolumeLevel(volume)
    }

    override fun onCancelStateChanged(isCancel: Boolean) {
        activity.isCanceling = isCancel
        activity.binding.voiceWaveRealTime.setCancelState(isCancel)
    }

    override fun sendAudio(file: File, recordTime: Long) {
        Log.e("", "${file.path},$recordTime")
        // The file path and duration are only logged; the view model is told to stop audio and is
        // not given the file.
        activity.viewmodel?.stopAudio()
    }

    override fun onAudioData(data: ByteArray) {
        // onStopRecord resets the mode to 0, so chunks that arrive after a stop are dropped.
        if (activity.currentInputMode == 1) {
            activity.viewmodel?.sendAudioData(data, false)
        }
    }
}

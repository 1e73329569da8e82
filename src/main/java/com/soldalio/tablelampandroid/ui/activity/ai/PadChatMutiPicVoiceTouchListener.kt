/*
 * Extends PadInputAudioManager's touch handling for the pad chat screen. A press without
 * record-audio permission requests that permission and is consumed. Otherwise any playing chat
 * audio and Mp3Util playback are stopped before the parent's recording logic runs.
 */
package com.soldalio.tablelampandroid.ui.activity.ai

import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.soldalio.baselibrary.util.Mp3Util
import com.soldalio.baselibrary.util.PermissionUtils
import com.soldalio.tablelampandroid.net.websocket.AudioWebSocketManager
import com.soldalio.tablelampandroid.utils.PadInputAudioManager

// 处理平板语音输入的触摸事件
class PadChatMutiPicVoiceTouchListener(
    private val activity: PadChatMutiPicBySocketActivity,
    tvVoiceReal: TextView,
    tvTimer: TextView,
    llVoice: RelativeLayout,
    audioWebSocketManager: AudioWebSocketManager,
    audioListener: PadChatMutiPicAudioListener
) : PadInputAudioManager(tvVoiceReal, tvTimer, llVoice, audioWebSocketManager, audioListener) {

    // 重写触摸事件：适配平板语音输入逻辑
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // 语音权限检查
        if (event.action == MotionEvent.ACTION_DOWN &&
            !PermissionUtils.hasPermission(activity, PermissionUtils.permissionRecordAudio.toList())
        ) {
            // Only ACTION_DOWN is checked, so later events of the same gesture still pass through
            // to the parent.
            activity.requestPermissions(activity.REQUEST_RECORD_AUDIO_AND_STORAGE, true,
                PermissionUtils.permissionRecordAudio.toList())
            return true // 拦截事件
        }
        // 停止音频播放
        activity.chatAdapter?.stopAudioPlaying()
        // Playback is stopped on every touch event of the gesture, before the parent sees it.
        Mp3Util.stop()
        // 调用父类触摸逻辑
        return super.onTouch(v, event)
    }
}

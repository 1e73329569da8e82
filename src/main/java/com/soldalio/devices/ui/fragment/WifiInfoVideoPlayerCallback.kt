/*
 * Handles events from a VLCPlayerView. Time and position updates are ignored. An error is logged
 * and shown as a toast, and the end of playback is only logged.
 */
package com.soldalio.devices.ui.fragment

import com.soldalio.baselibrary.ui.view.player.VLCPlayerView
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.toast.ToastUntil

/**
 * 视频播放器回调实现
 *
 * 处理视频播放过程中的事件回调，包括播放错误、播放完成等情况。
 * 当视频播放失败时，会显示相应的错误提示；当视频播放完成时，会记录播放结束日志。
 *
 * @property view VLCPlayerView 视频播放器视图，用于获取上下文显示Toast
 * @see VLCPlayerView.VLCPlayerViewCallback 播放器回调接口
 */
class WifiInfoVideoPlayerCallback(private val view: VLCPlayerView) : VLCPlayerView.VLCPlayerViewCallback {

    override fun onTimeChanged(currentTime: Long) {
        // 进度回调：此处不需要处理
    }

    override fun onPositionChanged(position: Float) {
        // 位置回调：此处不需要处理
    }

    /**
     * The toast uses the player view's own context, so this callback needs no separate context.
     */
    override fun onError() {
        LogUtil.e("WifiInfoFragment", "视频播放错误")
        // 提示用户视频播放失败
        ToastUntil.showToast(view.context, "视频播放失败")
    }

    override fun onPlaybackEnded() {
        LogUtil.d("WifiInfoFragment", "视频播放结束")
    }
}

/*
 * Wraps a ScreenRecordHelper built from the same activity and listener, and forwards each call to
 * it unchanged. Requesting permission, handling its result and stopping all behave exactly as in
 * ScreenRecordHelper.
 */
package com.soldalio.tablelampandroid.recorder

import android.app.Activity
import android.content.Intent

/**
 * 录屏的备用入口：系统没有录屏授权界面时由 ScreenRecordManager 使用，录制本身交给 ScreenRecordHelper
 */
class SpecialScreenRecordHelper(activity: Activity, listener: OnVideoRecordListener) {

    /**
     * 录屏回调，与 ScreenRecordHelper 的相同
     */
    interface OnVideoRecordListener : ScreenRecordHelper.OnVideoRecordListener

    private val helper = ScreenRecordHelper(activity, listener)

    /**
     * 申请录屏授权，授权结果经 onActivityResult 返回后开始录屏
     */
    fun requestMediaProjection() = helper.startRecord()

    /**
     * The host activity must forward its onActivityResult here, or recording never starts.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        helper.onActivityResult(requestCode, resultCode, data)

    /**
     * 停止录屏并保存
     */
    fun stopRecorder() = helper.stopRecord()
}

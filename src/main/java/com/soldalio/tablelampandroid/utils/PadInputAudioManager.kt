/*
 * Turns a press-and-hold gesture on a TextView into a voice recording. ACTION_DOWN schedules
 * message 101 on a Handler, which starts an AEC recorder writing a .wav file. Message 104 then
 * re-posts itself every 50 ms to pass the latest volume to the listener and to force-stop the
 * recording after 60 seconds. On release, message 103 either discards a clip that is too short or
 * hands the file and a rounded duration to AudioListener.sendAudio. If the finger was dragged into
 * the cancel zone, message 102 stops the recording and deletes the file instead. onTouch and the
 * Handler share isPress, isLeaveCancel, pressTime and recordFile, while currentVolume is written
 * by the recorder callback and read by message 104.
 */
package com.soldalio.tablelampandroid.utils

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PermissionUtils
import com.soldalio.baselibrary.util.VibrationUtil
import com.soldalio.baselibrary.util.toast.ToastUntil
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.net.websocket.AudioWebSocketManager

import java.io.File

/**
 * 音频输入管理器
 */
open class PadInputAudioManager(
    holdSayView: TextView,
    val tvTip: TextView?,
    val parentLayout: ViewGroup?,
    val audioWebSocketManager: AudioWebSocketManager? = null,
    val listener: AudioListener
) : View.OnTouchListener {

    /**
     * 使用 AEC 处理的音频录制器
     */
    private var aecRecorder: AecAudioRecorder? = null
    /**
     * The .wav target for the current gesture. Message 101 creates it, an early release sets it
     * back to null, and a cancelled or too-short recording deletes it.
     */
    private var recordFile: File? = null
    /**
     * 当前录制的音量（由 AecAudioRecorder 更新）
     */
    @Volatile
    private var currentVolume = 0.0

    private val context = holdSayView.context
    /**
     * The cast requires holdSayView to belong to an Activity context; any other context type makes
     * construction throw.
     */
    private val activity = context as Activity

    /**
     * True from an accepted ACTION_DOWN until release or the 60-second timeout. MOVE and UP events
     * are ignored while it is false, so a gesture already ended by the timeout does not send a
     * second stop.
     */
    private var isPress = false
    /**
     * 按下时间
     */
    private var pressTime: Long = 0

    // 是否处于上滑取消状态
    private var isLeaveCancel = false
    /**
     * Assigned in init after the recorder exists. Message codes are 101 start, 102 cancel, 103 end
     * and 104 volume tick.
     */
    private val handler: Handler
    init {
        holdSayView.setOnTouchListener(this)
        // 初始化 AEC 录音器
        aecRecorder = AecAudioRecorder(object : AecAudioRecorder.RecorderListener {
            // Each processed chunk goes straight to the listener without buffering, on whatever
            // thread the recorder calls back on.
            override fun onAudioData(data: ByteArray) {
                // AEC 处理后的 PCM 数据
                listener.onAudioData(data)
            }

            override fun onVolumeChange(volume: Double) {
                // 更新当前音量，供更新音量消息使用
                currentVolume = volume
            }

            // Errors are only logged and no recording state is reset, so a later message 103 still
            // runs its length check on whatever file exists.
            override fun onError(msg: String) {
                LogUtil.e("PadInputAudioManager", "Recorder error: $msg")
            }
        })
        // The no-argument Handler binds to the looper of the constructing thread, so this class
        // must be built on a thread that has a Looper.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    // 开始录音
                    101 -> {
                        // 如果已经在录音，先停止
                        aecRecorder?.stopRecording()
                        // onStartRecord fires even when the permission check below fails and no
                        // recording starts.
                        listener.onStartRecord()
                        isLeaveCancel = false
                        val root = File(CookieUtil.VOICE_MP3)
                        if (!root.exists()) {
                            root.mkdir()
                        }
                        recordFile = File(root, "audio${System.currentTimeMillis()}.wav")
                        
                        // 使用 AEC 处理的录音器开始录音
                        if (PermissionUtils.hasPermission(activity, "android.permission.RECORD_AUDIO")) {
                            // recordFile was assigned just above, so the non-null assertion holds
                            // here.
                            aecRecorder?.startRecording(recordFile!!)
                        }
                        // 开始更新音量
                        sendEmptyMessage(104)
                    }

                    // 取消录音
                    102 -> {
                        aecRecorder?.stopRecording()
                        listener.onStopRecord(true)

                        // Stops the volume loop before the file is deleted.
                        removeMessages(104)
                        recordFile?.delete()
                    }

                    // 录音结束
                    103 -> {
                        aecRecorder?.stopRecording()
                        listener.onStopRecord(false)
                        // Removing pending 104 ticks ends the 50 ms loop, so no timeout check runs
                        // after a normal stop.
                        removeMessages(104)
                        // wav 文件头约44字节，真实音频通常 > 100 字节
                        if (recordFile == null || recordFile!!.length() < 100 || (System.currentTimeMillis() - pressTime) < 1000) {
                            // Rejects the clip if the file is under 100 bytes or the press lasted
                            // under 1000 ms. pressTime is set at ACTION_DOWN, so the 50 ms start
                            // delay counts toward that second.
                            Toast.makeText(activity.applicationContext, "\u5f55\u97f3\u65f6\u95f4\u592a\u77ed", Toast.LENGTH_SHORT).show()
                            recordFile?.delete()
                            // Returning from handleMessage skips sendAudio.
                            return
                        }
                        recordFile?.let {
                            // The duration is rounded to the nearest second, measured from the
                            // press. For example, 2600 ms gives (2600+500)/1000 = 3, and 2400 ms
                            // gives 2.
                            listener.sendAudio(
                                it,
                                (System.currentTimeMillis() - pressTime + 500) / 1000
                            )
                        }
                    }

                    // 更新音量
                    104 -> {
                        // The 60-second cap is checked on each 50 ms tick, so the forced stop
                        // lands within about one tick of the limit.
                        if (System.currentTimeMillis() - pressTime >= 60000) {
                            // Clearing isPress here makes the later ACTION_UP return early, so the
                            // timeout's stop message is the only one sent.
                            isPress = false
                            holdSayView.isSelected = false
                            tvTip?.visibility = View.GONE
                            // 超时结束录音
                            if (isLeaveCancel) {
                                sendEmptyMessage(102)
                            } else {
                                listener.onCancelStateChanged(false)
                                // Once the timeout resets the cancel state, it ends like a normal
                                // release and goes through the same length check and sendAudio.
                                sendEmptyMessage(103)
                            }
                        } else {
                            // 使用 AEC 处理后的实时音量
                            val volume = currentVolume.toFloat()
                            LogUtil.e("InputAudioManager", "volumeScale: $volume")
                            // Each tick re-posts itself after 50 ms, giving about 20 updates a
                            // second until message 102 or 103 removes it.
                            listener.onVolumeChange(volume)

                            when {
                                volume < 0.2 -> {

                                }

                                volume < 0.4 -> {

                                }

                                volume < 0.5 -> {

                                }

                                else -> {

                                }
                            }
                            //处理完音量回调后才会执行下面的更新音量
                            sendEmptyMessageDelayed(104, 50)
                        }
                    }

                    else -> {
                    }
                }
            }
        }
    }



    /**
     * TouchEvent监听
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Non-TextView views are not handled, and returning false passes the event on.
        if (v !is TextView) {
            return false
        }
        PermissionUtils.checkAudioPermission(v.context)
        if (v.visibility != View.VISIBLE) {
            return false
        }

        // The view is disabled for 200 ms after each release, so a new press in that window is
        // ignored here.
        if (!v.isEnabled) {
            return false
        }

        // Returning false on ACTION_DOWN leaves the gesture unconsumed, so no further events of
        // that gesture reach this listener.
        if (!PermissionUtils.hasPermission(activity, PermissionUtils.permissionRecordAudio.toList())) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The connection check only applies when a websocket manager was supplied.
                if (audioWebSocketManager != null && !audioWebSocketManager.isConnected()) {
                    ToastUntil.showToast(activity.applicationContext, "\u8bed\u97f3\u670d\u52a1\u5668\u672a\u8fde\u63a5,\u8bf7\u7a0d\u540e\u91cd\u8bd5")
                    return false
                }
                isPress = true
                isLeaveCancel = false
                // 震动反馈
                if (parentLayout != null) {
                    VibrationUtil.vibrate(parentLayout.context, 80)
                    parentLayout.setBackgroundResource(R.drawable.shape_chat_voice_press)
                }
                v.isSelected = true
                // Both the too-short check and the 60-second cap measure from this moment.
                pressTime = System.currentTimeMillis()
                // 延迟开始录音
                if (!handler.hasMessages(101)) {
                    // The 50 ms delay lets a quick tap be cancelled before recording starts. The
                    // hasMessages guard keeps a second DOWN from queuing another start.
                    handler.sendEmptyMessageDelayed(101, 50)
                }
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (!isPress) {
                    return false
                }
                // While the start is still pending, moves are consumed but the cancel zone is not
                // evaluated.
                if (handler.hasMessages(101)) {
                    return true
                }
                val localDisplayMetrics = DisplayMetrics()
                activity.windowManager.defaultDisplay.getMetrics(localDisplayMetrics)
                val canCancel = if (parentLayout != null) {
                    val location = IntArray(2)
                    parentLayout.getLocationOnScreen(location)
                    // The cancel zone is more than 70 px above the parent's top edge. With the
                    // parent's top at y=1500, the gesture cancels once rawY < 1430.
                    event.rawY < location[1] - 70
                } else {
                    // Without a parent, anything above the bottom fifth of the display counts. On
                    // a 2000 px display, that means rawY < 1600.
                    event.rawY < localDisplayMetrics.heightPixels * 4 / 5
                }
                if (canCancel) {
                    parentLayout?.setBackgroundResource(R.drawable.shape_chat_voice_cancle)
                    isLeaveCancel = true
                    // The listener and the UI are updated on every move event, not only when the
                    // state flips.
                    listener.onCancelStateChanged(true)
                    tvTip?.text = "\u677e\u5f00\u53d6\u6d88"
                    tvTip?.visibility = View.VISIBLE
                } else {
                    isLeaveCancel = false
                    listener.onCancelStateChanged(false)
                    parentLayout?.setBackgroundResource(R.drawable.shape_chat_voice_press)
                    tvTip?.text = "\u677e\u5f00\u53d1\u9001\uff0c\u4e0a\u6ed1\u53d6\u6d88"
                    tvTip?.visibility = View.VISIBLE
                }
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!isPress) {
                    return false
                }
                isPress = false
                v.isSelected = false
                // If released before message 101 ran, the start is dropped and recordFile is
                // nulled. Message 103 then finds no file and shows the toast, and onStopRecord
                // still fires although onStartRecord never did.
                if (handler.hasMessages(101)) {
                    handler.removeMessages(101)
                    recordFile = null
                }
                tvTip?.visibility = View.GONE
                // 防抖
                v.isEnabled = false
                // Re-enables the view after 200 ms. The safe cast keeps the lambda independent of
                // the outer smart cast.
                handler.postDelayed({ (v as? TextView)?.isEnabled = true }, 200)
                // 上滑松开取消录音，否则结束录音
                if (isLeaveCancel) {
                    // A cancel skips onCancelStateChanged(false); the listener last saw true from
                    // ACTION_MOVE.
                    handler.sendEmptyMessage(102)
                    return true
                }
                listener.onCancelStateChanged(false)
                handler.sendEmptyMessage(103)
            }
        }
        // Other actions, such as extra pointers, are consumed without effect.
        return true
    }


    /**
     * sendAudio is the only member without a default body, so implementers must provide it.
     */
    interface AudioListener {
        fun onStartRecord() {}

        fun onStopRecord(isCancel: Boolean) {}

        /**
         *
         * @param file 音频
         * @param recordTime 音频时长
         */
        fun sendAudio(file: File, recordTime: Long)

        fun onAudioData(data: ByteArray) {}

        fun onVolumeChange(volume: Float){}

        fun onCancelStateChanged(isCancel: Boolean) {}
    }
}

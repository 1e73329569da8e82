/*
 * Turns a hold-to-talk TextView into a press-and-hold voice recorder: touches on the view send
 * messages to a Handler, and the Handler starts, cancels or finishes a WAV recording made by an
 * AecAudioRecorder. A press schedules the start 150 ms later, and dragging above the parent layout
 * arms cancellation. On release the clip is either deleted or handed to the AudioListener with its
 * length in seconds. While recording, the Handler polls every 50 ms for the volume that the
 * recorder callback stores, and it ends the take itself after 60 s. The touch code and the Handler
 * share isPress, isLeaveCancel, startTime and recordFile, and both restore the parent layout's
 * children and background when a take ends.
 */
package com.soldalio.tablelampandroid.utils

import android.app.Activity
import android.graphics.Color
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
import com.soldalio.tablelampandroid.R

import java.io.File

open class InputAudioManager(
    holdSayView: TextView,
    val tvTip: TextView?,
    val parentLayout: ViewGroup?,
    val listener: AudioListener
) : View.OnTouchListener {

    /**
     * The cast requires holdSayView to carry an Activity context, otherwise construction throws
     * ClassCastException.
     */
    private val activity: Activity = holdSayView.context as Activity
    /**
     * True while the finger is in the cancel zone; read at release and at the 60 s limit to choose
     * message 102 (delete) over 103 (send).
     */
    private var isLeaveCancel = false
    @Volatile private var currentVolume = 0.0

    init {
        holdSayView.setOnTouchListener(this)
    }

    /**
     * Audio chunks pass straight to the listener, but volume is only stored here and reaches the
     * listener through the 104 polling loop.
     */
    private val aecRecorder = AecAudioRecorder(object : AecAudioRecorder.RecorderListener {
        override fun onAudioData(data: ByteArray) {
            listener.onAudioData(data)
        }

        override fun onVolumeChange(volume: Double) {
            currentVolume = volume
        }

        override fun onError(msg: String) {
            LogUtil.e("InputAudioManager", "Recorder error: $msg")
        }
    })

    private var recordFile: File? = null
    private var pressTime = 0L
    /**
     * Set when recording really starts, not at the press; the 1 s minimum, the 60 s limit and the
     * reported duration are all measured from it.
     */
    private var startTime: Long = 0

    // Message codes: 101 start record, 102 cancel record, 103 end record, 104 update volume
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                101 -> {
                    // Any take still running is stopped first so the recorder is never started
                    // twice.
                    if (aecRecorder.isRecording) {
                        stopRecording()
                    }
                    listener.onStartRecord()
                    isLeaveCancel = false
                    val dir = File(CookieUtil.VOICE_MP3)
                    // mkdir creates only the last directory level, so the parent of this path must
                    // already exist.
                    if (!dir.exists()) dir.mkdir()
                    recordFile = File(dir, "audio" + System.currentTimeMillis() + ".wav")

                    startRecording(recordFile!!)
                    sendEmptyMessage(104)
                }

                102 -> {
                    listener.onStopRecord()
                    // Removing 104 ends the volume loop, and the partial file is deleted.
                    stopRecording()
                    removeMessages(104)
                    recordFile?.delete()
                }

                103 -> {
                    // If the release came before 101 fired, nothing was recorded, so this message
                    // does nothing and shows no short-clip toast.
                    if (!aecRecorder.isRecording) return
                    listener.onStopRecord()
                    stopRecording()
                    removeMessages(104)
                    // A clip is sent only if the file holds at least 100 bytes and at least 1000
                    // ms have passed since startTime; otherwise the short-recording toast shows
                    // and the file is deleted.
                    if (recordFile != null && recordFile!!.length() >= 100 && System.currentTimeMillis() - startTime >= 1000) {
                        if (recordFile != null) {
                            // Duration is rounded to the nearest second: 2499 ms gives
                            // (2499+500)/1000 = 2 and 2500 ms gives 3. Because the check above
                            // requires 1000 ms, the minimum value sent is 1.
                            listener.sendAudio(recordFile!!, (System.currentTimeMillis() - startTime + 500) / 1000)
                        }
                    } else {
                        Toast.makeText(activity.applicationContext, "说话时间太短", Toast.LENGTH_SHORT).show()
                        recordFile?.delete()
                    }
                }

                104 -> {
                    // After 60 s the recording ends as if released: the clip is sent, or dropped
                    // in the cancel state; the button's press state and label are reset first.
                    if (System.currentTimeMillis() - startTime >= 60 * 1000) {
                        // Clearing isPress makes the later ACTION_UP return early, so the touch
                        // path does not send a second end message.
                        isPress = false
                        holdSayView.isSelected = false
                        holdSayView.setText(R.string.tab_hold_say)
                        holdSayView.setTextColor(Color.parseColor("#FF111111"))
                        tvTip?.visibility = View.GONE
                        listener.onCancelStateChanged(false)
                        parentLayout?.let {
                            for (i in 0 until it.childCount) {
                                if (it.getChildAt(i) != holdSayView.parent && it.getChildAt(i).id != R.id.view_line) {
                                    it.getChildAt(i).visibility = View.VISIBLE
                                }
                            }
                        }
                        parentLayout?.setBackgroundResource(R.drawable.shape_rect_white)
                        // Returning here also stops 104 from being rescheduled.
                        sendEmptyMessage(if (isLeaveCancel) 102 else 103)
                        return
                    }

                    // The loop reschedules itself only while recording, and 102 and 103 remove any
                    // pending 104.
                    if (aecRecorder.isRecording) {
                        val volumeScale = currentVolume.toFloat()
                        LogUtil.e("InputAudioManager", "volumeScale: $volumeScale")
                        listener.onVolumeChange(volumeScale)
                        sendEmptyMessageDelayed(104, 50)
                    }
                }
            }
        }
    }

    private fun startRecording(file: File) {
        startTime = System.currentTimeMillis()
        aecRecorder.startRecording(file)
    }

    private fun stopRecording() {
        aecRecorder.stopRecording()
        currentVolume = 0.0
    }

    private var isPress = false
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Other view types are not consumed.
        if (v !is TextView) return false
        // Every event, moves included, goes through the permission call. If the listed permissions
        // aren't held, or the view is hidden or disabled, the event is not consumed.
        PermissionUtils.checkAudioPermission(v.context)
        if (v.visibility != View.VISIBLE || !v.isEnabled || !PermissionUtils.hasPermission(
                activity, PermissionUtils.permissionRecordAudio.toList()
            )
        ) return false

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isPress = true
                isLeaveCancel = false
                parentLayout?.let {
                    VibrationUtil.vibrate(it.context, 80)
                    it.setBackgroundResource(R.drawable.shape_chat_voice_press)
                    for (i in 0 until it.childCount) {
                        if (it.getChildAt(i) != v.parent) {
                            it.getChildAt(i).visibility = View.INVISIBLE
                        }
                    }
                }
                v.isSelected = true
                v.text = ""
                tvTip?.text = "松开发送，上滑取消"
                tvTip?.visibility = View.VISIBLE
                pressTime = System.currentTimeMillis()
                // The 150 ms delay means a quick tap removes 101 on release, so recording never
                // starts; hasMessages prevents queueing a second start.
                if (!handler.hasMessages(101)) {
                    handler.sendEmptyMessageDelayed(101, 150) //150 ms == 0.15 s
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (!isPress) return false
                // While the start is still pending, moves are consumed without checking the cancel
                // zone.
                if (handler.hasMessages(101)) return true
                
                val wm = activity.windowManager
                val outMetrics = DisplayMetrics()
                wm.defaultDisplay.getMetrics(outMetrics)

                var isCancel = false
                if (parentLayout != null) {
                    val location = IntArray(2)
                    parentLayout.getLocationOnScreen(location)
                    // The cancel zone starts more than 100 px above the layout's top on screen:
                    // with the top at y=1800, a finger above y=1700 cancels.
                    if (event.rawY < location[1] - 100) {
                        isCancel = true
                    }
                } else {
                    // Without a parent layout, the upper four-fifths of the screen cancels: on a
                    // 2000 px display, rawY below 1600.
                    if (event.rawY < outMetrics.heightPixels * 4 / 5) {
                        isCancel = true
                    }
                }

                // Each move re-evaluates the position, so sliding back down clears the cancel
                // state. onCancelStateChanged fires on every move, not only on changes.
                if (isCancel) {
                    parentLayout?.setBackgroundResource(R.drawable.shape_chat_voice_cancle)
                    isLeaveCancel = true
                    listener.onCancelStateChanged(true)
                    tvTip?.text = "松开取消"
                    tvTip?.visibility = View.VISIBLE
                } else {
                    isLeaveCancel = false
                    listener.onCancelStateChanged(false)
                    parentLayout?.setBackgroundResource(R.drawable.shape_chat_voice_press)
                    tvTip?.text = "松开发送，上滑取消"
                    tvTip?.visibility = View.VISIBLE
                }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Ignored when the 60 s auto-stop has already cleared isPress.
                if (!isPress) return false
                isPress = false
                v.isSelected = false
                if (handler.hasMessages(101)) {
                    handler.removeMessages(101)
                }
                tvTip?.visibility = View.GONE
                
                // For 200 ms, onTouch rejects new presses because it returns false for disabled
                // views.
                v.isEnabled = false
                handler.postDelayed({ v.isEnabled = true }, 200)
                
                // Release follows the cancel state tracked while moving: it cancels when the
                // cancel hint was showing, otherwise it sends.
                if (isLeaveCancel) {
                    // Unlike the send branch, this branch leaves send_button hidden.
                    handler.sendEmptyMessage(102)
                    parentLayout?.let {
                        for (i in 0 until it.childCount) {
                            if (it.getChildAt(i) != v.parent &&
                                it.getChildAt(i).id != R.id.send_button &&
                                it.getChildAt(i).id != R.id.view_line
                            ) {
                                it.getChildAt(i).visibility = View.VISIBLE
                            }
                        }
                    }
                } else {
                    listener.onCancelStateChanged(false)
                    handler.sendEmptyMessage(103)
                    parentLayout?.let {
                        for (i in 0 until it.childCount) {
                            if (it.getChildAt(i) != v.parent && it.getChildAt(i).id != R.id.view_line) {
                                it.getChildAt(i).visibility = View.VISIBLE
                            }
                        }
                    }
                }
                v.setText(R.string.tab_hold_say)
                v.setTextColor(Color.parseColor("#FF111111"))
                parentLayout?.setBackgroundResource(R.drawable.shape_rect_white)
            }
        }
        // Handled actions are consumed so that the view keeps receiving the rest of the gesture.
        return true
    }

    /**
     * Only sendAudio and toggleVoice have no default and must be implemented. Handler-driven
     * callbacks run on its Looper thread, while onAudioData comes from the recorder callback.
     */
    interface AudioListener {
        fun onStartRecord() {}
        fun onStopRecord() {}
        fun onCancelStateChanged(isCancel: Boolean) {}
        fun onVolumeChange(volume: Float) {}
        fun onAudioData(data: ByteArray) {}
        /**
         * The file is not deleted after this call; recordTime is the rounded seconds from message
         * 103.
         */
        fun sendAudio(file: File, recordTime: Long)
        fun toggleVoice(isOpen: Boolean)
    }
}

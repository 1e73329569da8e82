/*
 * Each press-and-hold on the button becomes one streamed speech session. The isHolding,
 * isCanceling and hasSentAudio flags are reset at every accepted press. They link the touch events
 * and the recorder's audio callback to that one session. The recorder is created once and reused
 * for every press, each time with a new cache file.
 */
package com.soldalio.tablelampandroid.ui.activity.ai

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.net.websocket.AudioWebSocketManager
import com.soldalio.tablelampandroid.utils.AecAudioRecorder
import java.io.File

/**
 * 按住说话
 * While the button is held, microphone audio streams to the speech WebSocket as one session; the
 * release ends the session, and a slide upward before the release cancels it. The recognised text
 * comes back through the manager's own callback.
 */
class HoldSayTouchListener(
    private val context: Context,
    private val txtHoldSay: TextView,
    private val tvThinking: TextView,
    private val layoutRealTimeInput: View,
    private val audioManager: AudioWebSocketManager?,
    private val callback: Callback
) {

    interface Callback {
        fun onStartRecording()
        fun onStartSpeaking(localId: String)
        fun onConnectSuccess()
        fun onError(error: String)
        fun onSpeechRecongnized()
        fun onTextRecongnized(text: String)
    }

    companion object {
        private const val TAG = "HoldSayTouchListener"
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * This is 80 dp in pixels. For example, at density 3.0 the finger must rise more than 240 px
     * before a release cancels.
     */
    private val cancelDistance = 80 * context.resources.displayMetrics.density
    private var downY = 0f
    private var isCanceling = false
    private var isHolding = false
    private var hasSentAudio = false
    private var recordFile: File? = null

    private val recorder = AecAudioRecorder(object : AecAudioRecorder.RecorderListener {
        override fun onAudioData(data: ByteArray) {
            val manager = audioManager ?: return
            // Read before sendAudio, so only the first chunk of a press can trigger
            // onStartSpeaking. If the request id is still null at that point, onStartSpeaking is
            // never called for this press.
            val isFirst = !hasSentAudio
            manager.sendAudio(data)
            hasSentAudio = true
            val requestId = manager.getCurrentRequestId()
            if (isFirst && requestId != null) {
                // Posted to the main looper so that Callback code touching views runs on the UI
                // thread, whichever thread delivers the audio.
                mainHandler.post { callback.onStartSpeaking(requestId) }
            }
        }

        override fun onVolumeChange(volume: Double) {
        }

        override fun onError(msg: String) {
            mainHandler.post { callback.onError(msg) }
        }
    })

    fun getTouchListener(): View.OnTouchListener = View.OnTouchListener { _, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.rawY
                startHolding()
            }
            MotionEvent.ACTION_MOVE -> if (isHolding) {
                // rawY grows downward on the screen, so downY minus rawY is the upward travel. For
                // example, 300 px of travel at density 3.0 exceeds 240 and switches the text to
                // the cancel hint.
                setCanceling(downY - event.rawY > cancelDistance)
            }
            MotionEvent.ACTION_UP -> if (isHolding) finishHolding(isCanceling)
            // A gesture taken over by a parent view counts as a cancel.
            MotionEvent.ACTION_CANCEL -> if (isHolding) finishHolding(true)
        }
        // Returning true for every event, ACTION_DOWN included, keeps the MOVE and UP events of
        // the gesture coming to this listener.
        true
    }

    private fun startHolding() {
        val manager = audioManager
        // On this path isHolding stays false, so the MOVE and UP events of the same press are
        // ignored.
        if (manager == null || !manager.isConnected()) {
            // Reconnects for the next press; this one records nothing.
            manager?.connect()
            callback.onError("语音服务未连接")
            return
        }
        callback.onConnectSuccess()
        isHolding = true
        isCanceling = false
        hasSentAudio = false
        txtHoldSay.setText(R.string.tab_hold_say_release)
        tvThinking.text = "正在记录你的声音哦"
        tvThinking.visibility = View.VISIBLE
        layoutRealTimeInput.visibility = View.VISIBLE
        // The recorder also writes a WAV copy; only the streamed audio is used, so it is deleted
        // on release.
        recordFile = File(context.cacheDir, "hold_say_${System.currentTimeMillis()}.wav")
        recorder.startRecording(recordFile!!)
        callback.onStartRecording()
    }

    private fun setCanceling(canceling: Boolean) {
        // Skips redundant text updates while the finger stays on the same side of the threshold.
        if (canceling == isCanceling) return
        isCanceling = canceling
        txtHoldSay.setText(if (canceling) R.string.tab_hold_say_cancel else R.string.tab_hold_say_release)
    }

    private fun finishHolding(cancel: Boolean) {
        // Cleared first, so any further events of this gesture do nothing.
        isHolding = false
        recorder.stopRecording()
        recordFile?.delete()
        recordFile = null
        txtHoldSay.setText(R.string.tab_hold_say)
        tvThinking.visibility = View.GONE
        layoutRealTimeInput.visibility = View.GONE
        // A press released before any audio was sent is cancelled even without a slide, as with a
        // very short tap.
        if (cancel || !hasSentAudio) {
            audioManager?.cancelCurrentSession()
            LogUtil.d(TAG, "按住说话已取消")
        } else {
            audioManager?.stopAudio()
            callback.onSpeechRecongnized()
        }
    }
}

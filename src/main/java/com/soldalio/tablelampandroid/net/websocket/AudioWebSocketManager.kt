/*
 * Streams microphone PCM audio over one WebSocket to a speech recognition service and hands the
 * results to a callback on the main thread. The singleton owns a single client: connect() opens
 * it, onOpen sends an auth message and starts a heartbeat loop on the main looper, and onClose
 * schedules reconnects. sendAudio runs an energy-based voice check, opens a session with a "start"
 * message, queues amplified frames and ends the session with "finish" after silence. Session
 * commands and audio pass through a bounded queue that one background thread drains, so they leave
 * in order; auth and heartbeat messages skip that queue. Incoming JSON is dispatched by its "type"
 * field.
 */
package com.soldalio.tablelampandroid.net.websocket

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.net.Api
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import java.net.URI
import java.nio.ByteBuffer
import java.util.LinkedList
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

/**
 * 语音助手WebSocket管理器
 * 用于实时语音识别和语音助手功能
 */
class AudioWebSocketManager private constructor() {

    companion object {
        private const val TAG = "AudioWebSocket"

        private const val RECONNECT_INTERVAL = 5000L // 重连间隔5秒
        private const val MAX_RECONNECT_ATTEMPTS = 5 // 最大重连次数
        /**
         * Given in milliseconds but passed to the client in seconds, so 10000 becomes a 10 s
         * lost-connection check.
         */
        private const val CONNECTION_TIMEOUT = 10000 // 连接超时10秒
        private const val HEARTBEAT_INTERVAL = 20000L // 心跳间隔20秒（毫秒）

        /**
         * Volatile makes the instance written under the lock visible to threads that read it
         * without locking in the first null check.
         */
        @Volatile
        private var INSTANCE: AudioWebSocketManager? = null

        fun getInstance(): AudioWebSocketManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AudioWebSocketManager().also { INSTANCE = it }
            }
        }
    }

    private var webSocketClient: WebSocketClient? = null
    private val gson = Gson()
    private val isConnecting = AtomicBoolean(false)
    private val isConnected = AtomicBoolean(false)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One shared instance so that disconnect() can cancel a pending retry with removeCallbacks.
     */
    private val reconnectRunnable = Runnable { connect() }
    /**
     * connect() sets this to true and disconnect() sets it to false; onClose reads it to decide
     * whether to retry.
     */
    private var shouldReconnect = true
    private var reconnectAttempts = 0
    /**
     * Renames the generated getter on the JVM so it does not clash with the explicit
     * getCurrentRequestId() below.
     */
    @get:JvmName("currentRequestIdValue")
    var currentRequestId: String? = null
        private set
    fun getCurrentRequestId(): String? = currentRequestId

    /**
     * Time of the last frame judged as voice, used for the silence timeout.
     */
    private var lastVoiceTime: Long = 0

    // 发送队列与发送线程，保证会话、音频与指令按序发送
    private val sendQueue = LinkedBlockingQueue<Any>(200)

    private var callback: AudioWebSocketCallback? = null

    /**
     * Blocks on take(). A ByteArray goes out as a binary frame and a String as a text frame. The
     * loop ends only on interrupt; init starts it.
     */
    private val sendThread = Thread {
        while (true) {
            try {
                val item = sendQueue.take()
                // Items taken while disconnected are thrown away, not put back, so audio queued
                // before a drop is lost.
                if (!isConnected.get()) continue
                when (item) {
                    is ByteArray -> {
                        LogUtil.e(TAG, "发送音频数据: " + item.size)
                        webSocketClient?.send(item)
                    }
                    is String -> {
                        LogUtil.d(TAG, "发送指令: $item")
                        webSocketClient?.send(item)
                    }
                }
            } catch (e: InterruptedException) {
                LogUtil.e(TAG, "发送线程中断: ${e.message}")
                break
            } catch (e: Exception) {
                LogUtil.e(TAG, "发送数据异常: ${e.message}")
            }
        }
    }

    /**
     * 初始化并连接WebSocket
     */
    fun connect() {
        // Returns while an attempt is in flight or a link is open, so repeated calls do not create
        // a second client.
        if (isConnecting.get() || isConnected.get()) {
            return
        }

        isConnecting.set(true)
        // Turns retries back on in case an earlier disconnect() cleared them.
        shouldReconnect = true
        try {
            val uri = URI(Api.AUDIO_WEBSOCKET_URL)
            val headers: MutableMap<String, String> = LinkedHashMap()

            LogUtil.d(TAG, "开始连接: ${Api.AUDIO_WEBSOCKET_URL}")

            // Each call builds a new client and replaces the reference to the previous one.
            webSocketClient = object : WebSocketClient(uri, headers) {
                override fun onOpen(handshakedata: ServerHandshake?) {
                    LogUtil.d(TAG, "连接成功")
                    isConnecting.set(false)
                    isConnected.set(true)
                    // Resets the counter so a later drop gets the full five retries again.
                    reconnectAttempts = 0

                    // 发送验证消息
                    sendAuthenticationMessage()

                    // 启动心跳机制
                    startHeartbeat()

                }

                override fun onMessage(message: String?) {
                    // 处理文本消息
                    LogUtil.d(TAG, "收到消息: $message")
                    message?.let { handleTextMessage(it) }
                }

                // Binary replies are passed to the base class and get no handling here.
                override fun onMessage(bytes: ByteBuffer?) {
                    // 处理二进制消息
                    super.onMessage(bytes)
                }

                override fun onClose(code: Int, reason: String?, remote: Boolean) {
                    LogUtil.d(TAG, "连接关闭: code=$code, reason=$reason")
                    isConnecting.set(false)
                    isConnected.set(false)
                    // Locks on the manager, as sendAudio does, so the next voice frame after a
                    // reconnect opens a new session.
                    synchronized(this@AudioWebSocketManager) {
                        currentRequestId = null
                    }
                    mainHandler.post {
                        callback?.onDisconnect(code, reason ?: "")
                    }

                    // 尝试重连
                    if (shouldReconnect && reconnectAttempts < MAX_RECONNECT_ATTEMPTS) {
                        // Runs connect() on the main thread after 5 s. The counter counts
                        // scheduled retries: after five closes in a row without an onOpen, it
                        // reaches 5 and no more are scheduled.
                        mainHandler.postDelayed(reconnectRunnable, RECONNECT_INTERVAL)
                        reconnectAttempts++
                    }
                }

                // Only reports the error. Connection flags are reset in onClose.
                override fun onError(ex: Exception?) {
                    LogUtil.e(TAG, "连接错误: ${ex?.message}")
                    mainHandler.post {
                        callback?.onError(ex ?: Exception("连接错误"))
                    }
                }
            }


            webSocketClient?.connectionLostTimeout = CONNECTION_TIMEOUT / 1000
            // The library connects on its own thread and returns at once; the outcome arrives
            // through onOpen, onError or onClose.
            webSocketClient?.connect()

        } catch (e: Exception) {
            LogUtil.e(TAG, "初始化失败: ${e.message}")
            // Clears the flag so a later connect() can try again. This path schedules no retry.
            isConnecting.set(false)
            mainHandler.post {
                callback?.onError(e)
            }
        }
    }

    /**
     * 发送验证消息
     */
    private fun sendAuthenticationMessage() {
        // Sent directly through sendMessage from the socket's callback thread, not through
        // sendQueue. The stored login token is included, and device_id is added only when the
        // stored mode string ends with "&&2".
        try {
            // 从SharedPreferences获取用户信息
            val json = JsonObject().apply {
                addProperty("type", "connect")
                addProperty("token", RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN))
                if (RxSPTool.getString("lastUserMode").endsWith("&&2")) {
                    addProperty("device_id", PubShareUtil.getDeviceId())
                }
            }

            val message = json.toString()
            sendMessage(message)
            LogUtil.d(TAG, "发送验证消息")

        } catch (e: Exception) {
            LogUtil.e(TAG, "发送验证消息失败: ${e.message}")
            mainHandler.post {
                callback?.onAuthenticationFailed("发送验证消息失败: ${e.message}")
            }
        }
    }

    /**
     * 断开连接
     */
    fun disconnect() {
        // Cleared before close() so that the onClose this triggers does not schedule a retry. The
        // heartbeat ends by itself once the connection reports closed.
        shouldReconnect = false
        mainHandler.removeCallbacks(reconnectRunnable)
        try {
            webSocketClient?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 启动心跳机制
     */
    private fun startHeartbeat() {
        // Removes any earlier loop first, so a reconnect does not run two heartbeat chains.
        stopHeartbeat()
        mainHandler.postDelayed(heartbeatRunnable, HEARTBEAT_INTERVAL)
        LogUtil.d(TAG, "心跳已启动，每20s发送一次")
    }

    /**
     * 心跳任务
     */
    private val heartbeatRunnable = object : Runnable {
        override fun run() {
            // The loop reschedules itself only while connected. After a close the chain stops, and
            // the next onOpen restarts it.
            if (isConnected()) {
                sendHeartbeat()
                mainHandler.postDelayed(this, HEARTBEAT_INTERVAL)
            }
        }
    }

    /**
     * 停止心跳机制
     */
    private fun stopHeartbeat() {
        mainHandler.removeCallbacks(heartbeatRunnable)
        LogUtil.d(TAG, "心跳已停止")
    }

    /**
     * 发送心跳消息
     */
    private fun sendHeartbeat() {
        try {
            val json = JsonObject().apply {
                addProperty("type", "heartbeat")
            }
            val message = json.toString()
            sendMessage(message)
            LogUtil.d(TAG, "发送心跳: $json")
        } catch (e: Exception) {
            LogUtil.e(TAG, "发送心跳失败: ${e.message}")
        }
    }

    /**
     * 发送消息
     */
    fun sendMessage(message: String): Boolean {
        return try {
            if (!isConnected()) {
                LogUtil.e(TAG, "WebSocket 未连接")
                return false
            }
            webSocketClient?.send(message)
            LogUtil.d(TAG, "发送消息: $message")
            true
        } catch (e: Exception) {
            LogUtil.e(TAG, "发送消息失败: ${e.message}")
            false
        }
    }

    /**
     * 发送二进制音频数据，根据VAD自动开始/结束会话
     * @param data PCM音频数据
     * @param enableVad 是否启用端点检测
     */
    fun sendAudio(data: ByteArray, enableVad: Boolean = false) {
        // Frames that arrive while disconnected are dropped and not pre-rolled.
        if (!isConnected.get()) return

        // Shares the manager lock with stopAudio, cancelCurrentSession and onClose, so session
        // state changes in one order.
        synchronized(this) {
            // With VAD off, rms stays 0 and isVoice is not used.
            val rms = if (enableVad) calculateRMS(data) else 0.0
            // 会话进行中使用较低的阈值判断是否是语音段
            val isVoice = rms > if (currentRequestId != null) VAD_STOP_THRESHOLD else VAD_THRESHOLD
            // Hysteresis: opening a session needs RMS above 400, while an open session counts
            // anything above 200 as voice. For example, a frame with RMS 300 cannot start a
            // session but does keep one alive.
            if (enableVad) {
                LogUtil.d(TAG, " isVoice=$isVoice, rms=$rms")
                if (currentRequestId == null) {
                    // 当前无活跃会话
                    if (isVoice) {
                        // 检测到语音开始
                        mainHandler.post {
                            callback?.onVoiceStart()
                        }
                        // Queues "start" before any audio, so the server gets start, then the
                        // pre-roll frames, then the current frame.
                        startNewSession()
                        lastVoiceTime = System.currentTimeMillis()

                        // 发送预滚动缓冲数据 给所有预缓冲块加5倍音量
                        while (preRollBuffer.isNotEmpty()) {
                            // Drains the buffer oldest first, up to 3 frames recorded just before
                            // the voice onset.
                            preRollBuffer.poll()?.let { pre ->
                                val amplifiedPre = amplifyPCMData(pre, 5.0f)
                                sendQueue.offer(amplifiedPre)
                            }
                        }

                        // 发送当前帧 对当前帧加5倍音量
                        val amplifiedData = amplifyPCMData(data, 5.0f)
                        sendQueue.offer(amplifiedData)
                    } else {
                        // 尚未开始录音，缓存到预滚动队列
                        preRollBuffer.offer(data)
                        // Keeps the last 3 frames: a fourth offer makes the size 4, and the oldest
                        // is polled off.
                        if (preRollBuffer.size > MAX_PRE_ROLL_CHUNKS) {
                            preRollBuffer.poll()
                        }
                    }
                } else {
                    // 已在录音中，检查超时
                    preRollBuffer.clear() // 录音中不使用预滚动缓冲
                    if (isVoice) {
                        lastVoiceTime = System.currentTimeMillis()
                        // 发送当前帧 对当前帧加5倍音量
                        val amplifiedData = amplifyPCMData(data, 5.0f)
                        sendQueue.offer(amplifiedData)
                    } else {
                        // Silence must last over 1000 ms since the last voice frame. The frame
                        // that trips the timeout is not sent, and stopAudio re-enters the same
                        // lock, which the JVM allows.
                        if (System.currentTimeMillis() - lastVoiceTime > SILENCE_TIMEOUT) {
                            LogUtil.d(TAG, "静音超时")
                            stopAudio()
                        } else {
                            // 未超时，继续发送静音帧 对静音帧加5倍音量
                            val amplifiedData = amplifyPCMData(data, 5.0f)
                            sendQueue.offer(amplifiedData)
                            LogUtil.d(TAG, "未超时，发送静音帧")
                        }

                    }
                }
            } else {
                // 不使用VAD，直接发送
                if (currentRequestId == null) startNewSession()
                // 对当前帧加5倍音量
                val amplifiedData = amplifyPCMData(data, 5.0f)
                // Without VAD, a session ends only through stopAudio or cancelCurrentSession.
                sendQueue.offer(amplifiedData)
            }
        }
    }

    /**
     * 取消当前会话（丢弃已录音频）
     * 会清理发送队列中所有二进制音频并向服务端发送结束指令
     */
    fun cancelCurrentSession() {
        // Removes only ByteArray items. A queued "start" is kept, so the server still gets start
        // and finish for a cancelled session. Frames the send thread has already taken are not
        // recalled.
        synchronized(this) {
            // 清理队列中所有未发送的音频数据（按 ByteArray 类型过滤）
            val it = sendQueue.iterator()
            while (it.hasNext()) {
                val elem = it.next()
                if (elem is ByteArray) {
                    it.remove()
                }
            }

            // Sends the same "finish" command as stopAudio. Only the unsent audio differs.
            if (currentRequestId != null) {
                LogUtil.d(TAG, "取消会话: $currentRequestId")
                val cancel = JsonObject().apply {
                    addProperty("type", "finish")
                }
                sendQueue.offer(cancel.toString())
                currentRequestId = null
            }
        }
    }
    /**
     * RMS thresholds on raw signed 16-bit samples, measured before the 5x amplification.
     */
    private val VAD_THRESHOLD = 400.0
    private val VAD_STOP_THRESHOLD = 200.0
    private val SILENCE_TIMEOUT = 1000L

    // 预滚动缓冲，用于捕捉语音开始瞬间的音频
    private val preRollBuffer = LinkedList<ByteArray>()
    /**
     * Limit on the pre-roll size, checked after each offer.
     */
    private val MAX_PRE_ROLL_CHUNKS = 3

    /**
     * 对PCM音频数据进行音量放大
     * @param data PCM音频数据（16位）
     * @param multiple 音量放大倍数
     * @return 放大后的PCM音频数据
     */
    private fun amplifyPCMData(data: ByteArray, multiple: Float): ByteArray {
        // Treats data as little-endian 16-bit samples. A trailing odd byte stays 0 in the output,
        // since only size/2 samples are written. For example, bytes 0x10,0x00 (16) become 80,
        // which is 0x50,0x00.
        val amplifiedData = ByteArray(data.size)
        val sampleCount = data.size / 2

        for (i in 0 until sampleCount) {
            // 每次处理2个字节（16位PCM数据）
            val byteIndex = i * 2
            // The low byte is masked to 0..255 and the high byte keeps its sign through the shift,
            // so toShort() recovers the signed sample.
            val sample = (data[byteIndex].toInt() and 0xFF) or (data[byteIndex + 1].toInt() shl 8)

            // 放大音量并防止溢出
            var amplifiedSample = (sample.toShort() * multiple).toInt()
            // Clips instead of wrapping: 8000 * 5 = 40000 becomes 32767, and -8000 * 5 becomes
            // -32768.
            if (amplifiedSample > Short.MAX_VALUE) {
                amplifiedSample = Short.MAX_VALUE.toInt()
            } else if (amplifiedSample < Short.MIN_VALUE) {
                amplifiedSample = Short.MIN_VALUE.toInt()
            }

            // 写回放大后的数据
            val amplified = amplifiedSample.toShort()
            // Writes the sample back low byte first, matching the read order.
            amplifiedData[byteIndex] = (amplified.toInt() and 0xFF).toByte()
            amplifiedData[byteIndex + 1] = (amplified.toInt() shr 8 and 0xFF).toByte()
        }

        return amplifiedData
    }

    /**
     * 停止语音输入，结束会话
     */
    fun stopAudio() {
        // Does nothing when no session is open, so repeated calls queue only one "finish".
        synchronized(this) {
            if (currentRequestId != null) {
                LogUtil.d(TAG, "结束会话: $currentRequestId")
                val end = JsonObject().apply {
                    addProperty("type", "finish")
                }
                sendQueue.offer(end.toString())
                currentRequestId = null
            }
        }
    }

    /**
     * The caller must hold the manager lock; the only caller is sendAudio inside its synchronized
     * block. The random UUID goes to the server as wss_request_id.
     */
    private fun startNewSession() {
        val newRequestId = UUID.randomUUID().toString()
        currentRequestId = newRequestId
        LogUtil.d(TAG, "开始新会话: $newRequestId")
        val start = JsonObject().apply {
            addProperty("type", "start")
            addProperty("wss_request_id", newRequestId)
        }
        sendQueue.offer(start.toString())
    }

    /**
     * Short times Short is an Int, and 32768² = 1,073,741,824 still fits. For samples 300 and
     * -300: sum 180000, divided by 2 gives 90000, and the root is 300. Empty or 1-byte input
     * divides by 0 and gives NaN, which compares false and so counts as silence.
     */
    private fun calculateRMS(audioData: ByteArray): Double {
        var sum = 0.0
        for (i in 0 until audioData.size step 2) {
            if (i + 1 >= audioData.size) break // 越界保护
            val sample =
                ((audioData[i].toInt() and 0xFF) or (audioData[i + 1].toInt() shl 8)).toShort()
            sum += sample * sample
        }
        return Math.sqrt(sum / (audioData.size / 2))
    }

    /**
     * 处理文本消息
     */
    private fun handleTextMessage(text: String) {
        // Parses on the socket thread and dispatches on the main thread. The request id falls back
        // from wss_request_id to tag to "". Text that fails to parse posts onError.
        try {
            // 解析JSON消息
            val jsonResponse = gson.fromJson(text, JsonObject::class.java)
            val messageType = jsonResponse.get("type")?.asString
            val wssRequestId = jsonResponse.get("wss_request_id")?.asString
                ?: jsonResponse.get("tag")?.asString
                ?: ""

            // 在主线程中处理回调
            mainHandler.post {
                try {
                // "connected" fires onAuthenticationSuccess and then onConnected, so onConnected
                // means the server accepted the auth, not just that the socket opened.
                when (messageType) {
                    "connected" -> {
                        // 验证成功
                        val sessionId = jsonResponse.get("session_id")?.asString ?: ""
                        val message = jsonResponse.get("message")?.asString ?: "连接验证成功"
                        LogUtil.d(TAG, "连接验证成功: sessionId=$sessionId, message=$message")
                        callback?.onAuthenticationSuccess(sessionId, message)
                        callback?.onConnected()
                    }

                    "error" -> {
                        // 验证失败
                        val errorMessage =
                            jsonResponse.get("message")?.asString ?: "未知错误"
                        LogUtil.w(TAG, "error")
                        // Every "error" message is reported as an auth failure, whatever its
                        // cause.
                        callback?.onAuthenticationFailed(errorMessage)
                    }

                    "asr_result" -> (jsonResponse.get("text")?.asString ?: "").let { text ->
                        val isFinal = jsonResponse.get("is_final")?.asBoolean ?: false
                        LogUtil.d(
                            TAG,
                            "收到文本块: text=$text, isFinal=$isFinal, tag='$wssRequestId'"
                        )
                        // isFinal defaults to false when the field is missing.
                        callback?.onMessage(text, wssRequestId, isFinal)
                        if (isFinal) {
                            LogUtil.d(TAG, "文本流传输完成: $wssRequestId")
                        }
                    }

                    else -> {
                        LogUtil.w(TAG, "未知消息类型: $messageType")
                    }
                }
                } catch (e: Exception) {
                    // Catches field type errors raised inside the posted block, such as asString
                    // on a non-primitive value.
                    LogUtil.e(TAG, "解析消息失败: ${e.message}")
                    callback?.onError(e)
                }
            }

        } catch (e: Exception) {
            LogUtil.e(TAG, "解析消息失败: ${e.message}")
            mainHandler.post {
                callback?.onError(e)
            }
        }
    }

    /**
     * 设置回调
     */
    fun setCallback(callback: AudioWebSocketCallback) {
        // Holds one listener at a time; a new call replaces the old one.
        this.callback = callback
    }

    /**
     * 检查连接状态
     */
    fun isConnected(): Boolean {
        return isConnected.get()
    }

    init {
        // Starts the one send thread when the instance is built. The singleton means one thread
        // per process.
        sendThread.start()
    }


    /**
     * WebSocket回调接口
     */
    interface AudioWebSocketCallback {
        /**
         * Every method here is invoked through mainHandler.post, so each one runs on the main
         * thread.
         */
        fun onConnected()
        fun onAuthenticationSuccess(sessionId: String, message: String)
        fun onAuthenticationFailed(error: String)
        fun onMessage(text: String, requestId: String, isFinal: Boolean)
        fun onDisconnect(code: Int, reason: String)
        fun onError(ex: Exception)
        fun onVoiceStart()
    }
}

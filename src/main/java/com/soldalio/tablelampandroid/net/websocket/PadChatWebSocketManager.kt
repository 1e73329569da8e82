/*
 * Keeps one app-wide chat WebSocket open, re-authenticates on every open, sends a heartbeat from
 * the main looper and reconnects after a close or error up to three times in a row. Incoming JSON
 * frames are dispatched by their "type" field on the main thread to a single WebSocketCallback.
 * Audio chunks are buffered per dialogue id and merged into a saved file when the final chunk
 * arrives. Outgoing chat messages carry the question/answer history kept in chatHistoryList, whose
 * answers callers fill in through updateHistoryAnswer. Image and audio uploads go over HTTP and
 * report to the same callback directly from the HTTP callback threads, not through the main
 * handler, so setCallback should precede connect and any upload.
 */
package com.soldalio.tablelampandroid.net.websocket

import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.net.Api
import com.soldalio.baselibrary.net.HttpUntils
import com.soldalio.baselibrary.net.UpLoadCallBack
import com.soldalio.baselibrary.util.AppUtils
import com.soldalio.baselibrary.util.AudioCallback
import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.tablelampandroid.bean.AsrBean
import com.soldalio.tablelampandroid.bean.ChatHistory
import com.soldalio.tablelampandroid.bean.Data
import com.soldalio.tablelampandroid.bean.UpLoadImgOrMp3Bean
import com.soldalio.tablelampandroid.net.UpLoadLocalPicBean

import java.io.File
import java.io.IOException
import java.net.URI
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.text.Charsets

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

/**
 * Singleton with a private constructor; obtain it only through getInstance so that all callers
 * share one socket, one history map and one send thread.
 */
class PadChatWebSocketManager private constructor() {
    /**
     * Fixed at false here; when true, the dialogue id is taken from currentRequestTag instead of
     * the message, and only the first network image URL is sent.
     */
    val isTest: Boolean = false
    // WebSocket连接
    private var webSocketClient: WebSocketClient? = null
    /**
     * Set in connect and cleared in onOpen, onClose, onError and disconnect; it guards connect
     * against starting a second handshake.
     */
    private var isConnecting = AtomicBoolean(false)
    /**
     * This flag alone can stay true after the socket drops; isConnected() also requires the
     * client's isOpen, and most send paths check that combined result.
     */
    private var isConnected = AtomicBoolean(false)
    /**
     * Incremented in scheduleReconnect and reset only by onOpen or disconnect. After three
     * failures in a row (1, 2, 3) no further retry is scheduled, and even a manual connect that
     * then fails will not retry until a successful open or a disconnect resets the count.
     */
    private var reconnectAttempts = 0
    /**
     * Written by sendChatMessage before sending; handleTextMessage falls back to it when the
     * dialogue id field cannot be read.
     */
    var currentRequestTag: String? = null
    private val gson = Gson()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Maps a dialogue id to the (sequence, bytes) pairs received so far. It is only touched inside
     * mainHandler posts, so access is single-threaded. An entry is removed only when a final chunk
     * arrives, so a stream that never sends is_final stays buffered.
     */
    private val mp3Buffers = mutableMapOf<String, MutableList<Pair<Int, ByteArray>>>()
    // 音频发送队列：有界，防积压
    private val audioSendQueue = LinkedBlockingQueue<ByteArray>(30)
    // 常驻发送线程：从队列取帧（当前仅模拟发送，记录日志），被中断时退出
    private val sendThread = Thread {
        // Started once when the singleton is built and runs for its whole lifetime; take blocks
        // while the queue is empty, so the thread idles without spinning.
        while (true) {
            try {
                val frame = audioSendQueue.take()
                // A frame taken while disconnected is discarded without logging, so frames queued
                // before a drop are not held for the next connection.
                if (isConnected.get()) {
                    LogUtil.e(
                        "PadWebSocket",
                        "模拟发送音频数据" + frame.size
                    )
                }
            } catch (e: InterruptedException) {
                // An interrupt ends the loop for good; nothing in this class starts the thread
                // again.
                break
            } catch (e: Exception) {
                LogUtil.e("PadWebSocket", "发送音频数据异常: ${e.message}")
            }
        }
    }.apply { start() }
    // 回调接口
    private var callback: WebSocketCallback? = null
    /**
     * The explicit getChatHistoryList function below has the same JVM signature as this property's
     * getter, so the getter is renamed to avoid the clash.
     */
    @get:JvmName("chatHistoryMap")
    val chatHistoryList = LinkedHashMap<String, ChatHistory>()
    /**
     * Returns the live map, not a copy. Its insertion order is the order in which history turns
     * are sent to the server.
     */
    fun getChatHistoryList(): LinkedHashMap<String, ChatHistory> = chatHistoryList
    // 重连控制
    private var shouldReconnect = true
    /**
     * onClose and onError can both fire for one failure; this flag lets only the first of them
     * queue a delayed reconnect.
     */
    private val reconnectPending = AtomicBoolean(false)

    // 心跳机制
    private val heartbeatRunnable = object : Runnable {
        // Self-rescheduling runnable: each run sends one beat and posts itself again after 20 s.
        // Once isConnected() is false it stops rescheduling, so a dead socket ends the chain on
        // its own.
        override fun run() {
            if (isConnected()) {
                sendHeartbeat()
                mainHandler.postDelayed(this, HEARTBEAT_INTERVAL)
            }
        }
    }


    companion object {

        /**
         * Volatile so that the unsynchronized first read in getInstance sees a fully published
         * instance.
         */
        @Volatile
        private var INSTANCE: PadChatWebSocketManager? = null

        // 超时常量
        private const val CONNECTION_TIMEOUT = 30000L
        /**
         * Delay in milliseconds between a failure and the next connect attempt.
         */
        private const val RECONNECT_INTERVAL = 5000L
        /**
         * Milliseconds between heartbeats; the first beat is also delayed by this much after open.
         */
        private const val HEARTBEAT_INTERVAL = 20000L
        /**
         * Upper bound for reconnectAttempts; once it is reached, onClose and onError stop
         * scheduling reconnects.
         */
        private const val MAX_RECONNECT_ATTEMPTS = 3

        private const val JSON_MEDIA_TYPE = "application/json; charset=utf-8"
        /**
         * Content type for the JSON bodies built by buildJsonRequest.
         */
        private val JSON_MEDIA = JSON_MEDIA_TYPE.toMediaType()
        private const val PROGRESS_UPDATE_INTERVAL = 600L
        private const val OCTET_STREAM_MEDIA_TYPE = "application/octet-stream"

        /**
         * OkHttpClient（带超时）
         */
        private val defaultClient by lazy {
            // Shared client with 60-second timeouts, used for the per-image auth requests.
            OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()
        }

        /**
         * OkHttpClient（较长超时）
         */
        private val longTimeoutClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build()
        }

        /**
         * Double-checked locking: the fast path skips the lock once INSTANCE is set, and the
         * second check inside the lock stops two racing threads from each creating an instance.
         */
        fun getInstance(): PadChatWebSocketManager {

            return INSTANCE ?: synchronized(this) {
                // 双重检查锁定，确保只有一个线程能够创建实例
                INSTANCE ?: PadChatWebSocketManager().also { newInstance ->
                    INSTANCE = newInstance
                }
            }
        }
    }






    /**
     * WebSocket回调接口
     */
    interface WebSocketCallback {
        /**
         * Called for a "connected" server message, always immediately before onConnected.
         */
        fun onAuthenticationSuccess(sessionId: String, message: String)
        fun onAuthenticationFailed(error: String)
        /**
         * Fires after the server confirms authentication, not when the socket opens, so UI code
         * can treat it as ready to chat.
         */
        fun onConnected()
        /**
         * Posted to the main thread on every close of the current client, including one caused by
         * disconnect.
         */
        fun onDisconnected()
        /**
         * The tag is empty for connection-level and parse failures that have no dialogue id, and
         * is the dialogue id or request tag otherwise.
         */
        fun onError(error: String, tag: String)
        /**
         * Receives either the merged audio of a finished chunk stream (after the file save reports
         * success) or the payload of a binary frame.
         */
        fun onAudioReceived(audioData: ByteArray, tag: String)
        /**
         * Called once per text chunk, in arrival order; callers reassemble using sequence and
         * isFinal.
         */
        fun onTextChunkReceived(textChunkInfo: TextChunkInfo, tag: String) // 文本块回调
        /**
         * Called for every decoded audio chunk, before buffering has finished, so playback can
         * start early.
         */
        fun onAudioChunkReceived(audioChunkInfo: AudioChunkInfo, tag: String)
        /**
         * Called only once every image in a batch has both its auth and its upload marked
         * successful; the list carries the key and url for each file.
         */
        fun onUpLoadSuccess(upLoadLocalPicBeanList: List<UpLoadLocalPicBean>, tag: String)

        /**
         * The AsrBean is built locally with code 1 and an empty message, whatever the server
         * returned.
         */
        fun onUpLoadAudioSuccess(asrBean: AsrBean, tag: String)

        /**
         * Can fire once for each file that fails, and is called on the HTTP client's thread.
         */
        fun onUpLoadFailure(error: String, tag: String)
        /**
         * Receives parse failures as well as transport errors from the audio upload.
         */
        fun onUpLoadAudioFailure(error: String, tag: String)
    }

    /**
     * 更新历史记录中的回答
     */
    fun updateHistoryAnswer(tag: String, answer: String) {
        // Tags that are not present are ignored, so an answer can only be attached to a question
        // that sendChatMessage recorded. The stored answer is sent as an assistant turn in the
        // history of later messages.
        if (chatHistoryList.containsKey(tag)) {
            chatHistoryList[tag]?.answer = answer
        }
    }

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    fun setCallback(callback: WebSocketCallback) {
        this.callback = callback
    }

    /**
     * 连接WebSocket服务器
     */
    fun connect() {
        // A second call while a handshake is in flight or the socket is up does nothing, so
        // repeated calls cannot open parallel sockets.
        if (isConnecting.get() || isConnected.get()) {
            LogUtil.d("PadWebSocket", "WebSocket已连接或正在连接中")
            return
        }

        isConnecting.set(true)
        // Turns reconnection back on after a disconnect.
        shouldReconnect = true

        try {
            val token = RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN) ?: ""
            val myToken = if (token.isEmpty()){
                RxSPTool.getString("token")
            }else{
                token
            }
            val myVersionName = AppUtils.getVersionName();
            // A malformed URL makes the URI constructor below throw, which lands in the catch at
            // the end of this method.
            val url = Api.WEBSOCKET_URL
            LogUtil.d("PadWebSocket", "连接URL: $url")

            // 验证URL格式
            val uri = URI(url)
            // No extra handshake headers are sent; authentication happens afterwards through the
            // "connect" message.
            val headers = mutableMapOf<String, String>()
            // The overrides below run on the WebSocket library's own threads, which is why the
            // state flags are atomic and UI callbacks are posted to mainHandler.
            webSocketClient = object : WebSocketClient(uri, headers) {
                // The order matters: isConnected must be true before sendAuthenticationMessage,
                // because sendMessage refuses to send otherwise.
                override fun onOpen(handshake: ServerHandshake?) {
                    LogUtil.d("PadWebSocket", "连接成功")
                    isConnecting.set(false)
                    isConnected.set(true)
                    reconnectAttempts = 0
                    // 连接成功后发送认证消息
                    sendAuthenticationMessage()
                    // Starts the heartbeat on the main handler; any earlier chain is removed
                    // first, so reconnects do not stack heartbeats.
                    startHeartbeat()
                }

                // Null text frames are dropped; everything else goes to JSON dispatch.
                override fun onMessage(message: String?) {
                    LogUtil.d("PadWebSocket", "收到文本消息: $message")
                    message?.let {
                        handleTextMessage(it)
                    }
                }
                // Copies the buffer's remaining bytes into a fresh array before the framing is
                // parsed.
                override fun onMessage(bytes: ByteBuffer?) {
                    LogUtil.d("PadWebSocket", "收到二进制消息，大小: ${bytes?.remaining()}")
                    bytes?.let {
                        val data = ByteArray(it.remaining())
                        it.get(data)
                        handleBinaryMessage(data)
                    }
                }
                override fun onClose(code: Int, reason: String?, remote: Boolean) {
                    LogUtil.d("PadWebSocket", "连接关闭: code=$code, reason=$reason, remote=$remote")
                    // Ignores events from an old client that a later connect has replaced. After
                    // disconnect the field is null, so the close still updates the flags and
                    // notifies, but shouldReconnect is already false and no retry follows.
                    if (webSocketClient != null && webSocketClient !== this) return
                    isConnecting.set(false)
                    isConnected.set(false)

                    // 通知UI线程
                    mainHandler.post {
                        callback?.onDisconnected()
                    }

                    stopHeartbeat()

                    // 非正常关闭尝试重连
                    if (shouldReconnect && reconnectAttempts < MAX_RECONNECT_ATTEMPTS) {
                        // Both conditions are needed: shouldReconnect is false after disconnect,
                        // and the attempt cap stops endless retries against a server that is down.
                        scheduleReconnect()
                    }
                }

                override fun onError(ex: Exception?) {
                    LogUtil.e("PadWebSocket", "连接错误: ${ex?.message}")
                    // Same stale-client guard as in onClose, so an error from a replaced socket
                    // cannot clear the new connection's flags.
                    if (webSocketClient != null && webSocketClient !== this) return
                    isConnecting.set(false)
                    isConnected.set(false)

                    // 通知UI线程
                    mainHandler.post {
                        // Error from the socket itself, so no dialogue id is known and the tag is
                        // empty.
                        callback?.onError(ex?.message ?: "连接失败", "")
                    }

                    stopHeartbeat()

                    // 尝试重连
                    if (shouldReconnect && reconnectAttempts < MAX_RECONNECT_ATTEMPTS) {
                        scheduleReconnect()
                    }
                }
            }

            // 设置连接丢失超时
            webSocketClient?.connectionLostTimeout = 30

            // Returns at once; the outcome arrives through onOpen or onError. The lost-connection
            // check set above uses seconds.
            webSocketClient?.connect()

        } catch (e: Exception) {
            LogUtil.e("PadWebSocket", "创建连接失败: ${e.message}")
            isConnecting.set(false)
            // Reported straight on the caller's thread, unlike the socket callbacks, which are
            // posted to the main thread.
            callback?.onError("创建连接失败: ${e.message}", "")
        }
    }

    /**
     * 安排重连
     */
    private fun scheduleReconnect() {
        // Returns if a reconnect is already queued, so one failure counts as only one attempt.
        if (!reconnectPending.compareAndSet(false, true)) return
        // Counted when the retry is scheduled, not when it runs; with the cap at 3 the count reads
        // 1/3, 2/3 and 3/3 before retries stop.
        reconnectAttempts++
        LogUtil.d("PadWebSocket", "计划重连 ($reconnectAttempts/$MAX_RECONNECT_ATTEMPTS)")

        // The retry runs on the main thread 5 s later.
        mainHandler.postDelayed({
            // Cleared before connect so that a failure of this attempt can queue the next one.
            reconnectPending.set(false)
            // Skipped if disconnect happened during the delay or another path has already
            // connected.
            if (shouldReconnect && !isConnected.get()) {
                connect()
            }
        }, RECONNECT_INTERVAL)
    }

    /**
     * 处理文本消息
     */
    private fun handleTextMessage(text: String) {
        // Parsing happens on the socket thread; only the dispatch below is moved to the main
        // thread.
        try {
            val jsonObject = gson.fromJson(text, JsonObject::class.java)
            // A missing "type" gives null, which falls through to the unknown-type branch.
            val messageType = jsonObject.get("type")?.asString
            var dialogueId = ""
            if (isTest) {
                dialogueId = currentRequestTag ?: ""
            } else {
                // 字段取值异常时退回当前请求标识
                dialogueId = try {
                    // Uses "dialogue_id" first, then "tag", otherwise an empty string. A field
                    // that is not a string primitive, such as an explicit JSON null or an object,
                    // makes asString throw, and the id then falls back to currentRequestTag.
                    jsonObject.get("dialogue_id")?.asString ?: jsonObject.get("tag")?.asString ?: ""
                } catch (e: Exception) {
                    currentRequestTag ?: ""
                }
            }
            // All type handling runs on the main looper, which keeps mp3Buffers single-threaded
            // and lets callbacks touch UI.
            mainHandler.post {
                try {
                when (messageType) {
                    "text_chunk" -> {
                        // 处理文本流传输消息
                        val content = jsonObject.get("content")?.asString ?: ""
                        // A missing sequence becomes 0 and a missing is_final becomes false, so
                        // such chunks are treated as mid-stream.
                        val sequence = jsonObject.get("sequence")?.asInt ?: 0
                        val isFinal = jsonObject.get("is_final")?.asBoolean ?: false
                        val timestamp = jsonObject.get("timestamp")?.asDouble ?: 0.0

                        val textChunk = TextChunkInfo(
                            content = content,
                            sequence = sequence,
                            isFinal = isFinal,
                            timestamp = timestamp,
                            requestId = dialogueId
                        )

                        LogUtil.d("PadWebSocket", "收到文本块: sequence=$sequence, isFinal=$isFinal, content='$content'")
                        // The chunk is tagged with the resolved dialogue id so callers can route
                        // it to the right conversation.
                        callback?.onTextChunkReceived(textChunk, dialogueId)

                        // 如果是最后一块，可以在这里处理完整文本
                        if (isFinal) {
                            LogUtil.d("PadWebSocket", "文本流传输完成: $dialogueId")
                        }
                    }

                    "connected" -> {
                        // 处理连接验证结果消息
                        val sessionId = jsonObject.get("session_id")?.asString ?: ""
                        val msg = jsonObject.get("message")?.asString ?: "连接验证成功"

                        // Success is reported before onConnected, so the session id is available
                        // when readiness is signalled.
                        LogUtil.d("PadWebSocket", "连接验证成功: sessionId=$sessionId, message=$msg")

                        // 通知回调
                        callback?.onAuthenticationSuccess(sessionId, msg)

                        // 通知已连接
                        callback?.onConnected()
                    }

                    "error" -> {
                        // 处理认证错误
                        val errorMsg = jsonObject.get("message")?.asString ?: "未知错误"
                        // Every server "error" message is reported as an authentication failure,
                        // whether or not it came in reply to the connect message.
                        LogUtil.w("PadWebSocket", "error")
                        callback?.onAuthenticationFailed(errorMsg)
                    }
                    "audio_chunk" -> {
                        // A chunk without audio_data is silently skipped: nothing is buffered and
                        // no callback fires.
                        val audioDataBase64 = jsonObject.get("audio_data")?.asString
                        val sequence = jsonObject.get("sequence")?.asInt ?: 0
                        val isFinal = jsonObject.get("is_final")?.asBoolean ?: false
                        val audioFormat = jsonObject.get("audio_format")?.asString ?: "mp3"
                        // The format defaults to mp3 and the sample rate to 24000 when the fields
                        // are absent.
                        val sampleRate = jsonObject.get("sample_rate")?.asInt ?: 24000

                        // 直接处理创建/追加逻辑
                        if (audioDataBase64 != null) {
                            try {
                                // Invalid Base64 throws IllegalArgumentException, which the catch
                                // below reports with this dialogue id.
                                val audioBytes = Base64.decode(audioDataBase64, Base64.DEFAULT)
                                // 保存到缓冲
                                val buffer = mp3Buffers.getOrPut(dialogueId) { mutableListOf() }
                                // Chunks are kept in arrival order and sorted only when the final
                                // one arrives, so out-of-order delivery is tolerated.
                                buffer.add(Pair(sequence, audioBytes))
                                // 创建音频块信息并回调
                                val audioChunkInfo = AudioChunkInfo(
                                    audioData = audioBytes,
                                    sequence = sequence,
                                    isFinal = isFinal,
                                    audioFormat = audioFormat,
                                    sampleRate = sampleRate,
                                    requestId = dialogueId
                                )
                                // Each chunk is forwarded immediately as well as buffered, for
                                // streaming playback.
                                callback?.onAudioChunkReceived(audioChunkInfo, dialogueId)

                                // 最后一个包时保存文件
                                if (isFinal) {
                                    // 合并音频数据
                                    val sortedChunks = mp3Buffers[dialogueId]?.sortedBy { it.first } ?: mutableListOf()
                                    // Merge example: chunks arrive as seq 2 (3 bytes), seq 0 (4
                                    // bytes), seq 1 (2 bytes). After sorting they run 0, 1, 2, the
                                    // total is 9 bytes and the copy offsets are 0, 4 and 6. A
                                    // duplicate sequence number is not dropped; both copies are
                                    // written.
                                    val totalSize = sortedChunks.sumOf { it.second.size }
                                    val mergedAudio = ByteArray(totalSize)
                                    var offset = 0
                                    for (chunk in sortedChunks) {
                                        System.arraycopy(chunk.second, 0, mergedAudio, offset, chunk.second.size)
                                        offset += chunk.second.size
                                    }
                                    // 保存到文件
                                    val ext = if (audioFormat.equals("mp3", ignoreCase = true)) "mp3" else "bin"
                                    // A dialogue id "abc" gives "abc_audio.mp3"; any format other
                                    // than mp3, in any case, is saved with the .bin extension.
                                    val fileName = "${dialogueId}_audio.$ext"
                                    // The buffer entry is removed right after this call rather
                                    // than in its callbacks; the save works from the already
                                    // merged array, which the success callback passes on.
                                    FileSaveUtil.saveAiAudio(
                                        fileName,
                                        mergedAudio,
                                        dialogueId,
                                        object : AudioCallback {
                                            override fun onAudioReady(audioFilePath: String, tag: String) {
                                                LogUtil.d("PadWebSocket", "音频文件保存成功: $audioFilePath")
                                                // 回调通知音频就绪
                                                callback?.onAudioReceived(mergedAudio, tag)
                                            }
                                            override fun onAudioError(error: String, tag: String) {
                                                LogUtil.e("PadWebSocket", "音频文件保存失败: $error")
                                                callback?.onError("音频文件保存失败: $error", tag)
                                            }
                                        }

                                    )
                                    // 清理当前请求的缓冲区
                                    mp3Buffers.remove(dialogueId)
                                }
                            } catch (e: Exception) {
                                // Catches decode, merge and save-start failures for this chunk
                                // only; the other buffered chunks of the dialogue remain.
                                LogUtil.e("PadWebSocket", "解码或处理音频数据失败: ${e.message}")
                                callback?.onError("解码或处理音频数据失败: ${e.message}", dialogueId)
                            }
                        }
                    }
                    else -> {
                        // Also reached when the message has no type field.
                        LogUtil.w("PadWebSocket", "未知消息类型: $messageType")
                    }
                }
                } catch (e: Exception) {
                    // Catches failures while reading fields inside dispatch, for example a
                    // non-numeric sequence, and reports them with the resolved id.
                    LogUtil.e("PadWebSocket", "解析消息失败: ${e.message}")
                    callback?.onError("消息解析失败", dialogueId)
                }
            }
        } catch (e: Exception) {
            // Reached for text that is not a JSON object; empty text yields a null object whose
            // first access throws here. No dialogue id is known, so the tag is empty.
            LogUtil.e("PadWebSocket", "解析消息失败: ${e.message}")
            mainHandler.post {
                callback?.onError("消息解析失败", "")
            }
        }
    }

    /**
     * Frame layout: a 4-byte big-endian tag length, that many UTF-8 tag bytes, then the audio.
     * Example: 00 00 00 03 'a' 'b' 'c' followed by the payload gives tag "abc" and audio from
     * index 7 on. Frames shorter than the header or the declared tag are dropped without a log; a
     * negative length throws in the String constructor and is only logged.
     */
    private fun handleBinaryMessage(data: ByteArray) {
        try {
            // 先读标签长度
            if (data.size >= 4) {
                val tagLength = ByteBuffer.wrap(data, 0, 4).int
                if (data.size >= 4 + tagLength) {
                    val tag = String(data, 4, tagLength, Charsets.UTF_8)
                    val mp3Data = data.copyOfRange(4 + tagLength, data.size)

                    mainHandler.post {
                        callback?.onAudioReceived(mp3Data, tag)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e("PadWebSocket", "处理音频数据失败: ${e.message}")
        }
    }


    /**
     * 发送点赞或踩
     */
    fun sendGoodOrBad(dialogueId: String, content: String, score: Int) {
        // Score 0 clears both votes, score 1 clears a dislike and then sends like, and any other
        // value clears a like and then sends dislike. The comment field is always empty, and
        // content appears only in the log. A send made while disconnected returns false and is not
        // reported.
        when(score){
            0 -> {
                val userMessage = JsonObject().apply {
                    addProperty("type", "feedback")
                    addProperty("dialogue_id", dialogueId)
                    addProperty("comment", "")
                    addProperty("feedback_type", "cancel_dislike")
                }
                LogUtil.d("PadWebSocket", "发送用户消息: 点赞或踩 dialogue_id=$dialogueId,comment=$content,feedback_type=cancel_dislike")
                sendMessage(userMessage.toString())
                val userMessage2 = JsonObject().apply {
                    addProperty("type", "feedback")
                    addProperty("dialogue_id", dialogueId)
                    addProperty("comment", "")
                    addProperty("feedback_type", "cancel_like")
                }
                LogUtil.d("PadWebSocket", "发送用户消息: 点赞或踩 dialogue_id=$dialogueId,comment=$content,feedback_type=cancel_like")
                sendMessage(userMessage2.toString())
            }
            1 -> {
                val userMessage = JsonObject().apply {
                    addProperty("type", "feedback")
                    addProperty("dialogue_id", dialogueId)
                    addProperty("comment", "")
                    addProperty("feedback_type", "cancel_dislike")
                }
                LogUtil.d("PadWebSocket", "发送用户消息: 点赞或踩 dialogue_id=$dialogueId,comment=$content,feedback_type=cancel_dislike}")
                sendMessage(userMessage.toString())
                val userMessage2 = JsonObject().apply {
                    addProperty("type", "feedback")
                    addProperty("dialogue_id", dialogueId)
                    addProperty("comment", "")
                    addProperty("feedback_type", "like")
                }
                LogUtil.d("PadWebSocket", "发送用户消息: 点赞或踩 dialogue_id=$dialogueId,comment=$content,feedback_type=like")
                sendMessage(userMessage2.toString())
            }
            else -> {
                val userMessage = JsonObject().apply {
                    addProperty("type", "feedback")
                    addProperty("dialogue_id", dialogueId)
                    addProperty("comment", "")
                    addProperty("feedback_type", "cancel_like")
                }
                LogUtil.d("PadWebSocket", "发送用户消息: 点赞或踩 dialogue_id=$dialogueId,comment=$content,feedback_type=cancel_like")
                sendMessage(userMessage.toString())
                val userMessage2 = JsonObject().apply {
                    addProperty("type", "feedback")
                    addProperty("dialogue_id", dialogueId)
                    addProperty("comment", "")
                    addProperty("feedback_type", "dislike")
                }
                LogUtil.d("PadWebSocket", "发送用户消息: 点赞或踩 dialogue_id=$dialogueId,comment=$content,feedback_type=dislike")
                sendMessage(userMessage2.toString())
            }
        }
    }

    /**
     * 发送聊天消息
     * @param question 问题
     * @param tag 标识
     * @param imageUrls 图片地址列表（可选），按第一张判断是网络地址还是本地文件
     */
    fun sendChatMessage(question: String, tag: String, imageUrls: List<String>? = null) {
        // Nothing is recorded in history when disconnected; the caller gets onError with its tag
        // instead.
        if (isConnected.get()) {
            try {
                // Set first so that replies whose id field cannot be read still map to this
                // request.
                currentRequestTag = tag
                val chatMessage = JsonObject().apply {
                    addProperty("type", "user_message")
                    addProperty("user_input", question)
                    addProperty("dialogue_id", tag)
                    // 新增历史对话数据（除本次）
                    val historyArray = JsonArray()
                    // History is built before this question is added to the map, so it holds only
                    // earlier turns. Example: {t1:(Q1,A1), t2:(Q2,"")} gives user Q1, assistant
                    // A1, user Q2. Entries with empty text add no turn.
                    for (entry in chatHistoryList.values) {
                        if (entry.question.isNotEmpty()) {
                            val userMsg = JsonObject().apply {
                                addProperty("role", "user")
                                addProperty("content", entry.question)
                            }
                            historyArray.add(userMsg)
                        }
                        if (entry.answer.isNotEmpty()) {
                            val assistantMsg = JsonObject().apply {
                                addProperty("role", "assistant")
                                addProperty("content", entry.answer)
                            }
                            historyArray.add(assistantMsg)
                        }
                    }
                    add("history", historyArray)
                    LogUtil.d("PadWebSocket", "发送用户消息: history=${historyArray}")
                    // 处理图片
                    if (!imageUrls.isNullOrEmpty()) {
                        // Only the first entry decides how all images are sent.
                        val firstImage = imageUrls[0]
                        // For a network URL, test mode sends one string and normal mode sends the
                        // whole list as a JSON array, including any later entries that are local
                        // paths.
                        if (isNetworkUrl(firstImage)) {
                            // 直接添加网络图片地址
                            if (isTest) {
                                // 只放入第一条
                                add("image_url", gson.toJsonTree(firstImage))
                                LogUtil.d("PadWebSocket", "发送网络图片地址: ${imageUrls}")
                            } else {
                                // 放入全部图片地址
                                add("image_url", gson.toJsonTree(imageUrls))
                                LogUtil.d("PadWebSocket", "发送网络图片地址: ${imageUrls}")
                            }
                        } else {
                            // 将本地图片转换为base64
                            val base64Image = convertImageToBase64(firstImage)
                            // For a local path, only the first image is encoded and the rest are
                            // ignored; if encoding fails, the message still goes out as text
                            // without an image.
                            if (base64Image != null) {
                                addProperty("image_base64", base64Image)
                            } else {
                                LogUtil.w("PadWebSocket", "图片转换base64失败: $firstImage")
                            }
                        }
                    }
                }

                // 添加本地聊天历史
                val localHistory = ChatHistory(question, "", tag)
                // Re-sending with an existing tag replaces the entry with an empty answer;
                // LinkedHashMap keeps the key's original position, so history order does not
                // change.
                chatHistoryList[tag] = localHistory

                val messageStr = chatMessage.toString()
                // The Boolean result is ignored; a socket that dropped between the check above and
                // this send fails silently apart from the log.
                sendMessage(messageStr)

                LogUtil.d("PadWebSocket", "发送用户消息: type=user_message, user_input=$question, has_image=${!imageUrls.isNullOrEmpty()},message=${chatMessage}")
            } catch (e: Exception) {
                LogUtil.e("PadWebSocket", "发送消息失败: ${e.message}")
                callback?.onError("发送消息失败: ${e.message}", tag)
            }
        } else {
            callback?.onError("WebSocket未连接", tag)
        }
    }

    /**
     * 将图片转换为base64字符串
     */
    private fun convertImageToBase64(imagePath: String): String? {
        // Reads the whole file into memory before encoding, so very large images cost their full
        // size plus about a third more for the Base64 text.
        return try {
            val file = File(imagePath)
            if (!file.exists()) {
                LogUtil.e("PadWebSocket", "图片文件不存在: $imagePath")
                // A missing file returns null from inside the try without reaching the catch.
                return null
            }
            val imageBytes = file.readBytes()
            // NO_WRAP keeps the Base64 on one line so it can sit inside the JSON string as it is.
            Base64.encodeToString(imageBytes, Base64.NO_WRAP)
        } catch (e: Exception) {
            LogUtil.e("PadWebSocket", "图片转换base64失败: ${e.message}")
            null
        }
    }

    /**
     * 判断字符串是否为网络地址
     */
    private fun isNetworkUrl(url: String): Boolean {
        return url.startsWith("http://") || url.startsWith("https://")
    }

    /**
     * 发送图片上传请求
     */
    fun sendImageUpload(imageUrls: List<String>, tag: String) {
        // Unlike sendChatMessage, this sends no user_input or history and puts the request id
        // under "tag", which handleTextMessage also accepts as a fallback id.
        if (isConnected.get()) {
            try {
                val imageMessage = JsonObject().apply {
                    addProperty("type", "user_message")
                    add("image_url", gson.toJsonTree(imageUrls))
                    addProperty("tag", tag)
                }
                val messageStr = imageMessage.toString()
                sendMessage(messageStr)
                LogUtil.d("PadWebSocket", "发送图片上传请求: $imageMessage")
            } catch (e: Exception) {
                LogUtil.e("PadWebSocket", "发送图片上传请求失败: ${e.message}")
                callback?.onError("发送图片上传请求失败: ${e.message}", tag)
            }
        } else {
            callback?.onError("WebSocket未连接", tag)
        }
    }

    /**
      * 构建JSON请求
      */
    private fun buildJsonRequest(url: String, params: Map<String, Any>, tag: String): Request {
        // Params are serialized to a JSON body; only a file name is sent by the caller in this
        // class.
        val json = Gson().toJson(params)
        val tokenTemp = RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN) ?: ""
        val token = if (tokenTemp.isEmpty()){
            // Falls back to the alternate stored token, and then to an empty string, so the header
            // is always present.
            RxSPTool.getString("token") ?: ""
        }else{
            tokenTemp
        }
        val versionName = AppUtils.getVersionName()
        // Each request gets a fresh Request-Id UUID; the OkHttp tag carries the caller's tag on
        // the request.
        return Request.Builder()
            .url(url)
            .post(json.toRequestBody(JSON_MEDIA))
            .addHeader("source", "android")
            .addHeader("token", token)
            .addHeader("app_version", versionName)
            .addHeader("Request-Id", UUID.randomUUID().toString())
            .tag(tag)
            .build()
    }

    /**
     * 生成auth
     */
    fun generateAuthForUploadPics(filePathList: List<String>, tag: String) {
        // Two-phase upload: one auth request per file, in parallel, and then uploadFile once all
        // have succeeded. Each bean keeps its index as sequence. An empty list sends nothing and
        // triggers no callback.
        val upLoadLocalPicBeanList = mutableListOf<UpLoadLocalPicBean>()
        filePathList.forEachIndexed { index, filePath ->
            val upLoadLocalPicBean = UpLoadLocalPicBean(
                json = "",
                fname = "",
                filePath = filePath,
                url = "",
                sequence = index
            )
            upLoadLocalPicBeanList.add(upLoadLocalPicBean)
        }
        // One auth request per file; the responses can arrive in any order on OkHttp threads.
        for (upLoadLocalPicBean in upLoadLocalPicBeanList) {
            // 创建 JSONObject 对象
            val jsonMap = mutableMapOf<String, Any>()
            // Only the file name, not the path, is sent to obtain upload credentials.
            val fName: String = File(upLoadLocalPicBean.filePath).name
            jsonMap["fname"] = fName

            val request = buildJsonRequest(com.soldalio.tablelampandroid.net.Api.GENERATE_AUTH_FOR_UPLOAD, jsonMap,tag)
            defaultClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    // Status 2 marks a failure; since it is never 1, the all-success check stays
                    // false and this batch never reaches uploadFile.
                    upLoadLocalPicBean.generateAuthStatus = 2
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "上传失败13 ," + e.message)
                    callback?.onUpLoadFailure(e.message ?: "请求失败", tag)
                }
                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        try {
                            // Reading the body as a string consumes and closes it.
                            val responseBody = response.body?.string() ?: ""
                            Log.e("ChatHttpUtil", "responseBody length=${responseBody.length}")
                            // 解析 json 对象
                            val jsonObject = Gson().fromJson(responseBody, JsonObject::class.java)
                            // 获取 data 字段对应的子对象
                            val dataObject = jsonObject.getAsJsonObject("data")
                            // The credentials and final url are stored on the bean for uploadFile
                            // and for the success callback.
                            upLoadLocalPicBean.key = dataObject["key"].asString
                            upLoadLocalPicBean.uploadToken = dataObject["upload_token"].asString
                            upLoadLocalPicBean.url = dataObject["url"].asString
                            // The status write and the check share one lock, so only the last
                            // successful response sees every file at 1 and starts the upload
                            // exactly once. Example: with three files whose replies come in order
                            // 2, 0, 1, only file 1's callback proceeds.
                            val isAllAuthSuccess = synchronized(upLoadLocalPicBeanList) {
                                upLoadLocalPicBean.generateAuthStatus = 1
                                upLoadLocalPicBeanList.all { it.generateAuthStatus == 1 }
                            }
                            if (!isAllAuthSuccess) {
                                return
                            }
                            uploadFile(upLoadLocalPicBeanList, tag)
                        } catch (e: Exception) {
                            Log.e("ChatHttpUtil", "解析 JSON 时出错: ${e.message}")
                            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "上传失败14 ," + e.message)
                            callback?.onUpLoadFailure("请求失败: ${e.message}, tag: $tag", tag)
                        }
                    } else {
                        // Closed explicitly here because the body is never read in this branch.
                        response.close()
                        upLoadLocalPicBean.generateAuthStatus = 2
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "上传失败15 ," + response.code)
                        callback?.onUpLoadFailure("请求失败: ${response.code}, tag: $tag", tag)
                    }
                }
            })
        }
    }

    /**
     * 图片上传发送
     */
    private fun uploadFile(upLoadLocalPicBeanList: List<UpLoadLocalPicBean>, tag: String) {
        // Sends one multipart POST per file to a fixed upload host, using the key and token from
        // the auth phase; a new client is built for each file.
        for (upLoadLocalPicBean in upLoadLocalPicBeanList) {
            // 创建 OkHttpClient
            val okHttpClient = OkHttpClient()
            // 创建 请求体
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("key", upLoadLocalPicBean.key) // 服务器接收参数名字是 key
                .addFormDataPart("token", upLoadLocalPicBean.uploadToken)
                .addFormDataPart(
                    "file",
                    upLoadLocalPicBean.filePath,
                    File(upLoadLocalPicBean.filePath).asRequestBody("application/octet-stream".toMediaTypeOrNull())
                )
                .build()
            // 创建 请求
            val request = Request.Builder()
                .url("https://up-z1.qiniup.com")
                .post(requestBody)
                .tag(tag)
                .build()
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    upLoadLocalPicBean.upLoadStatus = 2
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "上传失败")
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "上传失败16 ," + e.message)
                    callback?.onUpLoadFailure(e.message ?: "请求失败", tag)
                }

                override fun onResponse(call: Call, response: Response) {
                    // Closed first because the body is not needed; the status code can still be
                    // read afterwards.
                    response.close()
                    if (response.isSuccessful) {
                        // Same lock-and-check pattern as the auth phase, so onUpLoadSuccess fires
                        // once for the whole list, and only after every upload has succeeded.
                        val isAllUpLoadSuccess = synchronized(upLoadLocalPicBeanList) {
                            upLoadLocalPicBean.upLoadStatus = 1
                            upLoadLocalPicBeanList.all { it.upLoadStatus == 1 }
                        }
                        if (!isAllUpLoadSuccess) {
                            return
                        }
                        callback?.onUpLoadSuccess(upLoadLocalPicBeanList, tag)
                    } else {
                        // A failed file blocks the batch's success callback permanently; failure
                        // is reported once for each failed file.
                        upLoadLocalPicBean.upLoadStatus = 2
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "上传失败17 ," + response.code)
                        callback?.onUpLoadFailure("请求失败: ${response.code}, tag: $tag", tag)
                    }
                }
            })
        }
    }

    /**
     * Uploads a recorded audio file for recognition with file_type "2". The recognized text comes
     * back through onUpLoadAudioSuccess, wrapped in an AsrBean.
     */
    fun sendAudioUpload(audioPath: String, tag: String) {
        val params = mutableMapOf<String, String>()
        params["file_type"] = "2"
        val file = File(audioPath)
        HttpUntils.upLoadFile(
            params,
            "https://api.service.example/api/v1/algorithm/files/recognize",
            file.absolutePath,
            object : UpLoadCallBack {
                override fun upLoadSuccess(savePath: String, response: String) {
                    try {
                        // parseObject returns null on malformed JSON instead of throwing; the null
                        // then makes the non-null assertion below throw.
                        val beans = parseObject(response, UpLoadImgOrMp3Bean::class.java)
                        try {
                            // A missing data or content throws NullPointerException here, which is
                            // reported as an upload audio failure.
                            val data = Data(
                                content = beans?.data?.content!!
                            )
                            // Code 1 and an empty message are set locally, whatever the server
                            // sent.
                            val newAsrBean = AsrBean(
                                code = 1,
                                data = data,
                                message = ""
                            )
                            callback?.onUpLoadAudioSuccess(newAsrBean, tag)
                        } catch (e: Exception) {
                            LogUtil.e("PadWebSocket", "解析 JSON 时出错: ${e.message}")
                            callback?.onUpLoadAudioFailure("请求失败: ${e.message}, tag: $tag", tag)
                        }
                    } catch (e: Exception) {
                        LogUtil.e("PadWebSocket", "解析 JSON 时出错: ${e.message}")
                        // Guards the failure callback itself, so an exception thrown by callback
                        // code is only logged.
                        try {
                            callback?.onUpLoadAudioFailure("请求失败: ${e.message}, tag: $tag", tag)
                        } catch (e: Exception) {
                            LogUtil.e("PadWebSocket", "解析 JSON 时出错: ${e.message}")
                        }
                    }
                }
                // Progress is ignored; callers see only success or failure.
                override fun upLoadProgress(
                    currentProgress: Int,
                    currentSize: Long,
                    totalSize: Long
                ) {

                }
                // Transport errors are logged with the file path and URL before the caller is
                // told.
                override fun upLoadError(t: Throwable, url: String, filePath: String) {
                    t.printStackTrace()
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "上传失败:" + t.message + ","+filePath+","+url)
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "上传失败9 ," + t.message)
                    callback?.onUpLoadAudioFailure(t.message ?: "请求失败", tag)
                }
            }
        )
    }

    /**
     * 发送认证消息
     */
    private fun sendAuthenticationMessage() {
        // Sent right after open. The token is read only from the login-token key, without the
        // fallback that buildJsonRequest uses.
        try {
            val authMessage = JsonObject().apply {
                addProperty("type", "connect")
                addProperty("token", RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN))
                // The device id is included only when the stored user mode ends with "&&2".
                if (RxSPTool.getString("lastUserMode").endsWith("&&2")){
                    addProperty("device_id", PubShareUtil.getDeviceId())
                }
            }

            // Sent through sendMessage, which works because onOpen has already set the connected
            // flag.
            val messageStr = authMessage.toString()
            // 使用sendMessage方法发送
            sendMessage(messageStr)

            LogUtil.d("PadWebSocket", "发送验证消息")
        } catch (e: Exception) {
            LogUtil.e("PadWebSocket", "发送验证消息失败: ${e.message}")
            // Failure is posted to the main thread, like the other connection events.
            mainHandler.post {
                callback?.onAuthenticationFailed("发送验证消息失败: ${e.message}")
            }
        }
    }

    /**
     * 启动心跳
     */
    private fun startHeartbeat() {
        // Removing first prevents two runnable chains after repeated opens; the first beat goes
        // out 20 s after start.
        stopHeartbeat()
        mainHandler.postDelayed(heartbeatRunnable, HEARTBEAT_INTERVAL)
        LogUtil.d("PadWebSocket", "心跳已启动，每${HEARTBEAT_INTERVAL/1000}s发送一次")
    }

    /**
     * 停止心跳
     */
    private fun stopHeartbeat() {
        // Removes only the pending run; a run already executing finishes and then stops
        // rescheduling once isConnected() is false.
        mainHandler.removeCallbacks(heartbeatRunnable)
        LogUtil.d("PadWebSocket", "心跳已停止")
    }

    /**
     * 发送心跳
     */
    private fun sendHeartbeat() {
        // A heartbeat that fails is only logged; detecting a dead link is left to the library's
        // lost-connection check and to onClose.
        try {
            val heartbeat = JsonObject().apply {
                addProperty("type", "heartbeat")
            }
            val heartbeatStr = heartbeat.toString()
            sendMessage(heartbeatStr)
            LogUtil.d("PadWebSocket", "发送心跳: $heartbeat")
        } catch (e: Exception) {
            LogUtil.e("PadWebSocket", "发送心跳失败: ${e.message}")
        }
    }

    /**
     * 发送文本消息
     */
    fun sendMessage(message: String): Boolean {
        // Returns false without throwing when the socket is down or send fails, so callers must
        // check the result to know whether the message left.
        return try {
            if (!isConnected()) {
                LogUtil.e("PadWebSocket", "WebSocket 未连接")
                return false
            }
            // The socket can close between the check above and this call; the exception from send
            // is caught below and turned into false.
            webSocketClient?.send(message)
            LogUtil.d("PadWebSocket", "发送消息: $message")
            true
        } catch (e: Exception) {
            LogUtil.e("PadWebSocket", "发送消息失败: ${e.message}")
            false
        }
    }

    /**
     * 提交音频数据到发送队列（由常驻发送线程消费），队列满时丢弃最旧帧。未连接时返回 false。
     */
    fun sendAudioData(data: ByteArray): Boolean {
        // Frames offered while disconnected are rejected instead of being queued for later.
        if (!isConnected()) {
            return false
        }
        // Copied so the caller can reuse its recording buffer as soon as this returns.
        val frame = data.copyOf()
        // Drops the oldest frames until there is space. Example: with 30 frames queued, one poll
        // frees a slot and the offer below succeeds.
        while (audioSendQueue.remainingCapacity() == 0 && audioSendQueue.poll() != null) {
        }
        // The send thread can change the queue between the loop and this offer; a rejected frame
        // is logged, and true is still returned.
        if (!audioSendQueue.offer(frame)) {
            Log.w("WebSocket", "发送队列已满，丢弃旧音频帧")
        }
        return true
    }

    /**
     * 主动断开
     */
    fun disconnect() {
        // shouldReconnect is cleared before close, so the resulting onClose schedules nothing, and
        // a reconnect already queued finds it false and skips. History is cleared as well, so the
        // next session starts without earlier turns.
        try {
            isConnected.set(false)
            isConnecting.set(false)
            shouldReconnect = false
            reconnectAttempts = 0
            stopHeartbeat()
            chatHistoryList.clear()
            webSocketClient?.close()
            // Once the field is null, callbacks from the old client are no longer treated as stale
            // and only update flags and notify.
            webSocketClient = null
            LogUtil.d("PadWebSocket", "主动断开连接")
        } catch (e: Exception) {
            LogUtil.e("PadWebSocket", "断开连接失败: ${e.message}")
        }
    }

    /**
     * 检查连接状态
     */
    fun isConnected(): Boolean {
        // 标志位与底层连接都处于打开状态才算已连接
        return isConnected.get() && webSocketClient?.isOpen == true
    }

    /**
     * 获取连接状态描述
     */
    fun getConnectionState(): String {
        // Reads only the flags, not the socket's isOpen, so the description can say connected
        // while isConnected() returns false.
        return when {
            isConnected.get() -> "已连接"
            isConnecting.get() -> "连接中"
            else -> "未连接"
        }
    }

    /**
     * Returns null both for null text and for text Gson cannot parse, logging each case instead of
     * throwing.
     */
    protected fun <T> parseObject(text: String?, clazz: Class<T>): T? {
        return try {
            if (text != null)
                Gson().fromJson<T>(text, clazz)
            else {
                LogUtil.e("parseObject", "传入空字符,无法解析")
                null
            }
        }catch (e: Exception) {
            LogUtil.e("parseObject", e.message.toString())
            null
        }
    }

    /**
     * 文本块信息数据类
     */
    data class TextChunkInfo(
        val content: String,
        val sequence: Int,
        val isFinal: Boolean,
        val timestamp: Double,
        val requestId: String
    ) {
        /**
         * Same fields with the tag first; it maps onto requestId.
         */
        constructor(tag: String, content: String, sequence: Int, isFinal: Boolean, timestamp: Double) : this(content, sequence, isFinal, timestamp, tag)
    }

    /**
     * 音频块信息数据类
     */
    data class AudioChunkInfo(
        val audioData: ByteArray,
        val sequence: Int,
        val isFinal: Boolean,
        val audioFormat: String,
        val sampleRate: Int,
        val requestId: String
    ) {
        /**
         * Tag-first constructor; the tag becomes requestId.
         */
        constructor(tag: String, audioData: ByteArray, sequence: Int, isFinal: Boolean, audioFormat: String, sampleRate: Int) : this(audioData, sequence, isFinal, audioFormat, sampleRate, tag)

        /**
         * Overridden because a data class compares array properties by reference; this compares
         * the audio bytes by content.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as AudioChunkInfo

            if (!audioData.contentEquals(other.audioData)) return false
            if (sequence != other.sequence) return false
            if (isFinal != other.isFinal) return false
            if (audioFormat != other.audioFormat) return false
            if (sampleRate != other.sampleRate) return false
            if (requestId != other.requestId) return false

            return true
        }

        /**
         * Uses the same fields as equals, hashing the bytes by content, so equal chunks also have
         * equal hash codes.
         */
        override fun hashCode(): Int {
            var result = audioData.contentHashCode()
            result = 31 * result + sequence
            result = 31 * result + isFinal.hashCode()
            result = 31 * result + audioFormat.hashCode()
            result = 31 * result + sampleRate
            result = 31 * result + requestId.hashCode()
            return result
        }
    }

}

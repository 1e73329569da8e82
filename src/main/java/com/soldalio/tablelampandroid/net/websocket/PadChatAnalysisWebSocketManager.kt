/*
 * Keeps one process-wide WebSocket connection to an analysis server and carries chat questions,
 * feedback, heartbeats and authentication to it. It turns incoming JSON frames into callback
 * events on the main looper. connect() builds a client whose onOpen sends the connect message and
 * starts the heartbeat. onClose and onError clear the connection flags and schedule up to three
 * delayed retries unless disconnect() has turned reconnecting off. Text frames are parsed on the
 * socket thread and then dispatched on the main thread, where audio chunks are gathered per tag
 * and joined in sequence order once the final chunk arrives.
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
import com.soldalio.baselibrary.util.AppUtils
import com.soldalio.baselibrary.util.AudioCallback
import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.tablelampandroid.bean.AsrBean
import com.soldalio.tablelampandroid.bean.ChatHistory

import java.io.File
import java.net.URI
import java.nio.ByteBuffer
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

/**
 * AI问答分析WebSocket管理类
 * 专门用于与分析服务器的WebSocket通信
 */
class PadChatAnalysisWebSocketManager private constructor() {

    /**
     * Holds the lazily created singleton and the timing constants, which are used as milliseconds
     * by the Handler timers.
     */
    companion object {
        /**
         * Volatile so that a thread reading INSTANCE outside the lock sees a fully constructed
         * object.
         */
        @Volatile
        private var INSTANCE: PadChatAnalysisWebSocketManager? = null

        /**
         * Double-checked locking: the first caller builds the instance inside the lock, and later
         * callers return it without locking. Building it also starts the audio send thread through
         * init.
         */
        fun getInstance(): PadChatAnalysisWebSocketManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: PadChatAnalysisWebSocketManager().also { INSTANCE = it }
            }
        }

        // 重连间隔 - 5秒
        private const val RECONNECT_INTERVAL = 5000L
        // 最大重连次数
        private const val MAX_RECONNECT_ATTEMPTS = 3
        // 心跳间隔 - 20秒
        private const val HEARTBEAT_INTERVAL = 20000L
        // 连接超时时间 - 30秒
        private const val CONNECTION_TIMEOUT = 30000L
        // 进度更新间隔 - 600毫秒
        private const val PROGRESS_UPDATE_INTERVAL = 600L

        // JSON媒体类型
        private const val JSON_MEDIA_TYPE = "application/json; charset=utf-8"
        /**
         * Parsed once here and reused by buildJsonRequest for every JSON body.
         */
        private val JSON_MEDIA = JSON_MEDIA_TYPE.toMediaType()

        // 二进制数据媒体类型
        private const val OCTET_STREAM_MEDIA_TYPE = "application/octet-stream"

        // 配置OkHttpClient
        private val defaultClient by lazy {
            // Built on first access only, with connect, write and read timeouts all set to 60
            // seconds.
            OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()
        }

        /**
         * Same shape as defaultClient, but every timeout is 120 seconds; it is also built only on
         * first access.
         */
        private val longTimeoutClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build()
        }
    }

    /**
     * Set by sendChatMessage before each send. In test mode every incoming text frame is
     * attributed to this tag. Otherwise it is the fallback when reading the id fields of a frame
     * throws.
     */
    var currentRequestTag: String? = null
    /**
     * The current client. Callbacks from an older client compare themselves against this reference
     * and return early once it points to another client.
     */
    private var webSocketClient: WebSocketClient? = null
    /**
     * True from the start of connect() until onOpen, onClose, onError or the creation catch clears
     * it. While it is true, connect() refuses to start another attempt.
     */
    private val isConnecting = AtomicBoolean(false)
    /**
     * True only between onOpen and the next onClose, onError or disconnect(); isConnected() also
     * requires the socket itself to be open.
     */
    private val isConnected = AtomicBoolean(false)
    private val gson = Gson()
    /**
     * Every listener event from socket threads is posted here. The heartbeat and reconnect timers
     * also run on this handler, so they execute on the main thread.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Reset to 0 on each successful open and on disconnect, and incremented once per scheduled
     * retry. onClose and onError stop scheduling once it reaches 3.
     */
    internal var reconnectAttempts = 0

    /**
     * Read-only from outside. When true, incoming frames are tagged with currentRequestTag, and a
     * network image is sent as the first URL alone instead of the whole list.
     */
    var isTest = false
        private set


    // 回调接口
    private var callback: WebSocketCallback? = null

    // 聊天历史记录，按tag索引
    @get:JvmName("chatHistoryMap")
    val chatHistoryList = LinkedHashMap<String, ChatHistory>()
    /**
     * The property getter is renamed to chatHistoryMap on the JVM, which leaves this name free for
     * the explicit accessor; both return the same map. Its insertion order is the order in which
     * sendChatMessage sends history turns.
     */
    fun getChatHistoryList(): LinkedHashMap<String, ChatHistory> = chatHistoryList

    /**
     * Set true by connect() and false by disconnect(). It gates both the decision to schedule a
     * retry and the retry itself when the delay ends.
     */
    private var shouldReconnect = true

    /**
     * onClose and onError can both run for one failure; this flag keeps that to a single scheduled
     * retry and a single count.
     */
    private val reconnectPending = AtomicBoolean(false)

    // 音频分片缓存
    private val mp3Buffers = mutableMapOf<String, MutableList<Pair<Int, ByteArray>>>()

    /**
     * Only updates entries already recorded by sendChatMessage. An unknown tag is ignored. A
     * stored answer is sent as an assistant turn in later history.
     */
    fun updateHistoryAnswer(tag: String, answer: String) {
        if (chatHistoryList.containsKey(tag)) {
            chatHistoryList[tag]?.answer = answer
        }
    }

    /**
     * 设置回调接口
     */
    fun setCallback(callback: WebSocketCallback) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.callback = callback
    }

    /**
     * 连接到WebSocket服务器
     */
    fun connect() {
        // A second call while a handshake is pending or a socket is open returns without creating
        // another client.
        if (isConnecting.get() || isConnected.get()) {
            LogUtil.d("AnalysisWebSocket", "WebSocket已连接或正在连接中")
            return
        }

        // Set before the try so that a concurrent call is rejected. The catch below clears it if
        // building the client fails.
        isConnecting.set(true)
        // Re-enables retries after an earlier disconnect() had turned them off.
        shouldReconnect = true

        try {
            // 获取用户token
            val userToken = RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN)?.takeIf { it.isNotEmpty() } ?: RxSPTool.getString("token")

            // 获取app版本号
            val appVersion = AppUtils.getVersionName()

            // 构建WebSocket URL
            val wsUrl = Api.ANALYSIS_WEBSOCKET_URL

            LogUtil.d("AnalysisWebSocket", "连接URL: $wsUrl")

            // 创建WebSocket客户端
            webSocketClient = object : WebSocketClient(URI(wsUrl), LinkedHashMap()) {
                // reconnectAttempts is reset here so that a later drop gets a fresh budget of
                // three retries. onConnected is not fired here; it waits for the server's
                // "connected" reply to the auth message sent below.
                override fun onOpen(handshakedata: ServerHandshake) {
                    LogUtil.d("AnalysisWebSocket", "连接成功")
                    isConnecting.set(false)
                    isConnected.set(true)
                    reconnectAttempts = 0

                    // 发送验证消息
                    sendAuthenticationMessage()

                    // 启动心跳
                    startHeartbeat()
                }

                // Runs on the client's own thread; handleTextMessage parses the frame there and
                // posts the dispatch to the main thread.
                override fun onMessage(message: String?) {
                    LogUtil.d("AnalysisWebSocket", "收到文本消息: $message")
                    message?.let {
                        handleTextMessage(it)
                    }
                }

                // Copies the remaining bytes out, because reading advances the buffer position and
                // handleBinaryMessage needs a plain array.
                override fun onMessage(bytes: ByteBuffer?) {
                    LogUtil.d("AnalysisWebSocket", "收到二进制消息，大小: ${bytes?.remaining()}")
                    bytes?.let {
                        val data = ByteArray(it.remaining())
                        it.get(data)
                        handleBinaryMessage(data)
                    }
                }

                override fun onClose(code: Int, reason: String?, remote: Boolean) {
                    LogUtil.d("AnalysisWebSocket", "连接关闭: code=$code, reason=$reason, remote=$remote")
                    // A client that has been replaced returns here, so it cannot clear the flags
                    // of the newer connection. After disconnect() the reference is null, so that
                    // client's close still continues past this check.
                    if (webSocketClient != null && webSocketClient !== this) return
                    isConnecting.set(false)
                    isConnected.set(false)
                    mainHandler.post {
                        callback?.onDisconnected()
                    }
                    stopHeartbeat()

                    // 如果不是主动关闭，尝试重连
                    if (shouldReconnect && reconnectAttempts < MAX_RECONNECT_ATTEMPTS) {
                        // A retry is scheduled only while reconnecting is allowed and fewer than
                        // three retries have been scheduled. For example, after the third retry
                        // reconnectAttempts is 3, and the next close schedules nothing.
                        scheduleReconnect()
                    }
                }

                override fun onError(ex: Exception?) {
                    LogUtil.e("AnalysisWebSocket", "连接错误: ${ex?.message}")
                    // Same stale-client guard as in onClose.
                    if (webSocketClient != null && webSocketClient !== this) return
                    isConnecting.set(false)
                    isConnected.set(false)
                    mainHandler.post {
                        // The empty tag marks an error that belongs to the connection rather than
                        // to any request.
                        callback?.onError(ex?.message ?: "连接失败","")
                    }
                    stopHeartbeat()


                    // 尝试重连
                    if (shouldReconnect && reconnectAttempts < MAX_RECONNECT_ATTEMPTS) {
                        scheduleReconnect()
                    }
                }
            }

            // The library's lost-connection check, in seconds. It is separate from the app-level
            // heartbeat message.
            webSocketClient?.connectionLostTimeout = 30
            // Does not block; the outcome arrives later through onOpen, or through onError and
            // onClose.
            webSocketClient?.connect()

        } catch (e: Exception) {
            LogUtil.e("AnalysisWebSocket", "创建连接失败: ${e.message}")
            isConnecting.set(false)
            // Unlike the socket events, this error reaches the listener directly on the caller's
            // thread.
            callback?.onError("创建连接失败: ${e.message}","")
        }
    }

    /**
     * 安排重连
     */
    internal fun scheduleReconnect() {
        // The count goes up when the retry is scheduled, not when it runs. After 5 seconds the
        // retry is skipped if a connection already exists or disconnect was called. A call while
        // a retry is already pending is ignored.
        if (!reconnectPending.compareAndSet(false, true)) return
        reconnectAttempts++
        LogUtil.d("AnalysisWebSocket", "计划重连 ($reconnectAttempts/$MAX_RECONNECT_ATTEMPTS)")

        mainHandler.postDelayed({
            // The pending flag is cleared before connecting, so a failure of this attempt can
            // schedule the next retry.
            reconnectPending.set(false)
            if (shouldReconnect && !isConnected.get()) {
                connect()
            }
        }, RECONNECT_INTERVAL)
    }

    /**
     * 处理文本消息
     */
    internal fun handleTextMessage(message: String) {
        try {
            // Malformed JSON throws here and lands in the outer catch, which reports with an empty
            // tag because no tag has been resolved yet.
            val jsonObject = gson.fromJson(message, JsonObject::class.java)
            // A missing type gives null and ends in the else branch, which only logs it.
            val type = jsonObject.get("type")?.asString
            var tagCode = ""

            if (isTest) {
                tagCode = currentRequestTag ?: ""
            } else {
                // The tag is taken from dialogue_id first, then from tag, then "". For example,
                // {"dialogue_id":"d1","tag":"t1"} gives "d1". An explicit JSON null or a
                // non-primitive value makes asString throw, and the fallback becomes
                // currentRequestTag.
                tagCode = try {
                    jsonObject.get("dialogue_id")?.asString
                        ?: jsonObject.get("tag")?.asString
                        ?: ""
                } catch (e: Exception) {
                    currentRequestTag ?: ""
                }
            }

            // Everything in this block runs on the main thread, so mp3Buffers is only ever touched
            // from that thread.
            mainHandler.post {
                try {
                when (type) {
                    "connected" -> {
                        val sessionId = jsonObject.get("session_id")?.asString ?: ""
                        val responseMsg = jsonObject.get("message")?.asString ?: "连接验证成功"
                        LogUtil.d("AnalysisWebSocket", "连接验证成功: sessionId=$sessionId, message=$responseMsg")
                        // Authentication success is reported before onConnected, and listeners see
                        // them in that order.
                        callback?.onAuthenticationSuccess(sessionId, responseMsg)
                        callback?.onConnected()
                    }
                    "error" -> {
                        val errorMsg = jsonObject.get("message")?.asString ?: "未知错误"
                        LogUtil.w("AnalysisWebSocket", "error")
                        // Any frame of type error is reported as an authentication failure,
                        // whenever it arrives.
                        callback?.onAuthenticationFailed(errorMsg)
                    }
                    "text_chunk" -> {
                        val content = jsonObject.get("content")?.asString ?: ""
                        // A missing sequence becomes 0 and a missing is_final becomes false. A
                        // non-numeric sequence throws and reaches the inner catch, which reports
                        // with this tag.
                        val sequence = jsonObject.get("sequence")?.asInt ?: 0
                        val isFinal = jsonObject.get("is_final")?.asBoolean ?: false
                        val timestamp = jsonObject.get("timestamp")?.asDouble ?: 0.0

                        // Reuses the chunk types declared on PadChatWebSocketManager, so both
                        // managers give listeners the same shapes.
                        val textChunkInfo = PadChatWebSocketManager.TextChunkInfo(
                            content = content,
                            sequence = sequence,
                            isFinal = isFinal,
                            timestamp = timestamp,
                            tag = tagCode
                        )

                        LogUtil.d("AnalysisWebSocket", "收到文本块: sequence=$sequence, isFinal=$isFinal, content='$content'")
                        callback?.onTextChunkReceived(textChunkInfo, tagCode)

                        if (isFinal) {
                            LogUtil.d("AnalysisWebSocket", "文本流传输完成: $tagCode")
                        }
                    }
                    "audio_chunk" -> {
                        // A frame without audio_data skips the whole branch below, including
                        // buffering and the final merge.
                        val base64Data = jsonObject.get("audio_data")?.asString
                        val sequence = jsonObject.get("sequence")?.asInt ?: 0
                        val isFinal = jsonObject.get("is_final")?.asBoolean ?: false
                        val audioFormat = jsonObject.get("audio_format")?.asString ?: "mp3"
                        // A missing format defaults to mp3 and a missing sample rate to 24000.
                        val sampleRate = jsonObject.get("sample_rate")?.asInt ?: 24000

                        if (base64Data != null) {
                            try {
                                // 解码base64
                                val audioBytes = Base64.decode(base64Data, Base64.DEFAULT)

                                // 保存分片
                                mp3Buffers.getOrPut(tagCode) { mutableListOf() }
                                    .add(Pair(sequence, audioBytes))

                                // 创建AudioChunkInfo对象
                                val audioChunkInfo = PadChatWebSocketManager.AudioChunkInfo(
                                    audioData = audioBytes,
                                    sequence = sequence,
                                    isFinal = isFinal,
                                    audioFormat = audioFormat,
                                    sampleRate = sampleRate,
                                    tag = tagCode
                                )

                                // 通知回调
                                callback?.onAudioChunkReceived(audioChunkInfo, tagCode)

                                // 如果是最后一个分片，合并所有分片并保存
                                if (isFinal) {
                                    // All chunks buffered for this tag are merged, including
                                    // chunks from earlier frames of the same tag.
                                    val chunks = mp3Buffers[tagCode] ?: emptyList()
                                    // Sorting by sequence restores the order: chunks arriving as
                                    // 2, 0, 1 are joined as 0, 1, 2. The stable sort keeps
                                    // duplicate sequence numbers in arrival order.
                                    val sortedChunks = chunks.sortedBy { it.first }
                                    // Appends each chunk to a new array; an empty list yields an
                                    // empty array.
                                    val fullAudioData = sortedChunks.fold(byteArrayOf()) { acc, pair ->
                                        acc + pair.second
                                    }

                                    // 保存音频文件
                                    val fileExtension = when {
                                        // Any casing of mp3 gives the mp3 extension; every other
                                        // format is saved as bin.
                                        audioFormat.equals("mp3", ignoreCase = true) -> "mp3"
                                        else -> "bin"
                                    }

                                    // For example, tag d1 with format mp3 produces d1_audio.mp3.
                                    val audioFileName = "${tagCode}_audio.${fileExtension}"
                                    // onAudioReceived gets the joined bytes and the tag the saver
                                    // reports back; a failed save goes to onError. The buffer is
                                    // removed right after this call whatever the save outcome, and
                                    // fullAudioData stays valid because it is a separate array.
                                    FileSaveUtil.saveAiAudio(audioFileName,fullAudioData,tagCode,object : AudioCallback {
                                        override fun onAudioReady(audioFilePath: String, tag: String) {
                                            LogUtil.d("AnalysisWebSocket", "音频文件保存成功: $audioFilePath")
                                            callback?.onAudioReceived(fullAudioData, tag)
                                        }

                                        override fun onAudioError(error: String, tag: String) {
                                            LogUtil.e("AnalysisWebSocket", "音频文件保存失败: $error")
                                            callback?.onError("音频文件保存失败: $error", tag)
                                        }
                                    })

                                    // 清理缓存
                                    mp3Buffers.remove(tagCode)
                                }

                            } catch (e: Exception) {
                                // On a decode failure, chunks already buffered for this tag stay
                                // in mp3Buffers.
                                LogUtil.e("AnalysisWebSocket", "解码或处理音频数据失败: ${e.message}")
                                callback?.onError("解码或处理音频数据失败: ${e.message}", tagCode)
                            }
                        }
                    }
                    else -> {
                        LogUtil.w("AnalysisWebSocket", "未知消息类型: $type")
                    }
                }
                } catch (e: Exception) {
                    // Catches field-type errors thrown during dispatch and reports them with the
                    // resolved tag.
                    LogUtil.e("AnalysisWebSocket", "解析消息失败: ${e.message}")
                    callback?.onError("消息解析失败", tagCode)
                }
            }

        } catch (e: Exception) {
            // Only reached before dispatch, so the error is posted with an empty tag.
            LogUtil.e("AnalysisWebSocket", "解析消息失败: ${e.message}")
            mainHandler.post {
                callback?.onError("消息解析失败", "")
            }
        }
    }

    /**
     * 处理二进制消息
     */
    internal fun handleBinaryMessage(data: ByteArray) {
        try {
            // 二进制消息格式：4字节的标签长度 + 标签 + 音频数据
            if (data.size < 4) return

            // ByteBuffer reads big-endian by default, so the leading bytes 00 00 00 05 give a
            // length of 5. A negative length makes the String constructor below throw, which the
            // catch logs.
            val metadataLength = ByteBuffer.wrap(data, 0, 4).int

            // A frame shorter than it declares is dropped without notice. For example, a 10-byte
            // frame declaring length 8 needs 12 bytes.
            if (data.size < 4 + metadataLength) return

            // For a length of 2, bytes 4 and 5 form the UTF-8 tag and everything from byte 6
            // onward is the audio.
            val tag = String(data, 4, metadataLength, Charsets.UTF_8)
            val audioData = data.copyOfRange(4 + metadataLength, data.size)

            mainHandler.post {
                callback?.onAudioReceived(audioData, tag)
            }

        } catch (e: Exception) {
            LogUtil.e("AnalysisWebSocket", "处理音频数据失败: ${e.message}")
        }
    }

    /**
     * 发送点赞或踩
     * score: 0-取消赞和踩, 1-赞, 其他-踩
     */
    fun sendGoodOrBad(dialogueId: String, content: String, score: Int) {
        // Each score sends two feedback messages: first the cancel of the opposite vote, then the
        // new state. A score of 0 sends cancel_dislike and then cancel_like. Any score other than
        // 0 or 1, such as -1 or 2, counts as a dislike.
        if (score == 0) {
            // 取消赞和踩
            val cancelDislikeJson = JsonObject().apply {
                addProperty("type", "feedback")
                addProperty("dialogue_id", dialogueId)
                addProperty("comment", "")
                addProperty("feedback_type", "cancel_dislike")
            }

            LogUtil.d("AnalysisWebSocket", "发送用户消息: 点赞或踩 dialogue_id=" + dialogueId+",comment="+content+",feedback_type=cancel_dislike")
            sendMessage(cancelDislikeJson.toString())


            val cancelLikeJson = JsonObject().apply {
                addProperty("type", "feedback")
                addProperty("dialogue_id", dialogueId)
                addProperty("comment", "")
                addProperty("feedback_type", "cancel_like")
            }

            LogUtil.d("AnalysisWebSocket", "发送用户消息: 点赞或踩 dialogue_id=" + dialogueId+",comment="+content+",feedback_type=cancel_like")
            sendMessage(cancelLikeJson.toString())
        } else if (score == 1) {
            // 赞
            val cancelDislikeJson = JsonObject().apply {
                addProperty("type", "feedback")
                addProperty("dialogue_id", dialogueId)
                addProperty("comment", "")
                addProperty("feedback_type", "cancel_dislike")
            }

            LogUtil.d("AnalysisWebSocket", "发送用户消息: 点赞或踩 dialogue_id=" + dialogueId+",comment="+content+",feedback_type=cancel_dislike}")
            sendMessage(cancelDislikeJson.toString())

            val likeJson = JsonObject().apply {
                addProperty("type", "feedback")
                addProperty("dialogue_id", dialogueId)
                addProperty("comment", "")
                addProperty("feedback_type", "like")
            }
            LogUtil.d("AnalysisWebSocket", "发送用户消息: 点赞或踩 dialogue_id=" + dialogueId+",comment="+content+",feedback_type=like")
            sendMessage(likeJson.toString())
        } else {
            // 踩
            val cancelLikeJson = JsonObject().apply {
                addProperty("type", "feedback")
                addProperty("dialogue_id", dialogueId)
                addProperty("comment", "")
                addProperty("feedback_type", "cancel_like")
            }

            LogUtil.d("AnalysisWebSocket", "发送用户消息: 点赞或踩 dialogue_id=" + dialogueId+",comment="+content+",feedback_type=cancel_like")
            sendMessage(cancelLikeJson.toString())

            val dislikeJson = JsonObject().apply {
                addProperty("type", "feedback")
                addProperty("dialogue_id", dialogueId)
                addProperty("comment", "")
                addProperty("feedback_type", "dislike")
            }

            LogUtil.d("AnalysisWebSocket", "发送用户消息: 点赞或踩 dialogue_id=" + dialogueId+",comment="+content+",feedback_type=dislike")
            sendMessage(dislikeJson.toString())
        }

    }



    /**
     * 发送聊天消息
     */
    fun sendChatMessage(question: String, tag: String, imageUrls: List<String>? = null) {
        // Without a connection, the error reaches the listener synchronously on the caller's
        // thread and nothing is recorded.
        if (!isConnected.get()) {
            callback?.onError("WebSocket未连接", tag)
            return
        }

        try {
            // Set before sending, so that test-mode replies and id fallbacks are attributed to
            // this request.
            currentRequestTag = tag

            // 构建消息
            val messageJson = JsonObject().apply {
                addProperty("type", "user_message")
                addProperty("user_input", question)
                addProperty("dialogue_id", tag)

                // 构建历史记录
                val historyArray = JsonArray().apply {
                    // History is built before the current question is stored below, so the
                    // question is sent once as user_input and not repeated in history. Empty parts
                    // are skipped: an entry with question "hi" and answer "" adds one user turn.
                    chatHistoryList.values.forEach { chatHistory ->
                        if (chatHistory.question.isNotEmpty()) {
                            add(JsonObject().apply {
                                addProperty("role", "user")
                                addProperty("content", chatHistory.question)
                            })
                        }
                        if (chatHistory.answer.isNotEmpty()) {
                            add(JsonObject().apply {
                                addProperty("role", "assistant")
                                addProperty("content", chatHistory.answer)
                            })
                        }
                    }
                }
                add("history",historyArray)
                LogUtil.d("AnalysisWebSocket", "发送用户消息: history="+historyArray)

                // 处理图片
                if (!imageUrls.isNullOrEmpty()) {
                    // Only the first image decides between the network and local paths, and on the
                    // local path only that image is encoded.
                    val firstImage = imageUrls[0]

                    // 判断是本地图片还是网络图片
                    if (isNetworkUrl(firstImage)) {
                        // 网络图片直接发送URL
                        if (isTest) {
                            // In test mode the first URL goes out as a single string; otherwise
                            // the whole list goes out as a JSON array.
                            add("image_url", gson.toJsonTree(firstImage))
                            LogUtil.d("AnalysisWebSocket", "发送网络图片地址: $imageUrls")
                        } else {
                            add("image_url", gson.toJsonTree(imageUrls))
                            LogUtil.d("AnalysisWebSocket", "发送网络图片地址: $imageUrls")
                        }
                    } else {
                        // 本地图片转换为base64
                        val base64Image = convertImageToBase64(firstImage)
                        // If encoding fails, the message is still sent, just without an image.
                        if (base64Image != null) {
                            addProperty("image_base64", base64Image)
                        } else {
                            LogUtil.w("AnalysisWebSocket", "图片转换base64失败: $firstImage")
                        }
                    }
                }

                // Recorded with an empty answer, for updateHistoryAnswer to fill in later.
                // Re-using an existing tag replaces the value but keeps its original position in
                // the LinkedHashMap.
                chatHistoryList[tag] = ChatHistory(question, "",tag)
            }

            sendMessage(messageJson.toString())
            LogUtil.d("AnalysisWebSocket", "发送用户消息: type=user_message, user_input=$question, has_image=${!imageUrls.isNullOrEmpty()},message=" + messageJson)

        } catch (e: Exception) {
            LogUtil.e("AnalysisWebSocket", "发送消息失败: ${e.message}")
            callback?.onError("发送消息失败: ${e.message}", tag)
        }
    }

    /**
     * 将本地图片转换为base64
     */
    private fun convertImageToBase64(imagePath: String): String? {
        // Reads the whole file into memory. NO_WRAP keeps line breaks out of the JSON string.
        // Returns null for a missing file or a read error.
        return try {
            val file = File(imagePath)
            if (!file.exists()) {
                LogUtil.e("AnalysisWebSocket", "图片文件不存在: $imagePath")
                return null
            }

            val bytes = file.readBytes()
            val base64String = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)

            // 这里直接返回base64字符串
            return base64String

        } catch (e: Exception) {
            LogUtil.e("AnalysisWebSocket", "图片转换base64失败: ${e.message}")
            null
        }
    }

    /**
     * 判断是否是网络URL
     */
    private fun isNetworkUrl(url: String): Boolean {
        return url.startsWith("http://") || url.startsWith("https://")
    }

    /**
     * 发送图片上传请求
     */
    fun sendImageUpload(imageUrls: List<String>, tag: String) {
        // Sends the URLs under image_url and the id under tag rather than dialogue_id; the reply
        // is matched through the tag field fallback in handleTextMessage.
        if (!isConnected.get()) {
            callback?.onError("WebSocket未连接", tag)
            return
        }

        try {
            val imageJson = JsonObject().apply {
                addProperty("type", "user_message")
                val imageArray = gson.toJsonTree(imageUrls)
                add("image_url", imageArray)
                addProperty("tag", tag)
            }

            sendMessage(imageJson.toString())
            LogUtil.d("AnalysisWebSocket", "发送图片上传请求: $imageJson")

        } catch (e: Exception) {
            LogUtil.e("AnalysisWebSocket", "发送图片上传请求失败: ${e.message}")
            callback?.onError("发送图片上传请求失败: ${e.message}", tag)
        }
    }

    /**
     * Serialises params with Gson. The token comes from the login key, then from the token key,
     * then falls back to "". Each request gets a fresh UUID as Request-Id, and tag is attached so
     * the call can be found by its tag.
     */
    private fun buildJsonRequest(url: String, params: Map<String, Any>, tag: String): Request {
        val json = Gson().toJson(params)

        val token = RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN)?.takeIf { it.isNotEmpty() } ?: RxSPTool.getString("token") ?: ""
        val app_version = AppUtils.getVersionName()

        return Request.Builder()
            .url(url)
            .post(RequestBody.create(JSON_MEDIA, json))
            .addHeader("source","android")
            .addHeader("token",token)
            .addHeader("app_version",app_version)
            .addHeader("Request-Id", "${UUID.randomUUID()}")
            .tag(tag)
            .build()
    }

    /**
     * 发送验证消息
     */
    internal fun sendAuthenticationMessage() {
        // Called from onOpen on the socket thread, where the socket is already open, so
        // sendMessage accepts it. device_id is added only when the stored lastUserMode ends with
        // &&2. A failure is posted as onAuthenticationFailed.
        try {
            val authJson = JsonObject().apply {
                addProperty("type", "connect")
                addProperty("token", RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN))
                if (RxSPTool.getString("lastUserMode").endsWith("&&2")) {
                    addProperty("device_id", PubShareUtil.getDeviceId())
                }
            }

            sendMessage(authJson.toString())
            // 验证消息含token，不输出内容
            LogUtil.d("AnalysisWebSocket", "发送验证消息")

        } catch (e: Exception) {
            LogUtil.e("AnalysisWebSocket", "发送验证消息失败: ${e.message}")
            mainHandler.post {
                callback?.onAuthenticationFailed("发送验证消息失败: ${e.message}")
            }
        }
    }

    /**
     * 启动心跳
     */
    internal fun startHeartbeat() {
        // Removes any pending run first, so repeated calls never stack two heartbeat loops. The
        // first heartbeat goes out 20 seconds after the start.
        stopHeartbeat()
        mainHandler.postDelayed(heartbeatRunnable, HEARTBEAT_INTERVAL)
        LogUtil.d("AnalysisWebSocket", "心跳已启动，每20s发送一次")
    }

    /**
     * 停止心跳
     */
    internal fun stopHeartbeat() {
        mainHandler.removeCallbacks(heartbeatRunnable)
        LogUtil.d("AnalysisWebSocket", "心跳已停止")
    }

    /**
     * 心跳Runnable
     */
    private val heartbeatRunnable = object : Runnable {
        // Reposts itself only while connected, so the chain ends on its own after a drop even if
        // stopHeartbeat is never called.
        override fun run() {
            if (isConnected()) {
                sendHeartbeat()
                mainHandler.postDelayed(this, HEARTBEAT_INTERVAL)
            }
        }
    }

    /**
     * 发送心跳
     */
    private fun sendHeartbeat() {
        try {
            val heartbeatJson = JsonObject().apply {
                addProperty("type", "heartbeat")
            }
            sendMessage(heartbeatJson.toString())
            LogUtil.d("AnalysisWebSocket", "发送心跳: $heartbeatJson")
        } catch (e: Exception) {
            LogUtil.e("AnalysisWebSocket", "发送心跳失败: ${e.message}")
        }
    }

    /**
     * 发送消息
     */
    fun sendMessage(message: String): Boolean {
        // Sends only when both the flag and the socket report open. The regex masks the token
        // value in the log, so "token":"abc" is logged as "token":"***". A return of true means
        // the frame was handed to the client, not that it was delivered. If the socket closes
        // between the check and the send, the exception gives false.
        return try {
            if (isConnected()) {
                webSocketClient?.send(message)
                // 日志中隐藏token
                LogUtil.d("AnalysisWebSocket", "发送消息: " + message.replace(Regex("\"token\":\"[^\"]*\""), "\"token\":\"***\""))
                true
            } else {
                LogUtil.e("AnalysisWebSocket", "WebSocket 未连接")
                false
            }
        } catch (e: Exception) {
            LogUtil.e("AnalysisWebSocket", "发送消息失败: ${e.message}")
            false
        }
    }

    /**
     * Holds at most 30 frames; sendAudioData makes room by dropping the oldest.
     */
    private val audioSendQueue = LinkedBlockingQueue<ByteArray>(30)
    /**
     * take() blocks while the queue is empty. Frames taken while disconnected are discarded. The
     * loop ends only when the thread is interrupted.
     */
    private val sendThread = Thread {
        while (true) {
            try {
                val data = audioSendQueue.take()

                if (isConnected.get()) {
                    // 这里模拟发送，不实际发网络
                    LogUtil.e("AnalysisWebSocket", "模拟发送音频数据" + data.size)
                }
            } catch (e: InterruptedException) {
                break // 线程中断，跳出循环
            } catch (e: Exception) {
                LogUtil.e("AnalysisWebSocket", "发送音频数据异常: " + e.message)
            }
        }
    }

    /**
     * The worker thread starts together with the singleton and runs for as long as the process
     * does, unless it is interrupted.
     */
    init {
        sendThread.start()
    }

    /**
     * Returns false only when not connected, and true otherwise even if the frame was dropped. For
     * example, with 30 frames queued, one poll leaves 29 and the offer succeeds. Another producer
     * filling the gap makes offer fail, which is logged.
     */
    fun sendAudioData(data: ByteArray): Boolean {
        if (!isConnected()) {
            return false
        }
        // 复制数据，防止外部修改原数组
        val copyData = data.copyOf()
        // 队列已满时，丢弃最旧的帧直到有空位
        while (audioSendQueue.remainingCapacity() == 0 && audioSendQueue.poll() != null) {
        }
        // 异步入队，不阻塞调用方
        if (!audioSendQueue.offer(copyData)) {
            Log.w("WebSocket", "发送队列已满，丢弃旧音频帧")
        }
        return true
    }

    /**
     * 主动断开连接
     */
    fun disconnect() {
        try {
            // The flags are cleared before close so that the onClose fired by close() sees
            // shouldReconnect false. onDisconnected is still posted from that onClose unless a
            // newer connection has replaced this one.
            isConnected.set(false)
            isConnecting.set(false)
            shouldReconnect = false
            reconnectAttempts = 0

            stopHeartbeat()

            // Clears the chat history, so the next session sends its first question with no
            // earlier turns.
            chatHistoryList.clear()

            webSocketClient?.close()
            // The reference is nulled after close(), so the stale-client checks in onClose and
            // onError let this client's close through.
            webSocketClient = null

            LogUtil.d("AnalysisWebSocket", "主动断开连接")
        } catch (e: Exception) {
            LogUtil.e("AnalysisWebSocket", "断开连接失败: ${e.message}")
        }
    }

    /**
     * 检查是否已连接
     */
    fun isConnected(): Boolean {
        // Needs both the flag and the library's open state. If the socket has dropped but onClose
        // has not run yet, this already returns false.
        return isConnected.get() && webSocketClient?.isOpen == true
    }

    /**
     * 获取连接状态描述
     */
    fun getConnectionState(): String {
        // Reflects only the two flags, checking connected first; it does not look at the socket
        // itself.
        return when {
            isConnected.get() -> "已连接"
            isConnecting.get() -> "连接中"
            else -> "未连接"
        }
    }

    /**
     * Returns null for null text or a parse failure and logs the reason; it creates a new Gson on
     * each call.
     */
    protected fun <T> parseObject(text: String?, clazz: Class<T>): T? {
        try {
            return if (text != null) {
                Gson().fromJson(text, clazz)
            } else {
                LogUtil.e("parseObject", "传入空字符,无法解析")
                null
            }
        } catch (e: Exception) {
            LogUtil.e("parseObject", e.message.toString())
            return null
        }
    }

    /**
     * WebSocket回调接口
     */
    interface WebSocketCallback {
        /**
         * Events from the socket are posted to the main thread. The errors raised in connect(),
         * sendChatMessage and sendImageUpload arrive on the caller's thread instead. Audio-save
         * results arrive on whichever thread FileSaveUtil invokes its callback.
         */
        fun onConnected()
        fun onDisconnected()
        fun onTextChunkReceived(textChunkInfo: PadChatWebSocketManager.TextChunkInfo, tag: String)
        fun onAudioChunkReceived(audioChunkInfo: PadChatWebSocketManager.AudioChunkInfo, tag: String)
        fun onAudioReceived(audioData: ByteArray, tag: String)
        fun onError(error: String, tag: String)
        fun onAuthenticationSuccess(sessionId: String, message: String)
        fun onAuthenticationFailed(error: String)
        fun onUpLoadAudioSuccess(asrBean: AsrBean, tag: String)
        fun onUpLoadAudioFailure(error: String, tag: String)
    }
}

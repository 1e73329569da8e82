/*
 * Runs a photo-based chat screen with two independent conversation modes and a live speech
 * channel. Mode 0 talks over the chat socket and fills heuristicMessages; any other mode uses the
 * analysis socket and fills tutoringMessages. A third socket turns speech into text that becomes a
 * question. sendChatRequest adds a question and a placeholder answer and remembers which mode each
 * tag belongs to, so streamed chunks and errors land in that mode's list even after the user
 * switches. modeStatusMap and modeRequestTagMap keep each mode's busy state, and switchMode copies
 * them into currentStatus and currentRequestTag. Connecting, finishing a picture upload and
 * switching modes each trigger an automatic start or a resend once their conditions hold.
 */
package com.soldalio.tablelampandroid.viewmodel

import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.net.Api
import com.soldalio.baselibrary.net.HttpUntils
import com.soldalio.baselibrary.net.UpLoadCallBack
import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.baselibrary.util.TimerUtil
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.bean.AsrBean
import com.soldalio.tablelampandroid.bean.ChatResponse
import com.soldalio.tablelampandroid.bean.ModeBean
import com.soldalio.tablelampandroid.net.UpLoadLocalPicBean
import com.soldalio.tablelampandroid.net.websocket.PadChatAnalysisWebSocketManager
import com.soldalio.tablelampandroid.net.websocket.PadChatWebSocketManager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.io.File
import java.util.HashMap
import java.util.Timer
import java.util.UUID

import rxhttp.RxHttp
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.cache.CacheMode

/**
 * Every list, map and flag here lives only in this instance, so both conversations last exactly as
 * long as the ViewModel does.
 */
class PhoneChatMutiPicBySocketViewModel : BaseViewModel() {
    /**
     * Set from the verify-parent and user-mode responses. While false, the first answer in mode 1
     * is created masked.
     */
    var isParentMode: Boolean = false
    /**
     * Only 0 is tested anywhere, so every other value behaves as mode 1. modeStatusMap starts with
     * entries for 0 and 1 only.
     */
    var currentChatMode: Int = 0;
    private var loadingTimer: Timer? = null

    /**
     * Holds the mode's list object itself rather than a copy. Changing that list in place does not
     * notify observers, which is why updateMessagesLiveData posts it again after each change.
     */
    val messages = MutableLiveData<List<ChatResponse>>(arrayListOf())
    /**
     * 1 while the on-screen mode waits for an answer, 0 when idle. It mirrors modeStatusMap for
     * currentChatMode and is rewritten by switchMode.
     */
    val currentStatus = MutableLiveData(0)
    /**
     * Answer tag of the on-screen mode's request that is in flight. It is empty when idle and
     * holds "resending" during the delay before an unfinished question is sent again.
     */
    val currentRequestTag = MutableLiveData("")

    /**
     * Renames the generated setter on the JVM, because its default name setPicList would clash
     * with the explicit function of the same signature below.
     */
    @set:JvmName("picListValue")
    var picList: MutableList<String> = mutableListOf()
    fun setPicList(list: MutableList<String>) { picList = list }
    /**
     * Receives recognized text from handleUpLoadAudioSuccess; an empty result produces a toast
     * instead.
     */
    var asrText = MutableLiveData<String>()
    /**
     * Holds a file name only, "<id>_audio.mp3", which the observer resolves itself;
     * playAudioInAnalysisMode saves its files under CookieUtil.AI_AUDIO_FILE_PATH.
     */
    val currentAudioPath = MutableLiveData<String>("")
    /**
     * Posted true when the audio socket reports the start of speech, so the screen can interrupt
     * playback or generation.
     */
    val voiceDetectedEvent = MutableLiveData<Boolean>()
    /**
     * Request IDs cancelled by cancelAudioRecognition. onMessage drops any later results for them,
     * including final ones, so a cancelled utterance never becomes a question.
     */
    private val ignoredAudioRequestIds = mutableSetOf<String>()
    /**
     * Guards getAbstract so that a summary request is sent only once while the flag is true.
     */
    var isInAbstracting = false

    /**
     * 实时音频上传的WebSocket管理器
     */
    val audioManager: com.soldalio.tablelampandroid.net.websocket.AudioWebSocketManager =
        com.soldalio.tablelampandroid.net.websocket.AudioWebSocketManager.getInstance()


    /**
     * 上传结果
     */
    private var uploadedImageUrls: MutableList<String> = mutableListOf()
    /**
     * Upload results sorted by index. getAbstract reads them to describe each picture, while
     * uploadedImageUrls keeps only their non-empty URLs.
     */
    private var uploadedPicBeans: List<UpLoadLocalPicBean> = emptyList()
    /**
     * Stays false until the picture upload reports success. checkAndSendStartIfNeeded will not
     * send the automatic start before then.
     */
    var upLoadSuccess = MutableLiveData<Boolean>(false)

    // 动画效果相关变量
    private val loadingTexts = arrayOf("思考中", "思考中.", "思考中..", "思考中...")
    /**
     * Bound to the main looper, so the animation runnable may set LiveData with .value directly.
     */
    private val animationHandler = Handler(Looper.getMainLooper())
    /**
     * Kept so stopLoadingAnimation can remove the pending tick before a new animation starts.
     */
    private var animationRunnable: Runnable? = null

    /**
     * 用于通知UI更新加载动画的LiveData
     */
    val loadingAnimationText = MutableLiveData<Pair<String, String>>()
    /**
     * Pairs of (requestId, text) for a partial speech result already in the list, letting the UI
     * redraw one row instead of the whole list.
     */
    val asrPartialUpdate = MutableLiveData<Pair<String, String>>()
    /**
     * Index into loadingTexts of the frame shown last; reset to 0 whenever the animation stops.
     */
    private var dotCount = 0

    /**
     * Question and answer tags whose chunks are still accepted even when they are no longer
     * currentRequestTag, for example while the other mode is on screen. Tags leave this set on the
     * final chunk, on stop and on resend.
     */
    private val activeAnswerTags = mutableSetOf<String>()
    /**
     * Posted at the end of every actual mode change with the new mode.
     */
    val modeSwitchEvent = MutableLiveData<Int>()

    /**
     * WebSocket管理器
     */
    private val webSocketManager: PadChatWebSocketManager = PadChatWebSocketManager.getInstance()
    /**
     * Carries every non-zero mode; the chat socket above carries mode 0.
     */
    private val analysisWebSocketManager: PadChatAnalysisWebSocketManager =
        PadChatAnalysisWebSocketManager.getInstance()

    /**
     * Conversation of mode 0.
     */
    private val heuristicMessages = mutableListOf<ChatResponse>()
    /**
     * Conversation of every other mode; it is also the only list in which answers can be marked as
     * audio or masked.
     */
    private val tutoringMessages = mutableListOf<ChatResponse>()


    //音频加载失败
    val audioLoadError = MutableLiveData<String>()

    /**
     * 请求模式映射
     */
    private val requestModeMap = mutableMapOf<String, Int>()

    // 记录当前请求的音频对应的Item ID，用于防止下载完成后播放错误的音频（例如用户点击切换了模式）
    private var lastRequestedAudioItemId = ""

    /**
     * LiveData copy of isParentMode, posted after each user-mode or verify-parent result.
     */
    val isParentModeLD = MutableLiveData(false)

    /**
     * 是否允许显示答案视图
     */
    val isAnswerViewAllowed = MutableLiveData<Boolean>(false)

    /**
     * 是否是第一次获取用户模式
     */
    private var isFirstUserModeFetch = true

    /**
     * Busy flag per mode, 1 while a request in that mode awaits its final chunk. Background modes
     * keep their value here while another mode is on screen.
     */
    private val modeStatusMap = mutableMapOf(0 to 0, 1 to 0)
    /**
     * Answer tag in flight per mode, restored into currentRequestTag by switchMode.
     */
    private val modeRequestTagMap = mutableMapOf<Int, String>()
    /**
     * Modes whose socket reconnected while another mode was on screen. switchMode runs the
     * deferred resend check when such a mode is shown.
     */
    private val pendingResendModes = mutableSetOf<Int>()

    /**
     * Reuses a saved file named after the item if one exists, otherwise downloads speech for the
     * message text and saves it. The item and mode are checked again at the end, so only the item
     * tapped last, in a mode still on screen, is handed to the player. Example: item "abc_answer"
     * uses the file "abc_answer_audio.mp3".
     */
    fun playAudioInAnalysisMode(itemId: String) {
        // Only the list currently shown is searched, so an item of the other mode is not found.
        val message = messages.value?.find { it.itemId == itemId }
        if (message == null) {
            LogUtil.e("PhoneChatViewModel", "未找到消息: $itemId")
            return
        }
        val text = message.content
        if (text.isNullOrEmpty()) {
            LogUtil.e("PhoneChatViewModel", "消息内容为空: $itemId")
            return
        }

        // 记录本次请求的Item ID和当前模式，下载完成后如果模式已切换或ID已变更，则不自动播放
        lastRequestedAudioItemId = itemId
        // Records the mode at call time; a switch before the download finishes cancels the
        // automatic playback.
        val requestMode = currentChatMode

        val filename = "${itemId}_audio.mp3"
        val file = File(CookieUtil.AI_AUDIO_FILE_PATH)
        if (!file.exists()) {
            file.mkdirs()
        }
        val savePath = File(file, filename).absolutePath

        // A non-empty file counts as already synthesized and is played without a network call.
        if (File(savePath).exists() && File(savePath).length() > 0) {
            // A cached file can still be superseded if another item was tapped in the meantime.
            if (lastRequestedAudioItemId == itemId && requestMode == currentChatMode) {
                currentAudioPath.postValue(filename)
            }
            return
        }

        // The login token is sent as a bearer header; the text goes in the JSON body.
        val token = RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN)
        // doFinally hides this loading indicator on both success and failure.
        isShowLoading().postValue(true)
        RxHttp.postJson(Api.TTS_SYNTHESIZE)
            .add("text", text)
            .addHeader("Authorization", "Bearer $token")
            .toDownloadObservable(savePath)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { isShowLoading().postValue(false) }
            .subscribe({ path ->
                // 下载完成后再次检查：是否用户已经切换到了其他Item或切换了模式
                if (lastRequestedAudioItemId == itemId && requestMode == currentChatMode) {
                    // 使用约定的文件名格式通知UI
                    currentAudioPath.postValue(filename)
                } else {
                    // The file stays on disk, so a later tap on the same item plays it from the
                    // cache.
                    LogUtil.d("PhoneChatViewModel", "音频下载完成，但模式已切换或用户已点击其他音频，取消自动播放")
                }
            }, { error ->
                LogUtil.e("PhoneChatViewModel", "音频下载失败: ${error.message}")
                // Setting .value directly is allowed here because the result is observed on the
                // main thread.
                audioLoadError.value = "音频加载失败"
                // Deleting a partly written file keeps the non-empty cache check above from
                // treating it as complete next time.
                val f = File(savePath)
                if (f.exists()) f.delete()
            })
    }

    /**
     * All three callbacks are registered before the connect calls, so events from the new
     * connections reach this instance.
     */
    init {
        // 注册WebSocket回调
        webSocketManager.setCallback(object :
            PadChatWebSocketManager.WebSocketCallback {
            // Mode 0 socket is up: the loading indicator is hidden, then any unfinished question
            // of mode 0 is resent.
            override fun onConnected() {
                LogUtil.d("WebSocket", "连接成功")
                isShowLoading().postValue(false)
                checkAndResendIncompleteRequest(0)
                // 检查是否需要发送 start 请求
                Handler(Looper.getMainLooper()).post {
                    // Posted to the main looper because this check and sendChatRequest set
                    // LiveData with .value, which must happen on the main thread whatever thread
                    // delivered the callback.
                    checkAndSendStartIfNeeded()
                }
            }

            override fun onTextChunkReceived(
                textChunkInfo: PadChatWebSocketManager.TextChunkInfo,
                tag: String
            ) {
                // 仅处理当前正在请求的回答，忽略被打断的回答
                if (TextUtils.equals(currentRequestTag.value, tag) || activeAnswerTags.contains(tag)) {
                    handleChatResponse(textChunkInfo.content, tag, textChunkInfo.isFinal)
                }
            }

            override fun onAudioReceived(
                audioData: ByteArray,
                tag: String
            ) {
                // Audio counts only for the request shown or still active; any other tag is logged
                // and dropped.
                if (TextUtils.equals(currentRequestTag.value, tag) || activeAnswerTags.contains(tag)) {
                    // 先判断请求这条消息时的模式，只有在当前模式时才播放音频
                    val requestMode = requestModeMap[tag] ?: -1
                    // -1 means the tag has no recorded mode; such audio is still played.
                    if (requestMode == -1 || requestMode == currentChatMode) {
                        // 回调Activity播放音频
                        currentAudioPath.postValue(tag + "_audio.mp3")
                    } else {
                        LogUtil.d("WebSocket", "忽略非当前模式音频: tag=$tag, audioMode=$requestMode, currentMode=$currentChatMode")
                    }
                } else {
                    LogUtil.e("WebSocket", "忽略音频: tag=$tag")
                }
            }

            override fun onError(error: String, tag: String) {
                handleChatError(error, tag)
            }

            override fun onAuthenticationSuccess(sessionId: String, message: String) {
                LogUtil.d("WebSocket", "认证成功: $message")
            }

            override fun onAuthenticationFailed(error: String) {
                LogUtil.e("WebSocket", "认证失败: $error")
                // The error appears as a toast, and the activity is asked to finish 1000 ms later
                // so the toast is shown first.
                showToastInfo.postValue(error)
                // 认证失败时退出
                Handler(Looper.getMainLooper()).postDelayed({
                    isNeedFinishActivity().postValue(true)
                }, 1000L)
            }

            override fun onDisconnected() {
                LogUtil.d("WebSocket", "连接断开")
            }

            override fun onAudioChunkReceived(
                audioChunkInfo: PadChatWebSocketManager.AudioChunkInfo,
                tag: String
            ) {
            }

            // Shared with the analysis socket; both deliver recognized text through the same
            // handler.
            override fun onUpLoadAudioSuccess(asrBean: AsrBean, tag: String) {
                handleUpLoadAudioSuccess(asrBean, tag)
            }

            // Only notifies and hides loading; no message list changes.
            override fun onUpLoadAudioFailure(error: String, tag: String) {
                showToastInfo.postValue("语音上传失败")
                isShowLoading().postValue(false)
            }


            // Rebuilds the URL list from scratch on each success. Beans are sorted by index and
            // entries with empty URLs are skipped, so indices 2, 0, 1 give URLs in the order 0, 1,
            // 2.
            override fun onUpLoadSuccess(
                upLoadLocalPicBeanList: List<UpLoadLocalPicBean>,
                tag: String
            ) {
                // 保存返回的图片URL
                uploadedImageUrls.clear()
                // 按index排序后保存
                uploadedPicBeans =
                    upLoadLocalPicBeanList.sortedBy { it.index }
                uploadedPicBeans.forEach { bean ->
                    if (bean.url.isNotEmpty()) {
                        uploadedImageUrls.add(bean.url)
                    }
                }
                LogUtil.d(
                    "WebSocket",
                    "图片上传成功，获得${uploadedImageUrls.size}个URL: ${uploadedImageUrls.toString()}"
                )
                // Releases the upload condition of checkAndSendStartIfNeeded; the check posted
                // below may then send the automatic start.
                upLoadSuccess.postValue(true)
                isShowLoading().postValue(false)
                // 检查是否需要发送 start 请求
                Handler(Looper.getMainLooper()).post {
                    checkAndSendStartIfNeeded()
                }
            }

            // A failed picture upload ends the screen, since the conversation relies on the
            // pictures.
            override fun onUpLoadFailure(error: String, tag: String) {
                showToastInfo.postValue("上传失败")
                isNeedFinishActivity().postValue(true)
            }
        })


        // Same handling for the analysis socket, applied to mode 1. This interface has no
        // picture-upload results, because pictures go through the mode 0 socket.
        analysisWebSocketManager.setCallback(object :
            PadChatAnalysisWebSocketManager.WebSocketCallback {
            override fun onConnected() {
                LogUtil.d("WebSocket", "Analysis连接成功")
                isShowLoading().postValue(false)
                // Resends the unfinished question of mode 1; if mode 1 is not on screen, the check
                // is put off until switchMode shows it.
                checkAndResendIncompleteRequest(1)
                // 检查是否需要发送 start 请求
                Handler(Looper.getMainLooper()).post {
                    checkAndSendStartIfNeeded()
                }
            }

            override fun onTextChunkReceived(
                textChunkInfo: PadChatWebSocketManager.TextChunkInfo,
                tag: String
            ) {
                // 仅处理当前正在请求的回答，忽略被打断的回答
                if (TextUtils.equals(currentRequestTag.value, tag) || activeAnswerTags.contains(tag)) {
                    handleChatResponse(textChunkInfo.content, tag, textChunkInfo.isFinal)
                }
            }

            override fun onAudioReceived(
                audioData: ByteArray,
                tag: String
            ) {
                if (TextUtils.equals(currentRequestTag.value, tag) || activeAnswerTags.contains(tag)) {
                    // 先判断请求这条消息时的模式，只有在当前模式时才播放音频
                    val requestMode = requestModeMap[tag] ?: -1
                    if (requestMode == -1 || requestMode == currentChatMode) {
                        // 回调Activity播放音频
                        currentAudioPath.postValue(tag + "_audio.mp3")
                    } else {
                        LogUtil.d("WebSocket", "忽略非当前模式音频: tag=$tag, audioMode=$requestMode, currentMode=$currentChatMode")
                    }
                } else {
                    LogUtil.e("WebSocket", "忽略音频: tag=$tag")
                }
            }

            override fun onError(error: String, tag: String) {
                handleChatError(error, tag)
            }

            override fun onAuthenticationSuccess(sessionId: String, message: String) {
                LogUtil.d("WebSocket", "Analysis认证成功: $message")
            }

            override fun onAuthenticationFailed(error: String) {
                LogUtil.e("WebSocket", "Analysis认证失败: $error")
                showToastInfo.postValue(error)
                // 认证失败时退出
                Handler(Looper.getMainLooper()).postDelayed({
                    isNeedFinishActivity().postValue(true)
                }, 1000L)
            }

            override fun onDisconnected() {
                LogUtil.d("WebSocket", "Analysis连接断开")
            }

            override fun onAudioChunkReceived(
                audioChunkInfo: PadChatWebSocketManager.AudioChunkInfo,
                tag: String
            ) {

            }

            override fun onUpLoadAudioSuccess(asrBean: AsrBean, tag: String) {
                handleUpLoadAudioSuccess(asrBean, tag)
            }

            override fun onUpLoadAudioFailure(error: String, tag: String) {
                showToastInfo.postValue("语音上传失败")
                isShowLoading().postValue(false)
            }
        })

        // 连接WebSocket
        webSocketManager.connect()
        // Both chat sockets connect right away; each connection's onConnected triggers its own
        // resend and start checks.
        analysisWebSocketManager.connect()

        audioManager.setCallback(object :
            com.soldalio.tablelampandroid.net.websocket.AudioWebSocketManager.AudioWebSocketCallback {
            override fun onVoiceStart() {
                // 检测到人声开始，通知UI触发打断
                voiceDetectedEvent.postValue(true)
            }

            // Speech results are shown as a user row keyed by requestId in the on-screen list.
            // Example: partial "hel" adds row R, partial "hello" updates R in place, and final
            // "hello" removes R and sends "hello" as a question.
            override fun onMessage(text: String, requestId: String, isFinal: Boolean) {
                if (ignoredAudioRequestIds.contains(requestId)) {
                    LogUtil.d("WebSocket", "忽略已取消的消息: $requestId")
                    return
                }

                val listToUpdate = getCurrentList()
                // 查找是否存在占位符或正在生成的消息
                val index = listToUpdate.indexOfFirst { it.itemId == requestId }
                
                if (isFinal) {
                    // 最终消息，移除占位符并发送请求
                    if (index != -1) {
                        // The row is dropped because sendChatRequest adds its own question row
                        // under a fresh UUID; keeping it would show the question twice.
                        listToUpdate.removeAt(index)
                        updateMessagesLiveData()
                    }
                    // An empty final result sends nothing, so the placeholder simply disappears.
                    if (text.isNotEmpty()) {
                        sendChatRequest(text, requestId)
                    }
                } else {
                    // 中间转写结果
                    if (index != -1) {
                        // 更新现有消息
                        listToUpdate[index].content = text
                        // 局部更新通知Activity
                        asrPartialUpdate.postValue(Pair(requestId, text))
                    } else {
                        // 新增消息
                        listToUpdate.add(ChatResponse(text, 0, requestId, TimerUtil.currentDateTime))
                        // A new row changes the list size, so the whole list is posted.
                        updateMessagesLiveData()
                    }
                }
            }

            override fun onConnected() {

            }

            override fun onDisconnect(code: Int, reason: String) {
            }

            override fun onError(ex: Exception) {
            }

            override fun onAuthenticationSuccess(sessionId: String, message: String) {
            }

            override fun onAuthenticationFailed(error: String) {
            }

        })
        // The speech socket connects last, after its callback is set.
        audioManager.connect()
    }

    /**
     * Sends the user-mode query; requestSuccess and requestError handle its result in their
     * user-mode branches, keyed by this endpoint.
     */
    fun fetchUserMode() {
        // 从服务器获取用户模式信息
        getConnectByGet(
            hashMapOf(),
            "https://api.lamp-service.example/api/v1/users/mode",
            "https://api.lamp-service.example/api/v1/users/mode"
        )
    }

    /**
     * Shows the other conversation without disturbing requests in flight: it swaps the list,
     * restores that mode's status and tag, and either resumes the thinking animation or tries the
     * automatic start. Example: mode 0 is busy with "X_answer" and mode 1 is idle with an empty
     * list; switching to 1 sets status 0 and tag "" and may send the start request. Calling it
     * with the current mode does nothing.
     */
    fun switchMode(mode: Int) {
        if (currentChatMode == mode) return

        // The old mode's animation must stop; its runnable would otherwise stop only on its own,
        // once its tag is no longer current.
        stopLoadingAnimation()
        currentChatMode = mode

        // Update messages LiveData
        if (currentChatMode == 0) {
            // Uses .value, so this must run on the main thread.
            messages.value = heuristicMessages
        } else {
            messages.value = tutoringMessages
        }

        // Update status and tag
        val newStatus = modeStatusMap[currentChatMode] ?: 0
        val newTag = modeRequestTagMap[currentChatMode] ?: ""

        currentStatus.value = newStatus
        currentRequestTag.value = newTag

        // 如果当前模式正在处理请求，启动动画
        if (newStatus == 1 && newTag.isNotEmpty()) {
            // A mode that is busy gets its thinking animation back; it does not try a new start.
            startLoadingAnimation(newTag)
        } else {
            // 切换到空闲模式时检查是否需要发送start
            checkAndSendStartIfNeeded()
        }
        // remove returns true only if a resend was put off for this mode, so the deferred check
        // runs once.
        if (pendingResendModes.remove(mode)) {
            checkAndResendIncompleteRequest(mode)
        }
        modeSwitchEvent.postValue(mode)

    }

    /**
     * "student" switches back with an empty body; any other value is treated as a parent request
     * carrying name and id_card. requestSuccess handles only the parent verification and the
     * user-mode query, not the student switch.
     */
    fun updateMode(mode: String, parentName: String = "", idCard: String = "") {
        if (TextUtils.equals("student", mode)) {
            // 切换为学生模式
            getConnectByPostJson(
                hashMapOf(),
                "https://api.lamp-service.example/api/v1/users/mode/switch-student",
                "https://api.lamp-service.example/api/v1/users/mode/switch-student",
                CacheMode.ONLY_NETWORK
            )
        } else {
            // 切换为家长模式
            getConnectByPostJson(
                hashMapOf(
                    "name" to parentName,
                    "id_card" to idCard
                ), "https://api.lamp-service.example/api/v1/users/mode/verify-parent",
                "https://api.lamp-service.example/api/v1/users/mode/verify-parent",
                CacheMode.ONLY_NETWORK
            )
        }

    }

    // 辅助方法：更新当前显示的LiveData
    private fun updateMessagesLiveData() {
        // Posts the list object again so observers see changes made in place; postValue lets this
        // run from socket callback threads.
        if (currentChatMode == 0) {
            messages.postValue(heuristicMessages)
        } else {
            messages.postValue(tutoringMessages)
        }
    }

    private fun getCurrentList(): MutableList<ChatResponse> {
        // Any non-zero mode maps to the tutoring list, matching the socket choice in
        // isWebSocketConnected.
        return if (currentChatMode == 0) heuristicMessages else tutoringMessages
    }

    private fun getListByMode(mode: Int): MutableList<ChatResponse> {
        return if (mode == 0) heuristicMessages else tutoringMessages
    }

    /**
     * Sends the automatic start request at most once per conversation: the on-screen mode's socket
     * must be connected, pictures uploaded, its list empty and the mode idle with no tag.
     * Connecting, upload success and switchMode all call this, so whichever happens last sends it.
     */
    fun checkAndSendStartIfNeeded() {
        // 确保WebSocket已连接（根据模式检查）且图片上传成功
        if (!isWebSocketConnected() || upLoadSuccess.value != true) {
            return
        }


        // 确保消息列表为空且状态为空闲（未正在发送请求）
        if (getCurrentList().isNotEmpty() || currentStatus.value != 0 || !currentRequestTag.value.isNullOrEmpty()) {
            return
        }

        LogUtil.d("PhoneChatViewModel", "Auto sending //start for mode $currentChatMode")
        // The tag argument is not used by sendChatRequest, which creates its own UUID tag.
        sendChatRequest("//start", System.currentTimeMillis().toString())
    }

    /**
     * Connects all three sockets again; connection results arrive through the callbacks registered
     * in init.
     */
    fun connectWebSocket() {
        // 连接WebSocket
        webSocketManager.connect()
        analysisWebSocketManager.connect()
        audioManager.connect()
    }

    /**
     * 发送音频数据
     */
    fun sendAudioData(data: ByteArray, enableVad: Boolean = false) {
        // enableVad is passed to the speech socket as given; voice-start events come back through
        // onVoiceStart.
        audioManager.sendAudio(data, enableVad)
    }

    /**
     * 停止音频录制
     */
    fun stopAudio() {
        audioManager.stopAudio()
    }

    /**
     * 取消当前的语音识别请求
     */
    fun cancelAudioRecognition() {
        // The ID is taken before cancelling the session, so results that arrive during or after
        // the cancel are already ignored.
        val requestId = audioManager.getCurrentRequestId()
        if (!TextUtils.isEmpty(requestId)) {
            // The !! is covered by the isEmpty check above.
            ignoredAudioRequestIds.add(requestId!!)
            // 从消息列表中移除占位符
            val listToRemove = getCurrentList()
            // Only the on-screen list is searched; a row created while the other mode was shown
            // stays there.
            val removed = listToRemove.removeAll { it.itemId == requestId }
            if (removed) {
                updateMessagesLiveData()
            }
        }
        audioManager.cancelCurrentSession()
    }

    /**
     * 检查当前模式下的WebSocket是否已连接
     */
    @get:JvmName("webSocketConnectedValue")
    val isWebSocketConnected: Boolean get() = isWebSocketConnected()
    fun isWebSocketConnected(): Boolean {
        // Reports the socket of the on-screen mode only; the other mode's socket can be
        // disconnected without affecting this result.
        return if (currentChatMode == 0) {
            webSocketManager.isConnected()
        } else {
            analysisWebSocketManager.isConnected()
        }
    }

    /**
     * Hides loading; non-empty recognized text goes to asrText, and an empty result shows a retry
     * toast.
     */
    private fun handleUpLoadAudioSuccess(asrBean: AsrBean, tag: String) {
        isShowLoading().postValue(false)
        if (!TextUtils.isEmpty(asrBean.data.text)) {
            asrText.postValue(asrBean.data.text)
        } else {
            showToastInfo.postValue("未能分析出语音,请重试")
        }
    }

    /**
     * Returns true if the summary request was sent and false if one was already started. Scores
     * from the passed rows are copied into the history of the on-screen mode's socket, matching
     * history.tag to itemId. The request then carries picture details and the histories of both
     * modes.
     */
    fun getAbstract(messages: MutableList<ChatResponse>?): Boolean {
        if (!isInAbstracting) {
            isInAbstracting = true
            //标记好坏评
            val chatHistoryList =
                if (currentChatMode == 0) webSocketManager.getChatHistoryList() else analysisWebSocketManager.getChatHistoryList()
            // A null list skips the score copy but still sends the request.
            messages?.forEach { item ->
                chatHistoryList.values.forEach { history ->
                    if (history.tag == item.itemId) {
                        history.score = item.score
                    }
                }
            }
            val file_infos = uploadedPicBeans.map {
                val file = File(it.filePath)
                val extension = file.extension.lowercase()
                // The extension is compared in lower case, so "PNG" counts as image/png; every
                // other extension is sent as image/jpeg.
                val file_type = if (extension == "png") "image/png" else "image/jpeg"
                mapOf(
                    "file_key" to it.key,
                    "file_size" to file.length(),
                    "file_type" to file_type,
                    "file_url" to it.url,
                    "filename" to file.name
                )
            }
            // Mode 0 history is always sent as "history" and mode 1 history as
            // "tutoring_mode_history", whichever mode is on screen.
            val history = webSocketManager.getChatHistoryList().values.map {
                mapOf(
                    "answer" to it.answer,
                    "question" to it.question,
                    "score" to it.score
                )
            }
            val tutoringModeHistory = analysisWebSocketManager.getChatHistoryList().values.map {
                mapOf(
                    "answer" to it.answer,
                    "question" to it.question,
                    "score" to it.score
                )
            }
            val abstractRequestMap = mutableMapOf<String, Any>(
                "file_infos" to file_infos,
                "history" to history,
                "tutoring_mode_history" to tutoringModeHistory,
                "source" to "photo",
                "question" to "总结一下"
            )
            sendAbstractRequest(abstractRequestMap)
            return true
        }
        return false

    }

    private fun sendAbstractRequest(params: Map<String, Any>) {
        // The tag is the endpoint plus "&&&" plus a millisecond time. Because it begins with the
        // endpoint, onCleared leaves this request running while cancelling the rest.
        val tag = "https://api.lamp-service.example/api/v1/algorithm/chat/save" + "&&&" + System.currentTimeMillis()
        mTags.add(tag)
        FileSaveUtil.writeLog(
            FileSaveUtil.FileName.NET,
            "Request: https://api.lamp-service.example/api/v1/algorithm/chat/save, params: ${params}"
        )
        RxHttp.postJson("https://api.lamp-service.example/api/v1/algorithm/chat/save")
            .addAll(params)
            .tag(tag)
            .toObservable(ResponseBean::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.NET, "Response: $it")
                    // Sets tag and requestMethod so the save branch of requestSuccess matches,
                    // hiding loading and finishing the activity.
                    it.tag = tag
                    it.requestMethod = "https://api.lamp-service.example/api/v1/algorithm/chat/save"
                    requestSuccess(it)
                },
                { e ->
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.NET, "Error: ${e.message}")
                    // Passing the endpoint as the method sends failures to the save branch of
                    // requestError, which also finishes the activity.
                    requestError(e, "https://api.lamp-service.example/api/v1/algorithm/chat/save", tag)
                }
            )
    }

    /**
     * Every outcome, whether invalid path, missing file, exception, upload success or upload
     * error, hides loading and finishes the activity. The path is "root/AI/" plus the time plus
     * the file name with no separator, so time 123 and name "a.mp4" give "root/AI/123a.mp4".
     */
    private fun moveVideo(title: String, content: String, filePath: String) {
        if (TextUtils.isEmpty(filePath)) {
            showToastInfo.postValue("文件路径有误");
            isShowLoading().postValue(false);
            isNeedFinishActivity().postValue(true);
        } else {
            try {
                val file = File(filePath);
                if (file.exists()) {
                    val path = "root/AI/" + System.currentTimeMillis() + file.getName();
                    val params = HashMap<String, String>()
                    params["title"] = title
                    params["content"] = content
                    params["path"] = path;
                    HttpUntils.upLoadFile(
                        params,
                        "https://api.lamp-service.example/v1/cloud/upload",
                        file.absolutePath,
                        "files",
                        object : UpLoadCallBack {
                            override fun upLoadProgress(
                                progress: Int,
                                currentSize: Long,
                                totalSize: Long
                            ) {

                            }

                            override fun upLoadSuccess(filePath: String, response: String) {
                                isShowLoading().postValue(false);
                                isNeedFinishActivity().postValue(true);
                            }

                            override fun upLoadError(
                                throwable: Throwable,
                                tag: String,
                                filePath: String
                            ) {
                                isShowLoading().postValue(false);
                                isNeedFinishActivity().postValue(true);
                            }
                        })
                } else {
                    showToastInfo.postValue("保存到云空间出错,文件不存在");
                    isShowLoading().postValue(false);
                    isNeedFinishActivity().postValue(true);
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace();
                showToastInfo.postValue("保存到云空间出错");
                isShowLoading().postValue(false);
                isNeedFinishActivity().postValue(true);
                return
            }
        }
    }

    /**
     * Each tick moves to the next loading text and schedules the next tick 500 ms later, but only
     * while the tag is still currentRequestTag. When the tag changes, the chain ends on its own
     * because it is not posted again. After a stop dotCount is 0, so the frames go 1, 2, 3, 0, 1
     * and so on.
     */
    private fun startLoadingAnimation(tag: String) {
        stopLoadingAnimation()
        animationRunnable = object : Runnable {
            override fun run() {
                if (TextUtils.equals(currentRequestTag.value, tag)) {
                    dotCount = (dotCount + 1) % loadingTexts.size
                    loadingAnimationText.value = Pair(tag, loadingTexts[dotCount])
                    animationHandler.postDelayed(this, 500)
                }
            }
        }
        // The first tick runs on the next main-loop pass, not after a delay.
        animationHandler.post(animationRunnable!!)
    }

    private fun stopLoadingAnimation() {
        // Removes only the tick still waiting; a tick that is already running has its tag check to
        // stop it.
        animationRunnable?.let { animationHandler.removeCallbacks(it) }
        animationRunnable = null
        dotCount = 0
    }

    /**
     * Looks the message up in the list of the mode recorded for the tag. Only an answer still
     * showing a thinking text is replaced by the stop message and finished. An answer that already
     * received text keeps it. Its tags are dropped in both cases, and status and tag are then
     * cleared for the on-screen mode.
     */
    fun stopResponse() {
        stopLoadingAnimation()
        val tag = currentRequestTag.value ?: ""
        if (tag.isNotEmpty()) {
            // Falls back to the on-screen mode when the tag has no recorded mode.
            val targetMode = requestModeMap[tag] ?: currentChatMode
            val list = getListByMode(targetMode)
            val index = list.indexOfFirst { it.itemId == tag }
            if (index != -1) {
                val message = list[index]
                val currentContent = message.content ?: ""
                // If still in animation/thinking state, replace with stopped message
                if (loadingTexts.contains(currentContent) || currentContent.startsWith("思考中")) {
                    message.content = "你已停止本次对话的生成"
                    message.hasFinish = true
                    if (targetMode == currentChatMode) {
                        updateMessagesLiveData()
                    }
                }
            }
            activeAnswerTags.remove(tag)
            // Removing the suffix gives the question tag registered in sendChatRequest, so later
            // chunks for either tag are ignored.
            activeAnswerTags.remove(tag.replace("_answer", ""))
        }
        modeStatusMap[currentChatMode] = 0
        currentStatus.value = 0
        modeRequestTagMap[currentChatMode] = ""
        currentRequestTag.value = ""
    }

    /**
     * Streams one chunk into the answer row of the mode recorded for the tag. The first chunk
     * replaces a thinking frame and later chunks are appended. Example: "思考中.." plus "Hi" gives
     * "Hi", then " there" gives "Hi there". The final chunk marks the row finished, idles that
     * mode and drops both tags. Each mode's socket gets the full answer so far for its history.
     */
    private fun handleChatResponse(responseBody: String, tag: String, isComplete: Boolean) {
        // Repeats the filter from the callbacks so that every path into this method follows the
        // same rule.
        if (!TextUtils.equals(currentRequestTag.value, tag) && !activeAnswerTags.contains(tag)) {
            return
        }
        if (TextUtils.equals(currentRequestTag.value, tag)) {
            // A chunk for a background request must not stop the animation of the request on
            // screen.
            stopLoadingAnimation()
        }

        val requestMode = requestModeMap[tag] ?: currentChatMode
        val targetList = getListByMode(requestMode)

        val existingMessage = targetList.firstOrNull { it.itemId == tag }

        if (existingMessage != null) {
            val content = existingMessage.content
            // A row whose content is null stays null; the chunk is not stored.
            if (content != null) {
                if (loadingTexts.contains(content)) {
                    existingMessage.content = responseBody
                } else {
                    existingMessage.content = content + responseBody
                }
            }
            LogUtil.e("handleChatResponse", "existingMessage.content=${existingMessage.content},existingMessage != null")
            // Only the mode that made the request goes idle; currentStatus follows only if that
            // mode is on screen.
            if (isComplete) {
                existingMessage.hasFinish = true
                modeStatusMap[requestMode] = 0
                if (requestMode == currentChatMode) {
                    currentStatus.postValue(0)
                }
                activeAnswerTags.remove(tag)
                activeAnswerTags.remove(tag.replace("_answer", ""))
            }
            // 更新历史记录中的答案
            if (requestMode == 0) {
                webSocketManager.updateHistoryAnswer(tag, existingMessage.content.toString())
            } else {
                analysisWebSocketManager.updateHistoryAnswer(tag, existingMessage.content.toString())
            }

        } else {
            // 首次收到此tag的响应，创建新消息

            val isAudio = requestMode == 1 && !targetList.any { it.chatType == 1 }
            val needMask = isAudio && !isParentMode

            targetList.add(
                ChatResponse(
                    responseBody,
                    1,
                    tag,
                    TimerUtil.currentDateTime,
                    isComplete,
                    0,
                    isAudioMessage = isAudio,
                    isParentModeMask = needMask
                )
            )
            // 第一次收到响应时，创建历史记录
            if (requestMode == 0) {
                webSocketManager.updateHistoryAnswer(tag, responseBody)
            } else {
                analysisWebSocketManager.updateHistoryAnswer(tag, responseBody)
            }
            LogUtil.e("handleChatResponse", "responseBody=${responseBody},existingMessage == null")
        }

        // Refresh UI if in the same mode
        if (requestMode == currentChatMode) {
            updateMessagesLiveData()
        }
    }

    /**
     * Writes the error text into the tagged row, or adds a new error row, and then idles the mode
     * recorded for the tag. Tag and status on screen are cleared only when that mode is the one
     * shown.
     */
    private fun handleChatError(error: String, tag: String) {
        if (TextUtils.equals(currentRequestTag.value, tag)) {
            stopLoadingAnimation()
        }

        val requestMode = requestModeMap[tag] ?: currentChatMode
        val targetList = getListByMode(requestMode)

        val messageIndex = targetList.indexOfFirst { it.itemId == tag }
        // An empty tag changes nothing; only the animation may already have stopped.
        if (TextUtils.isEmpty(tag)) {
            return
        }
        if (messageIndex != -1) {
            targetList[messageIndex].content = "请求出错"
        } else {
            targetList
                .add(
                    ChatResponse(
                        "请求出错",
                        1,
                        tag,
                        TimerUtil.currentDateTime
                    )
                )
        }

        // Refresh UI if in the same mode
        if (requestMode == currentChatMode) {
            updateMessagesLiveData()
        }
        // The mode is idled even if the error came while it was in the background, so it does not
        // stay busy after a later switch.
        modeStatusMap[requestMode] = 0
        if (requestMode == currentChatMode) {
            currentStatus.postValue(0)
            currentRequestTag.postValue("")
        }
        modeRequestTagMap[requestMode] = ""
    }

    /**
     * 为图片上传生成授权
     */
    fun generateAuthForUploadPics(filePathList: MutableList<String>, tag: String) {
        // An empty list sends nothing. The request always goes through the mode 0 socket, and its
        // result arrives in that callback's onUpLoadSuccess or onUpLoadFailure.
        if (filePathList.isNotEmpty()) {
            webSocketManager.generateAuthForUploadPics(filePathList, tag)
        }
    }

    fun generateAuthForUpload(filePath: String, tag: String, isImage: Boolean = true) {
        // 空实现
    }

    /**
     * 发送聊天请求
     */
    fun sendChatRequest(question: String, tag: String) {
        // 生成新的tag，用UUID确保唯一性
        val uniqueTag = "${UUID.randomUUID()}"
        // The tag argument is not used. A random UUID becomes the question tag, and appending
        // "_answer" gives the answer tag, for example "u1" and "u1_answer".
        val questionTag = uniqueTag
        // Uses .value, so callers must be on the main thread; the socket callbacks and the resend
        // already post to the main looper first.
        currentRequestTag.value = questionTag
        val questionResponse = ChatResponse(
            question.trim(),
            0,
            questionTag,
            TimerUtil.currentDateTime
        )

        // answer的tag就是question的tag + "_answer"
        val answerTag = questionTag + "_answer"
        currentRequestTag.value = answerTag

        // Both tags are registered, so chunks keep arriving after a mode switch and each maps back
        // to the mode it was asked in.
        activeAnswerTags.add(questionTag)
        activeAnswerTags.add(answerTag)
        requestModeMap[questionTag] = currentChatMode
        requestModeMap[answerTag] = currentChatMode

        val targetList = getCurrentList()
        targetList.add(questionResponse)

        // Checked after the question row is added; question rows have chatType 0, so only earlier
        // answers count.
        val hasAnswer = targetList.any { it.chatType == 1 }
        // Only the first answer in mode 1 is an audio row, and it is masked unless parent mode is
        // on.
        val isParentModeMask = (currentChatMode == 1 && !hasAnswer)
        //家长模式
        val isPModeMask = isParentModeMask && !isParentMode

        targetList
            .add(
                ChatResponse(
                    "思考中",
                    1,
                    answerTag,
                    TimerUtil.currentDateTime,
                    false,
                    0,
                    isAudioMessage = isParentModeMask,
                    isParentModeMask = isPModeMask
                )
            )
        // The question and placeholder are posted before sending, so they show even if the socket
        // answers at once.
        updateMessagesLiveData()
        startLoadingAnimation(answerTag)

        // 优先使用生成的图片URL，如果没有则使用原始路径
        val pics =
            if (uploadedImageUrls.isNotEmpty()) uploadedImageUrls.toList() else picList
        // Sent under the answer tag, which is the tag the chunk, audio and error callbacks report
        // back.
        if (currentChatMode == 0) {
            webSocketManager.sendChatMessage(question, answerTag, pics)
        } else {
            analysisWebSocketManager.sendChatMessage(question, answerTag, pics)
        }

        // Marks the mode busy. That keeps checkAndSendStartIfNeeded and switchMode from starting
        // another request until the final chunk, an error or a stop.
        modeStatusMap[currentChatMode] = 1
        currentStatus.postValue(1)
        modeRequestTagMap[currentChatMode] = answerTag
        // Posted after the .value set above with the same tag, so the value later applied from the
        // queue does not change it.
        currentRequestTag.postValue(answerTag)
    }

    /**
     * 发送好评/差评
     */
    fun sendGoodOrBad(dialogueId: String, content: String, score: Int) {
        // A rating goes to the socket of the mode its dialogue was asked in; an unknown ID falls
        // back to the on-screen mode.
        val requestMode = requestModeMap[dialogueId] ?: currentChatMode
        if (requestMode == 0) {
            // 主业务模式
            webSocketManager.sendGoodOrBad(dialogueId, content, score)
        } else {
            // 辅助业务模式
            analysisWebSocketManager.sendGoodOrBad(dialogueId, content, score)
        }
    }

    /**
     * Branches on requestMethod, and both 200 and 1 count as success. Responses from other
     * endpoints are ignored.
     */
    override fun requestSuccess(responseBean: ResponseBean) {
        when (responseBean.requestMethod) {
            "https://api.lamp-service.example/api/v1/users/mode/verify-parent" -> {
                // 验证家长模式成功
                when (responseBean.status) {
                    200, 1 -> {
                        // 验证成功，切换到家长模式
                        isParentMode = true
                        isParentModeLD.postValue(true)
                        // Only the on-screen list is unmasked; rows in the other list keep their
                        // mask flag.
                        getCurrentList().forEach {
                            if (it.isParentModeMask) {
                                it.masked = false
                            }
                        }
                        updateMessagesLiveData()
                    }

                    else -> {
                        // 验证失败，提示错误信息
                        showToastInfo.postValue(responseBean.message)
                    }
                }
            }
            "https://api.lamp-service.example/api/v1/algorithm/chat/save" -> {
                isShowLoading().postValue(false)
                isNeedFinishActivity().postValue(true)
            }
            "https://api.lamp-service.example/api/v1/users/mode" -> {
                when (responseBean.status) {
                    200, 1 -> {
                        // A null bean makes isParentMode false, and null is posted for
                        // isAnswerViewAllowed.
                        val bean = parseObject(responseBean.data, ModeBean::class.java)
                        isParentMode = bean?.mode == "parent"
                        isAnswerViewAllowed.postValue(bean?.answer_view_allowed)
                        if (!TextUtils.isEmpty(bean?.notice)){
                            RxSPTool.putString("user_mode_notice", bean?.notice)
                        }

                        // A QR login with answer viewing allowed counts as parent mode even when
                        // the mode field says otherwise.
                        if (PubShareUtil.isQrLogin()) {
                            // 扫码登录，进入家长模式意味着允许查看回答
                            if (bean?.answer_view_allowed == true) {
                                isParentMode = true
                            }
                        } else {
                            // 普通账号登录
                            // 如果是第一次获取且为家长模式，强制切换到辅助权限模式(current=1)
                            if (isFirstUserModeFetch && bean?.mode == "parent") {
                                // Only the first successful query for a parent account moves the
                                // screen to mode 1; later queries leave the mode alone.
                                switchMode(1)
                            }
                        }
                        isFirstUserModeFetch = false // 标记已取得第一次结果
                    }

                    else -> {
                        isParentMode = false
                    }
                }
                // Posted after all overrides, so observers see the final value.
                isParentModeLD.postValue(isParentMode)
            }

            else -> {
            }
        }
    }

    /**
     * A failed user-mode query defaults to non-parent; a failed verification only shows a retry
     * toast.
     */
    override fun requestError(t: Throwable, method: String, tag: String) {
        when (method) {
            "https://api.lamp-service.example/api/v1/users/mode/verify-parent" -> {
                // 验证家长模式失败
                showToastInfo.postValue("认证失败,请重试")
            }

            "https://api.lamp-service.example/api/v1/algorithm/chat/save" -> {
                isShowLoading().postValue(false)
                isNeedFinishActivity().postValue(true)
            }
            "https://api.lamp-service.example/api/v1/users/mode" -> {
                // 获取用户模式失败，默认为非家长模式
                isParentMode = false
                isParentModeLD.postValue(isParentMode)
            }

            else -> {
            }
        }
    }

    /**
     * Cancels every tagged request except the summary save, removes pending animation ticks, then
     * disconnects all three sockets.
     */
    override fun onCleared() {
        //取消任务
        LogUtil.e("cancleTasks", mTags.size.toString())
        mTags.forEach {
            if (!it.toString().startsWith("https://api.lamp-service.example/api/v1/algorithm/chat/save")) {
                RxHttpPlugins.cancelAll(it.toString())
            }
        }
        mTags.clear()
        // 清理动画
        stopLoadingAnimation()
        // Also removes any tick a stale runnable had already scheduled.
        animationHandler.removeCallbacksAndMessages(null)
        // 断开WebSocket连接
        webSocketManager.disconnect()
        analysisWebSocketManager.disconnect()
        audioManager.disconnect()
    }


    /**
     * 检查并重发未完成的请求
     */
    fun checkAndResendIncompleteRequest(mode: Int) {
        // Called from both onConnected callbacks with their mode; all the work happens in
        // checkModeIncompleteRequest.
        checkModeIncompleteRequest(mode)
    }

    /**
     * Acts only when the list ends with an unfinished answer directly after a user question, or
     * ends with a user question. Those entries are removed first because sendChatRequest adds the
     * question again. A mode not on screen is left as it is and checked again when switchMode
     * shows it.
     */
    private fun checkModeIncompleteRequest(mode: Int) {
        val list = getListByMode(mode)
        if (list.isEmpty()) return
        // The mode is remembered for switchMode instead of resending into a list that is not
        // shown.
        if (currentChatMode != mode) {
            pendingResendModes.add(mode)
            return
        }

        val lastMessage = list.last()
        // Read before the map entry is cleared below, so the old request's tags can still be
        // dropped from activeAnswerTags.
        val currentReqTag = modeRequestTagMap[mode] ?: ""

        var originalQuestion: String? = null
        // Example: [Q1, A1 finished, Q2, A2 still thinking] drops A2 and Q2 and resends the text
        // of Q2; sendChatRequest adds Q2 again under a new UUID.
        if (lastMessage.chatType == 1 && !lastMessage.hasFinish) {
            // 如果最后一条是未完成的AI消息，查找前一条用户消息
            if (list.size >= 2) {
                val prevMessage = list[list.size - 2]
                if (prevMessage.chatType == 0) {
                    originalQuestion = prevMessage.content
                    activeAnswerTags.remove(currentReqTag)
                    activeAnswerTags.remove(currentReqTag.replace("_answer", ""))
                    modeRequestTagMap[mode] = ""
                    if (currentChatMode == mode) {
                        modeStatusMap[mode] = 1
                        // "resending" keeps the tag non-empty during the delay, so
                        // checkAndSendStartIfNeeded will not send a start, while chunks for the
                        // old tag no longer match.
                        currentRequestTag.value = "resending"
                        currentStatus.value = 1
                    } else {
                        modeStatusMap[mode] = 0 // 请求已断开，后台模式不阻塞
                    }
                    list.removeAt(list.size - 1) // 移除未完成的AI回答
                    list.removeAt(list.size - 1) // 移除用户问题本身，重发时重新添加
                }
            }
        } else if (lastMessage.chatType == 0) {
            // 如果最后一条就是用户消息
            originalQuestion = lastMessage.content
            activeAnswerTags.remove(currentReqTag)
            activeAnswerTags.remove(currentReqTag.replace("_answer", ""))
            modeRequestTagMap[mode] = ""
            if (currentChatMode == mode) {
                modeStatusMap[mode] = 1
                currentRequestTag.value = "resending"
                currentStatus.value = 1
            } else {
                modeStatusMap[mode] = 0
            }
            list.removeAt(list.size - 1) // 移除用户问题，重发时重新添加
        }

        if (originalQuestion != null) {
            val question = originalQuestion
            LogUtil.d("PhoneChatViewModel", "模式 $mode 检测到未完成对话，正在重发: $question")
            if (currentChatMode == mode) {
                updateMessagesLiveData() // 更新UI去掉未完成的消息
                // After 500 ms the mode is checked again; if the user switched away, nothing is
                // sent and the mode is left idle.
                Handler(Looper.getMainLooper()).postDelayed({
                    if (currentChatMode == mode) {
                        sendChatRequest(question, System.currentTimeMillis().toString())
                    } else {
                        modeStatusMap[mode] = 0 // 切换回空闲
                    }
                }, 500L)
            }
        }
    }
}

package com.soldalio.tablelampandroid.viewmodel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.net.Api
import com.soldalio.baselibrary.net.HttpUntils
import com.soldalio.baselibrary.net.UpLoadCallBack
import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.TimerUtil
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.bean.AsrBean
import com.soldalio.tablelampandroid.bean.ChatHistory
import com.soldalio.tablelampandroid.bean.ChatResponse
import com.soldalio.tablelampandroid.bean.ModeBean
import com.soldalio.tablelampandroid.net.UpLoadLocalPicBean
import com.soldalio.tablelampandroid.net.websocket.AudioWebSocketManager
import com.soldalio.tablelampandroid.net.websocket.PadChatAnalysisWebSocketManager
import com.soldalio.tablelampandroid.net.websocket.PadChatWebSocketManager

import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

import rxhttp.RxHttp
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.cache.CacheMode

/**
 * All chat state lives in memory in this instance; the three socket managers come from
 * getInstance, and init installs this instance's callbacks on them before connecting.
 */
class PadChatMutiPicBySocketViewModel : BaseViewModel() {
    
    /**
     * 0 selects heuristicMessages and webSocketManager; any other value selects tutoringMessages
     * and analysisWebSocketManager, because every selector here tests only for 0.
     */
    var currentChatMode = 0
    /**
     * getAbstract returns false while this is true, and getAbstract itself only ever sets it to
     * true.
     */
    var isInAbstracting = false
    /**
     * The property's generated JVM getter would also be named isParentMode() and clash with the
     * explicit function below, so the getter is renamed.
     */
    @get:JvmName("parentModeValue")
    var isParentMode = false
    fun isParentMode(): Boolean = isParentMode
    
    /**
     * Index into loadingTexts; the timer increments it before use, so frames run 1, 2, 3, 0, 1, …
     * and stopLoadingAnimation resets it to 0.
     */
    private var dotCount = 0
    /**
     * At most one timer exists, since startLoadingAnimation cancels the previous one first.
     */
    private var loadingTimer: Timer? = null
    
    /**
     * Holds a reference to heuristicMessages or tutoringMessages itself, not a copy, so edits to a
     * list are seen once the same reference is posted again.
     */
    val messages = MutableLiveData<List<ChatResponse>>(mutableListOf())
    /**
     * 0 = idle, 1 = request in flight for the shown mode; it mirrors
     * modeStatusMap[currentChatMode] and checkAndSendStartIfNeeded requires 0.
     */
    val currentStatus = MutableLiveData<Int>(0)
    /**
     * Tag of the shown mode's in-flight answer, in the form "<uuid>_answer"; empty when idle and
     * "resending" during the resend delay. The socket callbacks accept chunks whose tag equals it.
     */
    val currentRequestTag = MutableLiveData<String>("")
    var asrText = MutableLiveData<String>()
    /**
     * Fallback images sent with a question when no uploaded URL has been collected.
     */
    var picList: List<String> = ArrayList()
    var filePath = ""
    /**
     * Set to true by every sendChatRequest.
     */
    val hasInputInfo = MutableLiveData<Boolean>(false)
    /**
     * Carries only a file name of the form "<tag>_audio.mp3"; observers resolve the folder.
     */
    val currentAudioPath = MutableLiveData<String>("")
    val voiceDetectedEvent = MutableLiveData<Boolean>()
    
    // 存储已通过WebSocket上传的图片URLs
    private val uploadedImageUrls = mutableListOf<String>()
    
    // 存储上传成功的图片完整信息（包含file_key, file_url等）
    private var uploadedPicBeans = emptyList<UpLoadLocalPicBean>()

    /**
     * Speech request ids cancelled by cancelAudioRecognition; onMessage drops any later text for
     * them, and ids are never removed.
     */
    private val ignoredAudioRequestIds = mutableSetOf<String>()

    /**
     * Placeholder frames for an unanswered item; handleChatResponse and stopResponse compare an
     * item's content with them to tell placeholder from real text.
     */
    private val loadingTexts = arrayOf("思考中", "思考中.", "思考中..", "思考中...")

    /**
     * Pairs the answer tag with the current frame so the view can find the item to animate.
     */
    val loadingAnimationText = MutableLiveData<Pair<String, String>>()
    /**
     * Holds both the base id and the "_answer" tag of each unfinished request, so chunks keep
     * being accepted after currentRequestTag has moved on, for example after a mode switch.
     */
    private val activeAnswerTags = mutableSetOf<String>()
    val modeSwitchEvent = MutableLiveData<Int>()
    /**
     * Must be true before checkAndSendStartIfNeeded sends "//start"; only onUpLoadSuccess sets it
     * here.
     */
    var upLoadSuccess = MutableLiveData(false)

    private val webSocketManager: PadChatWebSocketManager = PadChatWebSocketManager.getInstance()
    private val analysisWebSocketManager: PadChatAnalysisWebSocketManager = PadChatAnalysisWebSocketManager.getInstance()
    val audioManager: AudioWebSocketManager = AudioWebSocketManager.getInstance()

    /**
     * Message list of mode 0.
     */
    private val heuristicMessages = mutableListOf<ChatResponse>()
    /**
     * Message list of mode 1.
     */
    private val tutoringMessages = mutableListOf<ChatResponse>()
    /**
     * Maps both the base id and the "_answer" tag of each request to the mode it was sent from;
     * entries are never removed, and unknown tags fall back to currentChatMode where it is read.
     */
    private val requestModeMap = mutableMapOf<String, Int>()

    val isParentModeLD = MutableLiveData<Boolean>(false)
    val isAnswerViewAllowed = MutableLiveData<Boolean>(false)
    /**
     * Lets requestSuccess switch to mode 1 for a parent account only on the first successful mode
     * fetch.
     */
    private var isFirstUserModeFetch = true

    val audioLoadError = MutableLiveData<String>()
    /**
     * Item the user most recently asked to hear; a finished download plays only if it still
     * matches.
     */
    private var lastRequestedAudioItemId: String = ""

    // Map stores status for each mode: 0 = Idle, 1 = Loading/Streaming
    private val modeStatusMap = mutableMapOf(0 to 0, 1 to 0)
    // Map stores the current request tag for each mode
    private val modeRequestTagMap = mutableMapOf<Int, String>()
    // Modes whose socket reconnected while hidden; checked again when the mode is shown
    private val pendingResendModes = mutableSetOf<Int>()

    /**
     * Callbacks are installed before the connect calls below so the first connection events reach
     * them.
     */
    init {
        webSocketManager.setCallback(object : PadChatWebSocketManager.WebSocketCallback {
            override fun onConnected() {
                com.soldalio.baselibrary.util.LogUtil.d("WebSocket", "连接成功")
                // Connection of the mode 0 socket hides the spinner and resends an unanswered mode
                // 0 question if one exists.
                isShowLoading.postValue(false)
                checkAndResendIncompleteRequest(0)
                // checkAndSendStartIfNeeded reads LiveData values and may call sendChatRequest,
                // which uses setValue, so it is posted to the main thread.
                android.os.Handler(android.os.Looper.getMainLooper()).post {
                    checkAndSendStartIfNeeded()
                }
            }

            override fun onDisconnected() {
                com.soldalio.baselibrary.util.LogUtil.d("WebSocket", "连接断开")
            }

            override fun onTextChunkReceived(text: PadChatWebSocketManager.TextChunkInfo, tag: String) {
                // Chunks for a tag that is neither current nor active, such as one removed by
                // stopResponse or a resend, are dropped.
                if (!tag.equals(currentRequestTag.value) && !activeAnswerTags.contains(tag)) {
                    return
                }
                handleChatResponse(text.content, tag, text.isFinal)
            }

            override fun onAudioChunkReceived(audioChunk: PadChatWebSocketManager.AudioChunkInfo, tag: String) {
            }

            override fun onAudioReceived(audioData: ByteArray, tag: String) {
                if (!tag.equals(currentRequestTag.value) && !activeAnswerTags.contains(tag)) {
                     com.soldalio.baselibrary.util.LogUtil.e("WebSocket", "忽略音频: tag=${tag}")
                     return
                }
                // -1 means the tag was never recorded, and such audio is still played.
                val audioMode = requestModeMap[tag] ?: -1
                if (audioMode != -1 && audioMode != currentChatMode) {
                     com.soldalio.baselibrary.util.LogUtil.d("WebSocket", "忽略非当前模式音频: tag=${tag}, audioMode=${audioMode}, currentMode=${currentChatMode}")
                     return
                }
                // Only the name derived from the tag is posted; the view is expected to find the
                // file under that name.
                currentAudioPath.postValue("$tag" + "_audio.mp3")

            }

            override fun onError(error: String, tag: String) {
                handleChatError(error, tag)
            }

            override fun onAuthenticationSuccess(sessionId: String, message: String) {
                com.soldalio.baselibrary.util.LogUtil.d("WebSocket", "认证成功: $message")
            }

            // The error is shown first and the screen is asked to close 1000 ms later.
            override fun onAuthenticationFailed(error: String) {
                com.soldalio.baselibrary.util.LogUtil.e("WebSocket", "认证失败: $error")
                getShowToastInfo().postValue(error)
                val handler = android.os.Handler(android.os.Looper.getMainLooper())
                handler.postDelayed({
                    isNeedFinishActivity.postValue(true)
                }, 1000)
            }

           
            // Speech-file recognition result; non-empty text goes to asrText, empty text shows a
            // retry prompt.
            override fun onUpLoadAudioSuccess(asrBean: AsrBean, tag: String) {
                isShowLoading.postValue(false)
                if (!TextUtils.isEmpty(asrBean.data.text)) {
                    asrText.postValue(asrBean.data.text)
                } else {
                    getShowToastInfo().postValue("未能分析出语音,请重试")
                }
            }

            override fun onUpLoadAudioFailure(error: String, tag: String) {
                getShowToastInfo().postValue("语音上传失败")
                isShowLoading.postValue(false)
            }


            // Picture upload results are sorted by index, so the URLs keep the pictures' order:
            // indexes 2, 0, 1 arrive and become 0, 1, 2.
            override fun onUpLoadSuccess(pics: List<UpLoadLocalPicBean>, tag: String) {
                // 保存上传成功的图片URLs，整理
                uploadedImageUrls.clear()
                // uploadedPicBeans keeps every bean, including those with an empty URL, because
                // getAbstract reports all of them; only non-empty URLs go to uploadedImageUrls.
                uploadedPicBeans = pics.sortedBy { it.index }
                for (pic in uploadedPicBeans) {
                    if (pic.url.isNotEmpty()) {
                        uploadedImageUrls.add(pic.url)
                    }
                }
                com.soldalio.baselibrary.util.LogUtil.d("WebSocket", "图片上传成功，获得${uploadedImageUrls.size}个URL: ${uploadedImageUrls.toString()}")
                isShowLoading.postValue(false)

                // Opens the gate for the automatic "//start", then checks it on the main thread in
                // case the socket is already connected.
                upLoadSuccess.postValue(true)
                val handler = android.os.Handler(android.os.Looper.getMainLooper())
                handler.post {
                    checkAndSendStartIfNeeded()
                }
            }

            // A failed picture upload closes the screen.
            override fun onUpLoadFailure(error: String, tag: String) {
                getShowToastInfo().postValue("上传失败")
                isNeedFinishActivity.postValue(true)
            }
        })

        // Mirrors the mode 0 callbacks for the mode 1 socket; picture uploads are started through
        // webSocketManager, so their results arrive on the first callback.
        analysisWebSocketManager.setCallback(object : PadChatAnalysisWebSocketManager.WebSocketCallback {
            override fun onConnected() {
                com.soldalio.baselibrary.util.LogUtil.d("WebSocket", "Analysis连接成功")
                isShowLoading.postValue(false)
                // Resends an unanswered mode 1 question, or marks it pending while mode 0 is
                // shown.
                checkAndResendIncompleteRequest(1)

                android.os.Handler(android.os.Looper.getMainLooper()).post {
                    checkAndSendStartIfNeeded()
                }
            }

            override fun onDisconnected() {
                com.soldalio.baselibrary.util.LogUtil.d("WebSocket", "Analysis连接断开")
            }

            // The chunk type is declared by PadChatWebSocketManager even though this socket is the
            // analysis one.
            override fun onTextChunkReceived(text: PadChatWebSocketManager.TextChunkInfo, tag: String) {
                // Filter out responses that don't match the current request track or are not active.
                if (!tag.equals(currentRequestTag.value) && !activeAnswerTags.contains(tag)) {
                    return
                }
                handleChatResponse(text.content, tag, text.isFinal)
            }

            override fun onAudioReceived(audioData: ByteArray, tag: String) {
                if (!tag.equals(currentRequestTag.value) && !activeAnswerTags.contains(tag)) {
                     com.soldalio.baselibrary.util.LogUtil.e("WebSocket", "忽略音频: tag=${tag}")
                     return
                }
                val audioMode = requestModeMap[tag] ?: -1
                if (audioMode != -1 && audioMode != currentChatMode) {
                     com.soldalio.baselibrary.util.LogUtil.d("WebSocket", "忽略非当前模式音频: tag=${tag}, audioMode=${audioMode}, currentMode=${currentChatMode}")
                     return
                }
                currentAudioPath.postValue("$tag" + "_audio.mp3")

            }

            override fun onAudioChunkReceived(audioChunk: PadChatWebSocketManager.AudioChunkInfo, tag: String) {
            }


            override fun onError(error: String, tag: String) {
                handleChatError(error, tag)
            }

            override fun onAuthenticationSuccess(sessionId: String, message: String) {
                com.soldalio.baselibrary.util.LogUtil.d("WebSocket", "Analysis认证成功: $message")
            }

            override fun onAuthenticationFailed(error: String) {
                com.soldalio.baselibrary.util.LogUtil.e("WebSocket", "Analysis认证失败: $error")
                getShowToastInfo().postValue(error)
                val handler = android.os.Handler(android.os.Looper.getMainLooper())
                handler.postDelayed({
                    isNeedFinishActivity.postValue(true)
                }, 1000)
            }

            override fun onUpLoadAudioSuccess(asrBean: AsrBean, tag: String) {
                isShowLoading.postValue(false)
                if (!TextUtils.isEmpty(asrBean.data.text)) {
                    asrText.postValue(asrBean.data.text)
                } else {
                    getShowToastInfo().postValue("未能分析出语音,请重试")
                }
            }

            override fun onUpLoadAudioFailure(error: String, tag: String) {
                getShowToastInfo().postValue("语音上传失败")
                isShowLoading.postValue(false)
            }

         
        })
        // Both chat sockets connect at creation, so whichever finishes last, with upload done,
        // triggers the start check.
        webSocketManager.connect()
        analysisWebSocketManager.connect()

        // Speech socket callbacks: partial text is shown as a live question bubble and final text
        // becomes a real question.
        audioManager.setCallback(object : AudioWebSocketManager.AudioWebSocketCallback {
            override fun onConnected() {}
            override fun onDisconnect(code: Int, reason: String) {}
            
            override fun onVoiceStart() {
                voiceDetectedEvent.postValue(true)
            }

            override fun onMessage(text: String, requestId: String, isFinal: Boolean) {
                // Late text for a cancelled recognition is dropped before it can add a bubble or
                // send a question.
                if (ignoredAudioRequestIds.contains(requestId)) {
                    com.soldalio.baselibrary.util.LogUtil.d("WebSocket", "忽略已取消的消息: $requestId")
                    return
                }

                // The bubble is looked up in the list of the mode shown at the moment the message
                // arrives.
                val messagesList = getCurrentList()
                val index = messagesList.indexOfFirst { it.itemId == requestId }
                
                // A final result removes the partial bubble, keyed by requestId, and
                // sendChatRequest then adds its own question item with a new id, so the question
                // appears once.
                if (isFinal) {
                    if (index != -1) {
                        messagesList.removeAt(index)
                        updateMessagesLiveData()
                    }
                    // An empty final text only removes the bubble and sends nothing.
                    if (text.isNotEmpty()) {
                        sendChatRequest(text, requestId)
                    }
                } else {
                    // A partial result rewrites the existing bubble, or creates one as a question
                    // item (type 0) the first time.
                    if (index != -1) {
                        messagesList[index].content = text
                    } else {
                        messagesList.add(ChatResponse(
                            text,
                            0,
                            requestId,
                            TimerUtil.getCurrentDateTime()
                        ))
                    }
                    updateMessagesLiveData()
                }
            }

            override fun onError(ex: Exception) {}
            override fun onAuthenticationSuccess(sessionId: String, message: String) {}
            override fun onAuthenticationFailed(error: String) {}
        })
        audioManager.connect()
    }

    /**
     * Speaks an item's text: a cached "<itemId>_audio.mp3" is played at once, otherwise it is
     * synthesised over HTTP into that file first.
     */
    fun playAudioInAnalysisMode(itemId: String) {
        val list = messages.value
        val message = list?.find { it.itemId == itemId }

        if (message == null) {
            com.soldalio.baselibrary.util.LogUtil.e("PadChatViewModel", "未找到消息: $itemId")
            return
        }

        val content = message.content
        if (content.isNullOrEmpty()) {
            com.soldalio.baselibrary.util.LogUtil.e("PadChatViewModel", "消息内容为空: $itemId")
            return
        }

        lastRequestedAudioItemId = itemId
        // The mode is captured so that a download finishing after a mode switch does not play.
        val requestMode = currentChatMode

        val filename = "$itemId" + "_audio.mp3"
        val folder = File(com.soldalio.baselibrary.cache.CookieUtil.AI_AUDIO_FILE_PATH)
        if (!folder.exists()) folder.mkdirs()
        val filePath = File(folder, filename).absolutePath

        // A zero-length file counts as missing and is downloaded again.
        if (File(filePath).exists() && File(filePath).length() > 0) {
            if (lastRequestedAudioItemId == itemId && requestMode == currentChatMode) {
                 currentAudioPath.postValue("$itemId" + "_audio.mp3")
            }
            return
        }

        val sp_token = com.soldalio.baselibrary.util.RxSPTool.getString(com.soldalio.baselibrary.cache.CookieUtil.SP_LOGIN_TOKEN)
        isShowLoading.postValue(true)
        // The item's content is posted as JSON to the synthesis endpoint with the stored login
        // token as a Bearer header, and the response body is written to filePath.
        rxhttp.RxHttp.postJson(Api.TTS_SYNTHESIZE)
            .add("text", content)
            .addHeader("Authorization", "Bearer $sp_token")
            .toDownloadObservable(filePath)
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .doFinally {
                isShowLoading.postValue(false)
            }
            .subscribe(
                { _ ->
                    if (lastRequestedAudioItemId == itemId && requestMode == currentChatMode) {
                        currentAudioPath.postValue("$itemId" + "_audio.mp3")
                    } else {
                        com.soldalio.baselibrary.util.LogUtil.d("PadChatViewModel", "音频下载完成，但模式已切换或用户已点击其他音频，取消自动播放")
                    }
                },
                { throwable ->
                    com.soldalio.baselibrary.util.LogUtil.e("PadChatViewModel", "音频下载失败: ${throwable.message}")
                    // setValue is usable here because results are observed on the main thread.
                    audioLoadError.value = "音频加载失败"
                    // A failed download removes the partial file so the cache check above does not
                    // accept it later.
                    val f = File(filePath)
                    if (f.exists()) f.delete()
                }
            )
    }

    /**
     * The result arrives in requestSuccess or requestError under the mode endpoint's URL.
     */
    fun fetchUserMode() {
        getConnectByGet(
            HashMap(),
            "https://api.deskchat.example/api/v1/users/mode",
            "https://api.deskchat.example/api/v1/users/mode"
        )
    }

    /**
     * Switching to the mode already shown does nothing.
     */
    fun switchMode(mode: Int) {
        if (currentChatMode == mode) return

        // The timer belongs to the old mode's tag, so it stops before the other mode's state is
        // restored.
        stopLoadingAnimation()

        currentChatMode = mode

        // 1. Update messages reference
        if (mode == 0) {
            // messages is set with setValue, so this must run on the main thread.
            messages.value = heuristicMessages
        } else {
            messages.value = tutoringMessages
        }

        // 2. Restore status for new mode
        val status = modeStatusMap[currentChatMode] ?: 0
        val tag = modeRequestTagMap[currentChatMode] ?: ""

        // 3. Update UI indicators
        currentStatus.value = status
        currentRequestTag.value = tag

        // A mode left mid-answer resumes its animation with its saved tag; an idle mode may
        // instead get its automatic "//start", for example on the first visit to mode 1.
        if (status == 1 && tag.isNotEmpty()) {
            startLoadingAnimation(tag)
        } else {
            checkAndSendStartIfNeeded()
        }

        // remove returns true only if a reconnect marked this mode while it was hidden, and the
        // resend then runs now that the mode is shown.
        if (pendingResendModes.remove(mode)) {
            checkAndResendIncompleteRequest(mode)
        }

        modeSwitchEvent.postValue(mode)
    }

    /**
     * "student" switches mode without parameters; any other value goes through parent verification
     * with the given name and id card.
     */
    fun updateMode(mode: String, parentName: String = "", idCard: String = "") {
        if (TextUtils.equals("student", mode)) {
            getConnectByPostJson(
                HashMap(),
                "https://api.deskchat.example/api/v1/users/mode/switch-student",
                "https://api.deskchat.example/api/v1/users/mode/switch-student",
                CacheMode.ONLY_NETWORK
            )
        } else {
            val params = HashMap<String, String>()
            params["name"] = parentName
            params["id_card"] = idCard
            getConnectByPostJson(
                params,
                "https://api.deskchat.example/api/v1/users/mode/verify-parent",
                "https://api.deskchat.example/api/v1/users/mode/verify-parent",
                CacheMode.ONLY_NETWORK
            )
        }
    }

    // Helper to update LiveData
    private fun updateMessagesLiveData() {
        // Posts the list of the current mode
        if (currentChatMode == 0) {
            // postValue lets socket callbacks on other threads call this; the same list reference
            // is posted again.
            messages.postValue(heuristicMessages)
        } else {
            messages.postValue(tutoringMessages)
        }
    }

    // Helper to safely get current mode list
    private fun getCurrentList(): MutableList<ChatResponse> {
        // Unlike getListByMode, this always follows the mode currently shown.
        return if (currentChatMode == 0) heuristicMessages else tutoringMessages
    }

    private fun getListByMode(mode: Int): MutableList<ChatResponse> {
        return if (mode == 0) heuristicMessages else tutoringMessages
    }

    /**
     * Sends "//start" only when the shown mode's socket is connected, pictures are uploaded, and
     * that mode has no messages, no busy status and no tag. The "//start" question item it adds
     * makes the list non-empty, so the request is not repeated.
     */
    fun checkAndSendStartIfNeeded() {
         if (isWebSocketConnected() && upLoadSuccess.value == true) {
            if (getCurrentList().isEmpty() && currentStatus.value == 0 && currentRequestTag.value.isNullOrEmpty()) {
                com.soldalio.baselibrary.util.LogUtil.d("PadChatViewModel", "Auto sending //start for mode $currentChatMode")
                sendChatRequest("//start", System.currentTimeMillis().toString())
            }
        }
    }

    /**
     * Reconnects all three sockets.
     */
    fun connectWebSocket() {
        webSocketManager.connect()
        analysisWebSocketManager.connect()
        audioManager.connect()
    }

    fun isWebSocketConnected(): Boolean {
        return if (currentChatMode == 0) {
            webSocketManager.isConnected()
        } else {
            analysisWebSocketManager.isConnected()
        }
    }

    fun isAudioWebSocketConnected(): Boolean {
        return audioManager.isConnected()
    }

    fun sendAudioData(data: ByteArray, enableVad: Boolean = false) {
        audioManager.sendAudio(data, enableVad)
    }

    fun stopAudio() {
        audioManager.stopAudio()
    }

    /**
     * The id is marked ignored before the session is cancelled, so text arriving in between is
     * dropped; the partial bubble is removed from the shown list.
     */
    fun cancelAudioRecognition() {
        val currentRequestId = audioManager.getCurrentRequestId()
        if (!currentRequestId.isNullOrEmpty()) {
            ignoredAudioRequestIds.add(currentRequestId)
            val list = getCurrentList()
            if (list.removeAll { it.itemId == currentRequestId }) {
                updateMessagesLiveData()
            }
        }
        audioManager.cancelCurrentSession()
    }

    /**
     * Timer tasks run on the timer's own thread, so frames are posted. The first runs at once and
     * then every 500 ms, emitting only while the tag is still currentRequestTag, so it goes silent
     * after a mode switch or a new request.
     */
    private fun startLoadingAnimation(tag: String) {
        stopLoadingAnimation()
        loadingTimer = Timer()
        loadingTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                if (tag.equals(currentRequestTag.value)) {
                    dotCount = (dotCount + 1) % loadingTexts.size
                    loadingAnimationText.postValue(Pair(tag, loadingTexts[dotCount]))
                }
            }
        }, 0, 500)
    }

    private fun stopLoadingAnimation() {
        loadingTimer?.cancel()
        loadingTimer = null
        dotCount = 0
    }

    /**
     * Resends the last unanswered question of a mode after its socket connects. For a list ending
     * [question, unfinished answer] both items are removed; for a list ending with a question only
     * that item is removed; a finished last answer means nothing is resent.
     */
    fun checkAndResendIncompleteRequest(mode: Int) {
        val list = getListByMode(mode)
        // An empty list means nothing to resend, and the start check handles it instead.
        if (list.isEmpty()) return
        // A hidden mode is only marked; switchMode runs this again when it is shown.
        if (currentChatMode != mode) {
            pendingResendModes.add(mode)
            return
        }

        var questionToResend: String? = null

        val lastMessage = list.last()
        // The old answer tag, in both its forms, is removed from activeAnswerTags so late chunks
        // of the abandoned answer are dropped.
        val tag = modeRequestTagMap[mode] ?: ""
        val isLastMessageAnswer = lastMessage.chatType == 1

        if (isLastMessageAnswer && !lastMessage.hasFinish) {
            if (list.size >= 2) {
                val secondToLastMessage = list[list.size - 2]
                if (secondToLastMessage.chatType == 0) {
                    questionToResend = secondToLastMessage.content

                    activeAnswerTags.remove(tag)
                    activeAnswerTags.remove(tag.replace("_answer", ""))
                    modeRequestTagMap[mode] = ""

                    if (currentChatMode == mode) {
                        modeStatusMap[mode] = 1
                        // The "resending" tag and busy status keep checkAndSendStartIfNeeded from
                        // firing during the 500 ms wait.
                        currentRequestTag.value = "resending"
                        currentStatus.value = 1
                    } else {
                        modeStatusMap[mode] = 0
                    }

                    // Removes the unfinished answer, then the question, because sendChatRequest
                    // adds both again.
                    list.removeAt(list.size - 1)
                    list.removeAt(list.size - 1)
                }
            }
        } else if (lastMessage.chatType == 0) {
            questionToResend = lastMessage.content

            activeAnswerTags.remove(tag)
            activeAnswerTags.remove(tag.replace("_answer", ""))
            modeRequestTagMap[mode] = ""

            if (currentChatMode == mode) {
                modeStatusMap[mode] = 1
                currentRequestTag.value = "resending"
                currentStatus.value = 1
            } else {
                modeStatusMap[mode] = 0
            }

            list.removeAt(list.size - 1)
        }

        if (questionToResend != null) {
            com.soldalio.baselibrary.util.LogUtil.d(
                "PhoneChatViewModel",
                "模式 $mode 检测到未完成对话，正在重发: $questionToResend"
            )

            if (currentChatMode == mode) {
                updateMessagesLiveData()

                
                // The resend waits 500 ms; if the user has switched modes by then, that mode is
                // set back to idle instead of sending.
                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                    if (currentChatMode == mode) {
                        sendChatRequest(questionToResend!!, System.currentTimeMillis().toString())
                    } else {
                         modeStatusMap[mode] = 0
                    }
                }, 500)
            }
        }
    }

    /**
     * Builds and posts the conversation summary, returning false while a summary is already
     * running. Elements of messages must be non-null because of the !! below.
     */
    fun getAbstract(messages: List<ChatResponse?>?):Boolean {

        if (!isInAbstracting){
            isInAbstracting = true
        }else{
            return false
        }
        // Scores are copied only into the shown mode's history, matching entries whose tag equals
        // a message's itemId.
        val chatHistoryList:MutableMap<String, ChatHistory> = if (currentChatMode==0){
            webSocketManager.getChatHistoryList()
        }else{
            analysisWebSocketManager.getChatHistoryList()
        }
        messages?.let {
            for (message in it){
                for (value in chatHistoryList.values){
                    if (value.tag==message!!.itemId){
                        value.score =message.score
                    }
                }
            }
        }

        //将留存的数据，组装一下，把服务器返回的图片结构，按照他要求的形式来组装一下
        val file_infos:MutableList<MutableMap<String,Any?>> = mutableListOf()
        // Every uploaded bean is reported, including those without a URL. file_size is the local
        // file's length, which File.length gives as 0 for a missing file.
        for (pic in uploadedPicBeans){
            val file =File(pic.filePath)
            // The MIME type follows the lower-cased extension: "a.PNG" gives "image/png", and
            // anything other than jpg, jpeg or png is reported as "image/jpeg".
            file_infos.add(mutableMapOf(
                "file_key" to pic.key,
                "file_size" to file.length(),
                "file_type" to  when (file.extension.lowercase()) {
                    "jpg", "jpeg" -> "image/jpeg"
                    "png" -> "image/png"
                    else -> "image/jpeg" // 默认
                },
                "file_url" to pic.url,
                "filename" to file.name
            ))
        }

        //给对话记录组装一下
        val history:MutableList<MutableMap<String,Any>> =  mutableListOf()
        // History from both sockets is sent whatever the shown mode is.
        for (value in webSocketManager.getChatHistoryList().values){
            history.add(mutableMapOf(
                "answer" to value.answer,
                "question" to value.question,
                "score" to value.score,
            ))
        }
        //给开单辅导对话记录组装一下
        val tutoring_mode_history:MutableList<MutableMap<String,Any>> =  mutableListOf()
        for (value in analysisWebSocketManager.getChatHistoryList().values){
            tutoring_mode_history.add(mutableMapOf(
                "answer" to value.answer,
                "question" to value.question,
                "score" to value.score,
            ))
        }

        val params:MutableMap<String,Any> = mutableMapOf(
            "file_infos" to file_infos,
            "history" to history,
            "tutoring_mode_history" to tutoring_mode_history,
            "source" to "photo",
            "question" to "总结一下",
        )


        // Returns true once the request is started; its result closes the screen through
        // requestSuccess or requestError.
        sendAbstractRequest(
            params
        )
        return true
    }
    /**
     * The tag, made of the save URL, "&&&" and a timestamp, is added to mTags so onCleared can
     * recognise it and leave it running.
     */
    private fun sendAbstractRequest(params: Map<String, Any?>) {
        val tag = "https://api.deskchat.example/api/v1/algorithm/chat/save&&&${System.currentTimeMillis()}"
        mTags.add(tag)

        FileSaveUtil.writeLog(FileSaveUtil.FileName.NET, "Request: https://api.deskchat.example/api/v1/algorithm/chat/save, params: $params")

        RxHttp.postJson("https://api.deskchat.example/api/v1/algorithm/chat/save")
            .addAll(params)
            .tag(tag)
            .toObservable(ResponseBean::class.java)
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ responseBean: ResponseBean ->
                FileSaveUtil.writeLog(FileSaveUtil.FileName.NET, "Response: $responseBean")
                // requestMethod is set to the bare URL because requestSuccess routes on it.
                responseBean.tag = tag
                responseBean.requestMethod = "https://api.deskchat.example/api/v1/algorithm/chat/save"
                requestSuccess(responseBean)
            }, { throwable: Throwable ->
                FileSaveUtil.writeLog(FileSaveUtil.FileName.NET, "Error: ${throwable.message}")
                requestError(throwable, "https://api.deskchat.example/api/v1/algorithm/chat/save", tag)
            })
    }
    private fun moveVideo(title: String, content: String, filePath: String) {
        if (TextUtils.isEmpty(filePath)) {
            getShowToastInfo().postValue("文件路径有误")
            isShowLoading.postValue(false)
            isNeedFinishActivity.postValue(true)
            return
        }
        try {
            val file = File(filePath)
            if (file.exists()) {
                val path = "root/AI/" + System.currentTimeMillis() + file.name
                val map = HashMap<String, String>()
                map["title"] = title
                map["content"] = content
                map["path"] = path
                HttpUntils.upLoadFile(
                    map,
                    "https://api.deskchat.example/v1/rmcloud/upload",
                    file.absolutePath,
                    "files",
                    object : UpLoadCallBack {
                        override fun upLoadSuccess(filePath: String, response: String) {
                            isShowLoading.postValue(false)
                            isNeedFinishActivity.postValue(true)
                        }

                        override fun upLoadProgress(progress: Int, currentSize: Long, totalSize: Long) {

                        }

                        override fun upLoadError(throwable: Throwable, tag: String, filePath: String) {
                            isShowLoading.postValue(false)
                            isNeedFinishActivity.postValue(true)
                        }
                    })
            } else {
                getShowToastInfo().postValue("保存到云空间出错,文件不存在")
                isShowLoading.postValue(false)
                isNeedFinishActivity.postValue(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            getShowToastInfo().postValue("保存到云空间出错")
            isShowLoading.postValue(false)
            isNeedFinishActivity.postValue(true)
        }
    }

    /**
     * Stops the shown answer: its animation stops, and a placeholder with no text yet is replaced
     * by the stop notice and marked finished. Text already streamed stays.
     */
    fun stopResponse() {
        stopLoadingAnimation()

        val tag = currentRequestTag.value ?: ""

        if (tag.isNotEmpty()) {
            // The item is looked up in the list of the mode that sent the tag, which may differ
            // from the shown one.
            val mode = requestModeMap[tag] ?: currentChatMode
            val list = getListByMode(mode)

            val index = list.indexOfFirst { it.itemId == tag }
            if (index != -1) {
                val message = list[index]
                val content = message.content ?: ""
                if (loadingTexts.contains(content) || content.startsWith("思考中")) {
                    message.content = "你已停止本次对话的生成"
                    message.hasFinish = true

                    if (mode == currentChatMode) {
                        updateMessagesLiveData()
                    }
                }
            }

            // With tag "abc_answer", both "abc_answer" and "abc" are removed, so later chunks for
            // it are dropped by the callbacks.
            activeAnswerTags.remove(tag)
            activeAnswerTags.remove(tag.replace("_answer", ""))
        }

        // Reset global/mode states
        modeStatusMap[currentChatMode] = 0
        currentStatus.value = 0
        modeRequestTagMap[currentChatMode] = ""
        currentRequestTag.value = ""
    }

    /**
     * Adds one streamed chunk to the answer item whose itemId equals the tag, in the list of the
     * mode that sent it.
     */
    private fun handleChatResponse(responseBody: String, tag: String, isFinal: Boolean) {
        // Checked again because this can also run for a tag that stopResponse has since dropped.
        if (!tag.equals(currentRequestTag.value) && !activeAnswerTags.contains(tag)) {
            return
        }
        // If this is the active request for the current mode, stop loading animation
        if (tag.equals(currentRequestTag.value)) {
            stopLoadingAnimation()
        }

        // Determine correct list by tag's mode
        val requestMode = requestModeMap[tag] ?: currentChatMode
        val list = getListByMode(requestMode)

        val existingChatResponse = list.find { it.itemId == tag }

        if (existingChatResponse != null) {
            val content = existingChatResponse.content
            if (content != null) {
                // The first chunk replaces a placeholder frame and later chunks append. With a
                // placeholder frame showing, "Hel" gives "Hel", then "lo" gives "Hello".
                if (loadingTexts.contains(content)) {
                    existingChatResponse.content = responseBody
                } else {
                    existingChatResponse.content = content + responseBody
                }
            }
            com.soldalio.baselibrary.util.LogUtil.e("handleChatResponse", "existingMessage.content=" + existingChatResponse.content + ",existingMessage != null")


            // The final chunk marks the item finished, idles the sending mode, and removes both
            // tag forms so nothing more is accepted.
            if (isFinal) {
                existingChatResponse.hasFinish = true
                modeStatusMap[requestMode] = 0
                if (requestMode == currentChatMode) currentStatus.postValue(0)

                activeAnswerTags.remove(tag)
                activeAnswerTags.remove(tag.replace("_answer", ""))
            }
            // Update History
            if (requestMode == 0) webSocketManager.updateHistoryAnswer(tag, existingChatResponse.content.toString()) else analysisWebSocketManager.updateHistoryAnswer(tag, existingChatResponse.content.toString())
        } else {
            // With no existing item, an answer item is created. In mode 1, while the list has no
            // answer yet it is a sub-question, and it is masked unless parent mode is on.
            val hasAnswer = list.any { it.chatType == 1 }
            val isSubQuestion = requestMode == 1 && !hasAnswer

            // 只有在非家长模式下才触发遮罩 (如果家长模式已开启，则消息直接开启)
            val shouldMask = isSubQuestion && !isParentMode

            list.add(
                ChatResponse(
                    responseBody,
                    1,
                    tag,
                    TimerUtil.getCurrentDateTime(),
                    isFinal,
                    0,
                    isSubQuestion,
                    shouldMask
                )
            )
            // Update History
                if (requestMode == 0) webSocketManager.updateHistoryAnswer(tag, responseBody) else analysisWebSocketManager.updateHistoryAnswer(tag, responseBody)
                 com.soldalio.baselibrary.util.LogUtil.e("handleChatResponse", "responseBody=" + responseBody + ",existingMessage == null")

        }

        // A hidden mode's list is changed in place and appears when switchMode sets messages.
        if (requestMode == currentChatMode) {
            updateMessagesLiveData()
        }
    }

    /**
     * Puts the error text into the tag's item, or appends an error answer if none exists, then
     * idles the mode that sent it.
     */
    private fun handleChatError(error: String, tag: String) {
        if (tag.equals(currentRequestTag.value)) {
            stopLoadingAnimation()
        }
        val requestMode = requestModeMap[tag] ?: currentChatMode
        val list = getListByMode(requestMode)

        val index = list.indexOfFirst { it.itemId == tag }
        if (index != -1) list[index].content = "请求出错"
        else list.add(ChatResponse("请求出错", 1, tag, TimerUtil.getCurrentDateTime()))

        if (requestMode == currentChatMode) updateMessagesLiveData()

        modeStatusMap[requestMode] = 0
        // The shown tag is cleared only when the failing request belongs to the shown mode, but
        // that mode's saved tag is always cleared.
        if (requestMode == currentChatMode) {
            currentStatus.postValue(0)
        currentRequestTag.postValue("")
    }
    modeRequestTagMap[requestMode] = ""
}
    /**
     * 上传图片文件并获取认证URL
     * @param filePathList 图片文件路径列表
     * @param tag 标识符
     */
    fun generateAuthForUploadPics(filePathList: List<String>, tag: String) {
        // An empty list starts no upload, so upLoadSuccess stays false and the automatic "//start"
        // never fires.
        if (filePathList.isNotEmpty()) {
            webSocketManager.generateAuthForUploadPics(filePathList, tag)
        }
    }

    /**
     * 上传音频文件并获取识别结果
     * @param filePath 音频文件路径
     * @param tag 标识符
     * @param isImage 为true时不上传
     */
    fun generateAuthForUpload(filePath: String, tag: String, isImage: Boolean = true) {
        // With the default isImage = true nothing is sent; an audio upload reports through
        // onUpLoadAudioSuccess, which fills asrText.
        if (!isImage) {
            webSocketManager.sendAudioUpload(filePath, tag)
        }
    }

    /**
     * Must run on the main thread, since it uses setValue on currentRequestTag and hasInputInfo.
     */
    fun sendChatRequest(question: String, tag: String) {
        hasInputInfo.value = true
        // A fresh UUID is the question item's id; the answer tag is that id plus "_answer", e.g.
        // "u1" and "u1_answer".
        currentRequestTag.value = UUID.randomUUID().toString()

        val questionItem = ChatResponse(question.trim(), 0, currentRequestTag.value.toString(), TimerUtil.getCurrentDateTime())

        currentRequestTag.value = "${currentRequestTag.value}_answer"

        // Both forms are recorded as active and mapped to the current mode, so chunks route
        // correctly even after a mode switch.
        activeAnswerTags.add(currentRequestTag.value.toString().replace("_answer", ""))
        activeAnswerTags.add(currentRequestTag.value.toString())
        requestModeMap[currentRequestTag.value.toString().replace("_answer", "")] = currentChatMode
        requestModeMap[currentRequestTag.value.toString()] = currentChatMode

        val list = getCurrentList()
        list.add(questionItem)

        // The check runs after the question is added but before the placeholder, so in mode 1 the
        // first answer of the conversation is a sub-question.
        val hasAnswer = list.any { it.chatType == 1 }
        // 仅在开单辅导模式(1)下，如果还没有回答，则为 subQuestion
        val isSubQuestion = (currentChatMode == 1 && !hasAnswer)
        val shouldMask = isSubQuestion && !isParentMode

        // The placeholder starts with the first loading frame and is replaced by the first chunk
        // in handleChatResponse.
        list.add(ChatResponse("思考中", 1, "${currentRequestTag.value}", TimerUtil.getCurrentDateTime(), false, 0, isSubQuestion, shouldMask))

        updateMessagesLiveData()
        startLoadingAnimation(currentRequestTag.value.toString())

        // 优先使用已上传的图片URL，如果没有则使用原始的picList（可能是本地路径）
        var imagesToSend = if (uploadedImageUrls.isNotEmpty()) {
            uploadedImageUrls.toList()
        } else {
            picList
        }


        if (currentChatMode == 0) {
            webSocketManager.sendChatMessage(
                question,
                currentRequestTag.value.toString(),
                imagesToSend
            )
        } else {
            analysisWebSocketManager.sendChatMessage(
                question,
                currentRequestTag.value.toString(),
                imagesToSend
            )
        }

        // Saving the tag and status per mode lets switchMode restore this request when the user
        // returns.
        modeStatusMap[currentChatMode] = 1
        currentStatus.postValue(1)
        currentRequestTag.postValue("${currentRequestTag.value}")
        modeRequestTagMap[currentChatMode] = "${currentRequestTag.value}"
    }

    /**
     * Feedback goes to the socket of the mode that produced dialogueId, or the shown mode if the
     * id is unknown.
     */
    fun sendGoodOrBad(dialogueId: String, content: String, score: Int) {
        val messageMode = requestModeMap[dialogueId] ?: currentChatMode
        if(messageMode==0){
            webSocketManager.sendGoodOrBad(dialogueId, content, score)
        }else{
            analysisWebSocketManager.sendGoodOrBad(dialogueId, content, score)
        }
    }
    override fun requestSuccess(responseBean: ResponseBean) {
        // Responses without requestMethod are ignored; routing is by endpoint URL, and status 200
        // or 1 counts as success.
        val method = responseBean.requestMethod ?: return
        when (method) {
            "https://api.deskchat.example/api/v1/users/mode/verify-parent" -> {
                if (responseBean.status == 200 || responseBean.status == 1) {
                    // 验证成功，开启家长模式
                    isParentMode = true
                    isParentModeLD.postValue(true)
                    
                    // 移除当前对话中的遮罩
                    val list = getCurrentList()
                    for (i in list.indices) {
                        val msg = list[i]
                        if (msg.isParentModeMask) {
                            msg.isMasked = false
                        }
                    }
                    
                    updateMessagesLiveData()
                } else {
                    getShowToastInfo().postValue(responseBean.message)
                }
            }
            "https://api.deskchat.example/api/v1/users/mode" -> {
                if (responseBean.status == 200 || responseBean.status == 1) {
                    val modeBean = parseObject(responseBean.data, ModeBean::class.java)
                    // A mode value other than "parent", or an unparsable body, turns parent mode
                    // off.
                    isParentMode = modeBean?.mode == "parent"
                    isAnswerViewAllowed.postValue(modeBean?.answer_view_allowed)
                    // For QR login, answer-view permission alone turns parent mode on; otherwise
                    // the first successful fetch of a parent account opens mode 1.
                    if (PubShareUtil.isQrLogin()) {
                        if (modeBean?.answer_view_allowed == true) {
                            isParentMode = true
                        }
                    } else {
                        if (isFirstUserModeFetch) {
                            if (modeBean?.mode == "parent") {
                                switchMode(1)
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(modeBean?.notice)) {
                        // A non-empty notice is stored under "user_mode_notice" for later display.
                        com.soldalio.baselibrary.util.RxSPTool.putString("user_mode_notice", modeBean?.notice)
                    }
                    // Cleared only after a successful fetch, so a failed first fetch still allows
                    // the switch next time.
                    isFirstUserModeFetch = false
                } else {
                    isParentMode = false
                }
                isParentModeLD.postValue(isParentMode)
            }
            "https://api.deskchat.example/api/v1/algorithm/chat/save" -> {
                // A finished summary save closes the screen.
                isShowLoading.postValue(false)
                isNeedFinishActivity.postValue(true)
            }
        }
    }

    override fun requestError(t: Throwable, method: String, tag: String) {
        when (method) {
            "https://api.deskchat.example/api/v1/users/mode/verify-parent" -> {
                getShowToastInfo().postValue("认证失败,请重试")
            }
            "https://api.deskchat.example/api/v1/users/mode" -> {
                // A failed mode fetch falls back to non-parent mode.
                isParentMode = false
                isParentModeLD.postValue(false)
            }
            "https://api.deskchat.example/api/v1/algorithm/chat/save" -> {
                // A failed summary save also closes the screen.
                isShowLoading.postValue(false)
                isNeedFinishActivity.postValue(true)
            }
        }
    }


    /**
     * Cancels pending HTTP requests except summary saves, so a save started just before closing
     * can still complete.
     */
    override fun onCleared() {
        com.soldalio.baselibrary.util.LogUtil.e("cancleTasks", "" + mTags.size)
        for (tag in mTags) {
            if (!tag.startsWith("https://api.deskchat.example/api/v1/algorithm/chat/save"))
                RxHttpPlugins.cancelAll(tag)
        }
        mTags.clear()
        // The timer runs on its own thread, so it is stopped here along with all three sockets.
        stopLoadingAnimation()
        webSocketManager.disconnect()
        analysisWebSocketManager.disconnect()
        audioManager.disconnect()
    }

}

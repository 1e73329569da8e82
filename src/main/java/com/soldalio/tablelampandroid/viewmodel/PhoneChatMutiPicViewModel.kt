/*
 * Backs a chat screen about one or more uploaded pictures. Uploads go through PadChatHttpUtil,
 * whose callback merges the recognized text of each picture into upLoadPicBean, and
 * sendChatRequest then uses that text as page_text for each question. Each question adds a
 * question entry and an answer placeholder to messages. Streamed replies, final replies and errors
 * are applied only while their tag matches currentRequestTag, which completion, errors and
 * stopResponse reset to empty. getAbstract scores the history and posts it to the save endpoint;
 * the abstract callback then uploads the first picture to cloud storage and asks the screen to
 * finish, while a Timer animates the placeholder until a reply arrives.
 */
package com.soldalio.tablelampandroid.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.net.HttpUntils
import com.soldalio.baselibrary.net.UpLoadCallBack
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.TimerUtil
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.bean.AsrBean
import com.soldalio.tablelampandroid.bean.ChatAbstractBean
import com.soldalio.tablelampandroid.bean.ChatHistory
import com.soldalio.tablelampandroid.bean.ChatResponse
import com.soldalio.tablelampandroid.bean.DataBean
import com.soldalio.tablelampandroid.bean.MutiUpLoadPicBean
import com.soldalio.tablelampandroid.bean.UpLoadPicBean
import com.soldalio.tablelampandroid.net.PadChatHttpUtil
import rxhttp.RxHttpPlugins
import java.io.File
import java.util.Timer
import java.util.TimerTask

class PhoneChatMutiPicViewModel : BaseViewModel() {

    /**
     * Guards getAbstract so that only one summary request starts; it is set there and never
     * cleared in this class.
     */
    var isInAbstracting = false

    // 响应内容，按推送的顺序和内容存储
    val messages = MutableLiveData<List<ChatResponse>>(ArrayList())

    // 当前请求状态，0表示未开始请求，1表示正在请求中
    val currentStatus = MutableLiveData(0)

    //当前请求需要取消的唯一标识
    val currentRequestTag = MutableLiveData("")

    var upLoadPicBean: MutableLiveData<UpLoadPicBean> = MutableLiveData()
    var asrText: MutableLiveData<String> = MutableLiveData()

    /**
     * Set by generateAuthForUploadPics to the first picture path; getAbstract sends it with the
     * save request and moveVideo uploads it.
     */
    var filePath:String = ""

    // 添加音频播放相关的 LiveData
    val currentAudioPath = MutableLiveData<String>("")

    /**
     * loadingTimer steps dotCount through loadingTexts, and loadingAnimationText carries pairs of
     * answer tag and current text, so the UI can update just that entry.
     */
    private var loadingTimer: Timer? = null
    private var dotCount = 0
    private val loadingTexts = listOf("思考中", "思考中.", "思考中..", "思考中...")
    val loadingAnimationText = MutableLiveData<Pair<String, String>>()

    /**
     * A single PadChatHttpUtil is used for every upload, chat and abstract call, and getAbstract
     * reads and scores its chatHistoryList.
     */
    private val chatHttpUtil = PadChatHttpUtil(object : PadChatHttpUtil.ResponseCallback {
        override fun onSuccess(responseBody: String, tag: String, hasAudio: Boolean) {
            // Replies for stale tags, from stopped or superseded requests, are dropped;
            // isComplete=true marks the entry finished and clears status and tag.
            if (currentRequestTag.value == tag) {
                handleChatResponse(
                    responseBody = responseBody,
                    tag = tag,
                    isComplete = true
                )
                //如果音频生成了，就播放音频
                if (hasAudio) {
                    // The audio file name comes from the tag, e.g. tag 1000_answer gives
                    // 1000_answer_audio.wav, and is posted for observers of currentAudioPath.
                    currentAudioPath.postValue("${tag}_audio.wav")
                }
            }
        }

        override fun onSuccessProgress(responseBody: String, tag: String) {
            // Each partial body replaces the entry's content rather than being appended, so the
            // entry always shows the latest body received.
            if (currentRequestTag.value != tag) return

            handleChatResponse(
                responseBody = responseBody,
                tag = tag,
                isComplete = false
            )
        }

        // Like the success paths, errors are filtered by the current tag.
        override fun onFailure(error: String, tag: String) {
            if (currentRequestTag.value != tag) return
            handleChatError(error, tag)
        }

        override fun onUpLoadSuccess(upLoadPicBean: UpLoadPicBean?, tag: String) {
        }

        override fun onMutiUpLoadSuccess(mutiUpLoadPicBean: MutiUpLoadPicBean?, tag: String) {
            if (mutiUpLoadPicBean?.results.isNullOrEmpty()) {
                isShowLoading().postValue(false)
                getShowToastInfo().postValue("分析失败")
            }
            if (mutiUpLoadPicBean != null) {
                if (mutiUpLoadPicBean.results != null && mutiUpLoadPicBean.results.isNotEmpty()) {
                    // Merged text starts empty and each result adds a newline first, so results
                    // "a" and "b" give "\na\nb". Null or empty results hide loading and show a
                    // message.
                    val upLoadPicBean = UpLoadPicBean(200, "", DataBean(""))
                    for (result in mutiUpLoadPicBean.results) {
                        val data = result.data
                        if (data != null) {
                            upLoadPicBean.data!!.text += "\n" + data.text
                        }
                    }
                    this@PhoneChatMutiPicViewModel.upLoadPicBean.postValue(upLoadPicBean)
                    isShowLoading().postValue(false)
                    getShowToastInfo().postValue("分析成功")
                }
            }
        }

        override fun onUpLoadFailure(error: String, tag: String) {
            getShowToastInfo().postValue("上传失败")
            isNeedFinishActivity().postValue(true)
        }

        // A non-empty recognized text goes to asrText, an empty one gives a retry toast, and
        // loading is hidden in both cases.
        override fun onUpLoadAudioSuccess(asrBean: AsrBean, tag: String) {
            isShowLoading().postValue(false)
            if (!TextUtils.isEmpty(asrBean.data.text)) {
                asrText.postValue(asrBean.data.text)
            } else {
                getShowToastInfo().postValue("未能分析出语音,请重试")
            }
        }

        override fun onUpLoadAudioFailure(error: String, tag: String) {
            getShowToastInfo().postValue("语音上传失败")
            isShowLoading().postValue(false)
        }

        // Code 200 with data goes on to moveVideo, which ends the flow; other codes show the
        // server message, hide loading and finish the screen.
        override fun onAbstractSuccess(abstractBean: ChatAbstractBean, tag: String) {
            if (abstractBean.code == 200) {
                abstractBean.data?.let {
                    moveVideo(it.title, it.abstractData,filePath)
                }
            } else {
                getShowToastInfo().postValue(abstractBean.message)
                isShowLoading().postValue(false)
                isNeedFinishActivity().postValue(true)
            }
        }

        override fun onAbstractFailure(error: String, tag: String) {
            getShowToastInfo().postValue("获取摘要失败")
        }
    })

    /**
     * Returns true only when a summary request was started, and false if one is already running or
     * no picture text exists. Before sending, each history entry whose tag equals a message itemId
     * takes that message's score, so a rating on an answer reaches its history record.
     */
    fun getAbstract(messages: List<ChatResponse>?): Boolean {
        val upLoadPicBean = upLoadPicBean.value
        if (isInAbstracting) {
            return false
        }
        val pageText = upLoadPicBean?.data?.text
        if (pageText != null) {
            isInAbstracting = true
            //给历史数据打分，通过messages给chatHttpUtil.chatHistoryList赋值score
            if (messages != null) {
                for (message in messages) {
                    for (history in chatHttpUtil.chatHistoryList.values) {
                        if(history.tag==message.itemId){
                            history.score=message.score
                        }
                    }
                }
            }
            // Here the history is serialized to JSON, whereas sendChatRequest passes an empty
            // list.
            val params = mutableMapOf(
                "history" to Gson().toJson(chatHttpUtil.chatHistoryList.values),
                "page_text" to pageText,
                "question" to "总结一下"
            )
            // The result comes back through requestSuccess or requestError, which match this same
            // endpoint string and finish the screen.
            getConnectByMultipart(
                params,
                filePath,
                "https://api.lamp-cloud.example/api/v1/algorithm/chat/save"
            )
            return true
        } else {
            return false
        }
    }

    /**
     * Uploads the picture with its title and summary. Every outcome hides loading and asks the
     * screen to finish: an empty path, a missing file, an exception, upload success and upload
     * error.
     */
    private fun moveVideo(title: String, content: String, filePath: String) {
        if (TextUtils.isEmpty(filePath)) {
            getShowToastInfo().postValue("文件路径有误")
            isShowLoading().postValue(false)
            isNeedFinishActivity().postValue(true)
            return
        }
        try {
            val file = File(filePath)
            if (file.exists()) {
                // The remote path joins a fixed folder, the current milliseconds and the file name
                // with no separator, e.g. 1000 and a.jpg give root/AI/1000a.jpg.
                val path =
                    "root/AI/" + System.currentTimeMillis() + file.name
                val params = mapOf(
                    "title" to title,
                    "content" to content,
                    "path" to path
                )
                HttpUntils.upLoadFile(params, "https://api.lamp-cloud.example/v1/cloud/upload",
                    file.absolutePath, "files",
                    object : UpLoadCallBack {
                        override fun upLoadProgress(progress: Int, currentSize: Long, totalSize: Long) {

                        }

                        override fun upLoadSuccess(filePath: String, response: String) {
                            isShowLoading().postValue(false)
                            isNeedFinishActivity().postValue(true)
                        }

                        override fun upLoadError(throwable: Throwable, tag: String, filePath: String) {
                            isShowLoading().postValue(false)
                            isNeedFinishActivity().postValue(true)
                        }
                    })
            } else {
                getShowToastInfo().postValue("保存到云空间出错,文件不存在")
                isShowLoading().postValue(false)
                isNeedFinishActivity().postValue(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            getShowToastInfo().postValue("保存到云空间出错")
            isShowLoading().postValue(false)
            isNeedFinishActivity().postValue(true)
        }
    }

    /**
     * TimerTask runs on a background thread, hence postValue. It ticks at 0 ms and then every 500
     * ms, with dotCount going 1, 2, 3, 0, so index 1 shows first. Ticks after the tag changes are
     * skipped, but the timer keeps running until stopLoadingAnimation.
     */
    private fun startLoadingAnimation(msgItemId: String) {
        stopLoadingAnimation() // 确保之前的动画被清除

        // 设置定时器每500ms更新一次动画
        loadingTimer =  Timer()
        loadingTimer ?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // 检查当前消息是否仍然需要动画
                val targetMessageId = currentRequestTag.value
                if (targetMessageId != msgItemId) return

                // 更新动画文本索引
                dotCount = (dotCount + 1) % loadingTexts.size

                // 通知UI更新动画文本
                loadingAnimationText.postValue(Pair(msgItemId, loadingTexts[dotCount]))
            }
        }, 0, 500)
    }

    /**
     * Removes the current answer only while it still starts with the loading text, so partial
     * replies stay visible. Clearing the tag makes later callbacks for it ignored. It uses
     * setValue, so it must run on the main thread.
     */
    fun stopResponse() {
        stopLoadingAnimation() // 确保之前的动画被清除
        if (messages.value != null) {
            // Loops over a copy because the backing list is changed inside the loop.
            for (message in messages?.value!!.toList()) {
                if (message.itemId == currentRequestTag.value) {
                    if (message.content.toString().startsWith("思考中")) {
                        val dataList =
                            (messages.value ?: ArrayList()) as MutableList<ChatResponse>
                        dataList.remove(message)
                        messages.postValue(dataList)
                    }
                }
            }
        }
        currentRequestTag.value = ""
        currentStatus.value = 0
    }

    private fun stopLoadingAnimation() {
        loadingTimer?.cancel()
        loadingTimer = null
        dotCount = 0
    }

    /**
     * Any reply stops the animation. The entry for the tag is updated in place if it exists,
     * otherwise a new answer entry with role 1 is added.
     */
    private fun handleChatResponse(responseBody: String, tag: String, isComplete: Boolean) {
        stopLoadingAnimation() // 收到消息后暂停动画

        val dataList = (messages.value ?: ArrayList()) as MutableList<ChatResponse>

        // 检查是否已存在当前 tag 的消息
        val existingMessage = dataList.firstOrNull { it.itemId == tag }
        if (existingMessage != null) {
            // 覆盖之前的内容
            existingMessage.content = responseBody
            LogUtil.e("handleChatResponse", "existingMessage.content=${existingMessage.content}"+",existingMessage != null")
            // 如果完成了，更新消息的状态
            if (isComplete) {
                existingMessage.hasFinish = true
                currentStatus.postValue(0)
                currentRequestTag.postValue("")
            }
        } else {
            // 添加新的响应消息
            dataList.add(ChatResponse(
                content = responseBody,
                role = 1,
                itemId = tag,
                requestTime = TimerUtil.getCurrentDateTime(),
                hasFinish = isComplete
            ))
            LogUtil.e("handleChatResponse", "responseBody=$responseBody"+",existingMessage == null")
        }

        messages.postValue(dataList)
    }

    /**
     * The entry's text is replaced, or a new entry is added, and hasFinish stays false; status and
     * tag are cleared in both cases so that a new question can start.
     */
    private fun handleChatError(error: String, tag: String) {
        stopLoadingAnimation() // 收到消息后暂停动画

        val dataList = (messages.value ?: ArrayList()) as MutableList<ChatResponse>

        val existingMessage = dataList.find { it.itemId == tag }
        if (existingMessage != null) {
            existingMessage.content = "请求出错"
        } else {
            dataList.add(ChatResponse(
                content = "请求出错",
                role = 1,
                itemId = tag,
                requestTime = TimerUtil.getCurrentDateTime(),
                hasFinish = false
            ))
        }

        messages.postValue(dataList)
        currentStatus.postValue(0)
        currentRequestTag.postValue("")
    }

    /**
     * Only the first path is kept in filePath for later saving, and an empty list does nothing.
     * Type 1 means images and 2 audio, as in generateAuthForUpload.
     */
    fun generateAuthForUploadPics(filePathList: List<String>, tag: String) {
        if (filePathList.isNotEmpty()) {
            filePath = filePathList[0]
            chatHttpUtil.upLoadImageOrMp3(filePathList, tag, 1)
        }
    }

    fun generateAuthForUpload(filePath: String, tag: String, isImage: Boolean = true) {
        chatHttpUtil.upLoadImageOrMp3(listOf(filePath), tag, if (isImage) 1 else 2)
    }

    /**
     * Both entries share one millisecond id, e.g. 1000 for the question and 1000_answer for the
     * answer; the answer id becomes currentRequestTag, so callbacks must carry it. setValue makes
     * the ids readable at once, and the final postValue re-posts the same tag.
     */
    fun sendChatRequest(question: String, tag: String) {
        //获取唯一Id
        currentRequestTag.value = System.currentTimeMillis().toString()

        val questionMessage = ChatResponse(
            content = question.trim(),
            role = 0,
            itemId = currentRequestTag.value.toString(),
            requestTime = TimerUtil.getCurrentDateTime(),
        )

        currentRequestTag.value = currentRequestTag.value.toString() + "_answer"

        val answer = ChatResponse(
            content = "思考中",
            role = 1,
            itemId = currentRequestTag.value.toString(),
            requestTime = TimerUtil.getCurrentDateTime(),
            hasFinish = false
        )

        // 更新消息列表
        val dataList = (messages.value ?: ArrayList()) as MutableList<ChatResponse>

        dataList.add(questionMessage)
        dataList.add(answer)
        messages.postValue(dataList)

        // 开始加载动画
        startLoadingAnimation(currentRequestTag.value.toString())

        // Needs picture text from an earlier upload; if upLoadPicBean or its text is null this
        // throws.
        val pageText = upLoadPicBean.value!!.data!!.text!!

        val params = mutableMapOf(
            "history" to emptyList<ChatHistory>(),
            "page_text" to pageText,
            "question" to question
        )
        chatHttpUtil.sendChatRequest(
            params = params,
            tag = currentRequestTag.value.toString()
        )

        //设置开始加载中
        currentStatus.postValue(1)
        currentRequestTag.postValue(currentRequestTag.value.toString())
    }

    /**
     * Only the chat-save endpoint is handled; both success and error hide loading and finish the
     * screen.
     */
    override fun requestSuccess(responseBean: ResponseBean) {
        if (responseBean.requestMethod == "https://api.lamp-cloud.example/api/v1/algorithm/chat/save") {
            isShowLoading().postValue(false)
            isNeedFinishActivity().postValue(true)
        }
    }

    override fun requestError(t: Throwable, method: String, tag: String) {
        if (method == "https://api.lamp-cloud.example/api/v1/algorithm/chat/save") {
            isShowLoading().postValue(false)
            isNeedFinishActivity().postValue(true)
        }
    }

    /**
     * Cancels pending RxHttp tags except those starting with the save endpoint, so a summary save
     * can outlive the screen. It then stops the timer and all chat requests.
     */
    override fun onCleared() {
        LogUtil.e("cancleTasks",mTags.size.toString())
        mTags.forEach { _tag ->
            if (!_tag.startsWith("https://api.lamp-cloud.example/api/v1/algorithm/chat/save")){
                RxHttpPlugins.cancelAll(_tag)
            }
        }
        mTags.clear()
        stopLoadingAnimation()
        chatHttpUtil.cancelAllRequests()
    }
}

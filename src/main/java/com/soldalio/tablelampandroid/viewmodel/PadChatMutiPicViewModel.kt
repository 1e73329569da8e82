/*
 * Runs a chat about uploaded pictures, and can save a summary of that chat.
 * generateAuthForUploadPics sends the pictures, and onMutiUpLoadSuccess joins their recognised
 * text into upLoadPicBean. sendChatRequest then asks questions against that text, adding a
 * question item and a "思考中" placeholder to messages. The streamed answer reaches the
 * PadChatHttpUtil callbacks, which update the placeholder by tag. currentRequestTag is the shared
 * gate: callbacks carrying any other tag are dropped, and "" means no request is in flight.
 * getAbstract later sends the scored history, page text and the first picture file to a save
 * endpoint, then asks the screen to finish.
 */
package com.soldalio.tablelampandroid.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.net.HttpUntils
import com.soldalio.baselibrary.net.UpLoadCallBack
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.baselibrary.util.TimerUtil
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.bean.AsrBean
import com.soldalio.tablelampandroid.bean.ChatAbstractBean
import com.soldalio.tablelampandroid.bean.ChatResponse
import com.soldalio.tablelampandroid.bean.DataBean
import com.soldalio.tablelampandroid.bean.MutiUpLoadPicBean
import com.soldalio.tablelampandroid.bean.UpLoadPicBean
import com.soldalio.tablelampandroid.net.PadChatHttpUtil
import rxhttp.RxHttpPlugins
import java.io.File
import java.util.Timer
import java.util.TimerTask

class PadChatMutiPicViewModel : BaseViewModel() {

    /**
     * Handlers change this list in place and repost the same instance, so observers see one
     * growing list.
     */
    val messages = MutableLiveData<MutableList<ChatResponse>>(ArrayList())
    /**
     * Set to 1 by sendChatRequest while an answer is expected, back to 0 on completion, error or
     * stopResponse.
     */
    val currentStatus = MutableLiveData(0)
    val currentRequestTag = MutableLiveData("")
    var upLoadPicBean = MutableLiveData<UpLoadPicBean>()
    var asrText =MutableLiveData<String>()
    /**
     * First picture path from generateAuthForUploadPics; getAbstract uploads this file.
     */
    var filePath = ""
    /**
     * Only ever set to true in this class, so after the first successful getAbstract every later
     * call returns false.
     */
    var isInAbstracting = false
    val hasInputInfo = MutableLiveData(false)
    val currentAudioPath = MutableLiveData("") // 当前需要播放的音频
    private val loadingTexts = arrayOf("思考中", "思考中.", "思考中..", "思考中...")
    private var loadingTimer: Timer? = null
    private var dotCount = 0
    /**
     * Carries (tag, frame text) so the view can update only the item whose itemId matches the tag.
     */
    val loadingAnimationText = MutableLiveData<Pair<String, String>>()

    /**
     * Each chat callback compares its tag with currentRequestTag, so late output from a stopped or
     * replaced request never touches messages.
     */
    private val chatHttpUtil = PadChatHttpUtil(object : PadChatHttpUtil.ResponseCallback {
        override fun onSuccess(responseBody: String, tag: String, hasAudio: Boolean) {
            if (currentRequestTag.value == tag) {
                handleChatResponse(responseBody, tag, true)
                // The audio setting defaults to 1 when unset; the path comes from the tag, e.g.
                // tag "123_answer" gives "123_answer_audio.wav".
                if (hasAudio && RxSPTool.getInt("last_ai_chat_audio_status", 1) == 1) { // 仅当开关打开时才处理音频
                    currentAudioPath.postValue(tag + "_audio.wav")
                }
            }
        }

        // A partial chunk replaces the item's content rather than appending to it, and does not
        // mark the item finished.
        override fun onSuccessProgress(responseBody: String, tag: String) {
            if (currentRequestTag.value != tag) {
                return
            }
            handleChatResponse(responseBody, tag, false)
        }

        override fun onFailure(error: String, tag: String) {
            if (currentRequestTag.value != tag) {
                return
            }
            handleChatError(error, tag)
        }

        override fun onMutiUpLoadSuccess(
            mutiUpLoadPicBean: MutiUpLoadPicBean?,
            tag: String
        ) {
            // With null or empty results, loading ends with a failure toast and upLoadPicBean
            // keeps its previous value.
            if (mutiUpLoadPicBean?.results == null || mutiUpLoadPicBean.results.isEmpty()){
                isShowLoading().postValue(false)
                showToastInfo.postValue("分析失败")
                return
            }

            // Text starts empty and gains "\n" plus each non-null result's text, e.g. results "A"
            // and "B" give "\nA\nB"; results with null data are skipped.
            val bean = UpLoadPicBean(200,"", DataBean(""))
            for (it in mutiUpLoadPicBean.results){
                val data = it.data
                if(data!=null)
                bean.data!!.text+="\n"+data.text
            }
            upLoadPicBean.postValue(bean)
            isShowLoading().postValue(false)
            showToastInfo.postValue("分析成功")
        }



        override fun onUpLoadSuccess(upLoadPicBean: UpLoadPicBean?, tag: String) {

        }


        // Any failed picture upload shows a toast and closes the screen.
        override fun onUpLoadFailure(error: String, tag: String) {
            showToastInfo.postValue("上传失败")
            isNeedFinishActivity().postValue(true)
        }

        override fun onUpLoadAudioSuccess(asrBean: AsrBean, tag: String) {
            isShowLoading().postValue(false)
            // Empty recognised text gives a retry toast and leaves asrText unchanged.
            if (!TextUtils.isEmpty(asrBean.data.text))
                asrText.postValue(asrBean.data.text)
            else
                showToastInfo.postValue("未能分析出语音,请重试")
        }

        override fun onUpLoadAudioFailure(error: String, tag: String) {
            showToastInfo.postValue("语音上传失败")
            isShowLoading().postValue(false)
        }

        override fun onAbstractSuccess(
            abstractBean: ChatAbstractBean,
            tag: String
        ) {
            // Code 200 with data moves on to moveVideo with the stored filePath; code 200 with
            // null data posts nothing, so loading stays shown.
            if (abstractBean.code == 200) {
                abstractBean.data?.let {
                    moveVideo(it.title, it.abstractData, filePath)
                }

            }else{
                showToastInfo.postValue(abstractBean.message)
                isShowLoading().postValue(false)
                isNeedFinishActivity().postValue(true)
            }
        }

        override fun onAbstractFailure(error: String, tag: String) {
            showToastInfo.postValue("获取摘要失败")
            isShowLoading().postValue(false)
            isNeedFinishActivity().postValue(true)
        }
    })

    // 动画相关
    private fun startLoadingAnimation(tag: String) {
        // Cancelling first keeps only one timer alive and resets dotCount to 0.
        stopLoadingAnimation()
        loadingTimer = Timer()
        // Runs now and then every 500 ms on the Timer thread, hence postValue; dotCount rises
        // before use, so the frames run 1, 2, 3, 0, starting with "思考中.".
        loadingTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // For a tag that is no longer current, ticks post nothing, but the timer keeps
                // running until stopLoadingAnimation.
                if (currentRequestTag.value == tag) {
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
     * Returns false without sending when a save already started or no picture text exists;
     * otherwise starts the upload and returns true whatever its outcome.
     */
    fun getAbstract(messages: List<ChatResponse>?): Boolean {
        val uploadPicBean = upLoadPicBean.value


        if(isInAbstracting||uploadPicBean?.data?.text==null){
            return false
        }
        isInAbstracting = true

        // Copies each message's score onto the history entry whose tag equals the message itemId,
        // so the saved history carries the ratings.
        messages?.forEach { msg->
            chatHttpUtil.chatHistoryList.values.forEach {
                if (it.tag == msg.itemId){
                    it.score = msg.score
                }
            }
        }

        // The early return above already covers a null text, so this !! cannot throw.
        val pageText = uploadPicBean?.data?.text!!

        val map: MutableMap<String, String> = mutableMapOf(
            "history" to Gson().toJson(chatHttpUtil.chatHistoryList.values),
            "page_text" to pageText,
            "question" to "总结一下"

        )

        val url = "https://api.vendor.example/api/v1/algorithm/chat/save"
        HttpUntils.upLoadFile(map,
            url,
            filePath,
            "files", object : UpLoadCallBack {
                // Success and error both end loading and close the screen; the response body is
                // not read.
                override fun upLoadSuccess(savePath: String, response: String) {
                    isShowLoading().postValue(false)
                    isNeedFinishActivity().postValue(true)
                }

                override fun upLoadError(t: Throwable, url: String, filePath: String) {
                    isShowLoading().postValue(false)
                    isNeedFinishActivity().postValue(true)
                }

                override fun upLoadProgress(
                    currentProgress: Int,
                    currentSize: Long,
                    totalSize: Long
                ) {

                }
            })
        return true
    }

    /**
     * 将文件连同标题和摘要上传到云空间
     */
    private fun moveVideo(title: String, content: String, filePath: String) {
        // An empty path, a missing file and any thrown exception all end the same way: toast,
        // loading off, screen finished.
        if (TextUtils.isEmpty(filePath)) {
            showToastInfo.postValue("文件路径有误")
            isShowLoading().postValue(false)
            isNeedFinishActivity().postValue(true)
            return
        }
        try {
            val file = File(filePath)
            if (!file.exists()) {
                showToastInfo.postValue("保存到云空间出错,文件不存在")
                isShowLoading().postValue(false)
                isNeedFinishActivity().postValue(true)
                return

            }
            // Prefixing the current millis keeps names distinct, e.g. file "a.jpg" at 1000 gives
            // "root/AI/1000a.jpg".
            val path = "root/AI/${System.currentTimeMillis()}${file.name}"


            val map = HashMap<String, String>()
            map["title"] = title
            map["content"] = content
            map["path"] = path

            HttpUntils.upLoadFile(map,
                "https://api.vendor.example/v1/rmcloud/upload",
                file.absolutePath,
                "files",
                object : UpLoadCallBack {
                    override fun upLoadSuccess(filePath: String, response: String) {
                        isShowLoading().postValue(false)
                        isNeedFinishActivity().postValue(true)
                    }

                    override fun upLoadError(throwable: Throwable, tag: String, filePath: String) {
                        isShowLoading().postValue(false)
                        isNeedFinishActivity().postValue(true)
                    }

                    override fun upLoadProgress(
                        progress: Int,
                        currentSize: Long,
                        totalSize: Long
                    ) {

                    }
                })


        } catch (e: Exception) {
            e.printStackTrace()
            showToastInfo.postValue("保存到云空间出错")
            isShowLoading().postValue(false)
            isNeedFinishActivity().postValue(true)
        }
    }


    /**
     * Sets LiveData with setValue, so it must run on the main thread; sendChatRequest calls it
     * first to drop any earlier request.
     */
    fun stopResponse() {
        stopLoadingAnimation()
        if (messages.value != null && messages.value ?.size!!>0)
        messages.value?.let { list ->
            // 遍历副本，避免遍历时删除元素
            list.toList().forEach {
                // Removes only the current request's placeholder, and only while its content still
                // starts with "思考中", so an answer that has started arriving stays.
                if (it.itemId == currentRequestTag.value && it.content.toString().startsWith("思考中")) {
                    val mutableList = messages.value ?: ArrayList<ChatResponse>()
                    mutableList.remove(it)
                    messages.postValue(mutableList)
                }
            }
        }
        // Clearing the tag makes callbacks still arriving for the old request get ignored.
        currentRequestTag.value = ""
        currentStatus.value = 0
    }

    /**
     * Finds the reply by tag; a found item gets the new content, and on completion is marked
     * finished while status and tag are cleared. With no match, a new reply item of type 1 is
     * appended.
     */
    private fun handleChatResponse(responseBody: String, tag: String, isComplete: Boolean) {
        stopLoadingAnimation()
        val currentMessages = messages.value ?: arrayListOf()
        val existingMessage = currentMessages.find { it.itemId == tag }

        if (existingMessage != null) {
            existingMessage.content = responseBody
            LogUtil.e("handleChatResponse","existingMessage.content="+existingMessage.content+",existingMessage != null")
            if (isComplete) {
                existingMessage.hasFinish = true
                currentStatus.postValue(0)
                currentRequestTag.postValue("")
            }
        } else {
            currentMessages.add(
                ChatResponse(
                    responseBody,
                    1,
                    tag,
                    TimerUtil.currentDateTime,
                    isComplete
                )
            )
            LogUtil.e("handleChatResponse","responseBody="+responseBody+",existingMessage == null")
        }

        messages.postValue(currentMessages)
    }

    /**
     * Either overwrites the tagged item's content with "请求出错" or appends such an item, then clears
     * status and tag so a new question can be sent.
     */
    private fun handleChatError(error: String, tag: String) {
        stopLoadingAnimation()
        val currentMessages = messages.value ?: arrayListOf()
        val messageIndex = currentMessages.indexOfFirst { it.itemId == tag }

        if (messageIndex != -1) {
            currentMessages[messageIndex].content = "请求出错"
        } else {
            currentMessages.add(ChatResponse("请求出错", 1, tag, TimerUtil.currentDateTime))
        }

        messages.postValue(currentMessages)
        currentStatus.postValue(0)
        currentRequestTag.postValue("")
    }

    // 统一处理图片上传或语音识别
    fun generateAuthForUpload(filePath: String, tag: String, isImage: Boolean = true) {
        // Type 1 means image and 2 audio; the single path is wrapped in a one-item list.
        val type = if (isImage) 1 else 2
        chatHttpUtil.upLoadImageOrMp3(
            mutableListOf(filePath),
            tag,
            type
        )
    }

    /**
     * An empty list is ignored; all paths go as type 1 and the first is kept for the summary
     * upload.
     */
    fun generateAuthForUploadPics(filePathList: List<String>, tag: String) {
        if(filePathList.isEmpty()){
            return
        }
       filePath =  filePathList[0]
        chatHttpUtil.upLoadImageOrMp3(
           filePathList,
            tag,
            1
        )
    }

    fun sendChatRequest(question: String, tag: String) {

        stopResponse()
        hasInputInfo.value = true
        // The question item's tag is the current millis, e.g. "123"; appending "_answer" below
        // gives the placeholder and request tag "123_answer".
        currentRequestTag.value = System.currentTimeMillis().toString()
        val chatResponse = ChatResponse(
            question.trim(),
            0,
            currentRequestTag.value.toString(),
            TimerUtil.currentDateTime
        )
        val prevList = messages.value ?: arrayListOf()
        currentRequestTag.value += "_answer"
        prevList.add(chatResponse)
        prevList.add(
            ChatResponse(
                "思考中",
                1,
                currentRequestTag.value.toString(),
                TimerUtil.currentDateTime,
                false
            )
        )
        messages.postValue(prevList)
        startLoadingAnimation(currentRequestTag.value.toString())
        val uploadPicBean = upLoadPicBean.value

        // Throws if no picture text has been received yet, so the pictures must be analysed before
        // any question.
        val pageText = uploadPicBean?.data!!.text!!

        val map: MutableMap<String, Any> = mutableMapOf(
            "history" to listOf<String>(),
            "page_text" to pageText,
            "question" to question
        )
        chatHttpUtil.sendChatRequest(
            map,
            currentRequestTag.value.toString()
        )
        currentStatus.postValue(1)
        // Reposts a value already set synchronously, so observers still get a change on the next
        // main-thread pass.
        currentRequestTag.postValue(currentRequestTag.value.toString())
    }

    override fun requestSuccess(responseBean: ResponseBean) {

    }

    override fun requestError(t: Throwable, method: String, tag: String) {

    }

    /**
     * Cancels every tracked request except those whose tag begins with the chat save endpoint, so
     * a summary save under way can finish after the screen closes; then stops the timer and all
     * PadChatHttpUtil requests.
     */
    override fun onCleared() {
        LogUtil.e("cancleTasks", mTags.size.toString())
        mTags.forEach {
            if(!it.startsWith("https://api.vendor.example/api/v1/algorithm/chat/save"))
            RxHttpPlugins.cancelAll(it)
        }
        mTags.clear()
        stopLoadingAnimation()
        chatHttpUtil.cancelAllRequests()
    }
}

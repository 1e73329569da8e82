/*
 * Sends the app's chat, summary, image-recognition and speech-recognition requests over HTTP and
 * reports results through one ResponseCallback, passing the caller's tag with each result. Chat
 * and summary requests send chatHistoryList as history and record the question under the tag; a
 * chat response fills in the answer once its text has been read. Image and audio uploads are
 * chained: an auth request returns a key, upload token and url, the file is posted with them, and
 * then OCR, multi-image processing or speech recognition is requested. Enqueued calls are kept in
 * activeRequests so cancelAllRequests can cancel them; chat replies may also carry PCM audio,
 * which is wrapped as WAV and saved.
 */
package com.soldalio.tablelampandroid.net

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.net.HttpUntils
import com.soldalio.baselibrary.net.UpLoadCallBack
import com.soldalio.baselibrary.util.AppUtils
import com.soldalio.baselibrary.util.AudioCallback
import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.tablelampandroid.bean.AsrBean
import com.soldalio.tablelampandroid.bean.ChatAbstractBean
import com.soldalio.tablelampandroid.bean.ChatHistory
import com.soldalio.tablelampandroid.bean.Data
import com.soldalio.tablelampandroid.bean.DataBean
import com.soldalio.tablelampandroid.bean.MutiContentBean
import com.soldalio.tablelampandroid.bean.MutiDataBean
import com.soldalio.tablelampandroid.bean.MutiUpLoadPicBean
import com.soldalio.tablelampandroid.bean.UpLoadImgOrMp3Bean
import com.soldalio.tablelampandroid.bean.UpLoadPicBean
import com.soldalio.tablelampandroid.utils.MultipartResponseParser
import com.soldalio.tablelampandroid.utils.PcmAudioPlayer
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Results from enqueued calls arrive on OkHttp's background threads, so callback implementations
 * must switch threads themselves before touching UI.
 */
class PadChatHttpUtil(internal val callback: ResponseCallback) {
    /**
     * History keyed by tag. LinkedHashMap keeps the order in which tags were first inserted, so
     * values go out in asking order; storing an existing tag again replaces its entry without
     * moving it to the end. It is written on the calling thread and updated from response threads.
     */
    var chatHistoryList = LinkedHashMap<String, ChatHistory>()

    /**
     * 回调接口，用于处理 API 调用结果
     */
    interface ResponseCallback {
        // hasAudio is true only when a non-empty WAV file for this answer was saved; plain JSON
        // replies and failed saves report false.
        fun onSuccess(responseBody: String, tag: String, hasAudio: Boolean = false)
        // Receives the whole text accumulated so far, not a delta, at most about once per
        // PROGRESS_UPDATE_INTERVAL and only when the text holds an even number of '$'.
        fun onSuccessProgress(responseBody: String, tag: String)
        // Used by sendChatRequest for network errors, non-2xx codes and multipart parse failures.
        fun onFailure(error: String, tag: String)
        // The bean comes from parseObject, which returns null on bad JSON, so implementations must
        // accept null.
        fun onUpLoadSuccess(upLoadPicBean: UpLoadPicBean?, tag: String)
        // Shared by all image paths: auth, file upload, OCR, multi-image processing and
        // upLoadImageOrMp3 with type 1.
        fun onUpLoadFailure(error: String, tag: String)
        // Fired from sendAsr or from upLoadImageOrMp3 with type 2.
        fun onUpLoadAudioSuccess(asrBean: AsrBean, tag: String)
        fun onUpLoadAudioFailure(error: String, tag: String)
        // Fired by sendPicsRequest, or by upLoadImageOrMp3 once every file of a type 1 batch has
        // been recognized.
        fun onMutiUpLoadSuccess(mutiUpLoadPicBean: MutiUpLoadPicBean?, tag: String)

        // Fired by getAbstract after the response body parses as ChatAbstractBean.
        fun onAbstractSuccess(abstractBean: ChatAbstractBean, tag: String)
        fun onAbstractFailure(error: String, tag: String)
        
        // 音频相关回调
        fun onAudioReady(audioFilePath: String, tag: String) {
            // 默认空实现，子类可选择性重写
        }
        fun onAudioError(error: String, tag: String) {
            // 默认空实现，子类可选择性重写
        }
    }

    // 存储活动的请求，用于取消时使用
    // Each call is added as it is made, from OkHttp's threads too.
    private val activeRequests: MutableSet<Call> = ConcurrentHashMap.newKeySet()

    /**
     * 通用方法：构建带有标准请求头的 JSON 请求
     */
    private fun buildJsonRequest(
        url: String,
        requestBody: Map<String, Any>,
        tag: String
    ): Request {
        // Each request uses a fresh Gson; map values such as the history collection are serialized
        // as JSON arrays at this point.
        val gson = Gson()
        val jsonInputString = gson.toJson(requestBody)
        
        // 登录 token 为空时回退到 "token"
        val loginToken = RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN) ?: ""
        // A null or empty login token falls back to the "token" entry; if that is missing as well,
        // the header is sent with an empty value.
        val token = if (loginToken.isNotEmpty()) loginToken else RxSPTool.getString("token") ?: ""
        val versionName = AppUtils.getVersionName()
        
        // Each request gets a new random Request-Id, and the caller's tag is attached as the
        // OkHttp request tag.
        return Request.Builder()
            .url(url)
            .post(jsonInputString.toRequestBody(JSON_MEDIA))
            .addHeader("source", "android")
            .addHeader("token", token)
            .addHeader("app_version", versionName)
            .addHeader("Request-Id", UUID.randomUUID().toString())
            .tag(tag)
            .build()
    }

    /**
     * 取消所有活动的请求
     */
    fun cancelAllRequests() {
        // Cancelling an enqueued call makes OkHttp invoke its onFailure with an IOException, so
        // callers receive their usual failure callback for each cancelled request.
        activeRequests.forEach { it.cancel() }
        // Cleared after cancelling, so the set holds only calls started afterwards.
        activeRequests.clear()
    }

    /**
     * 发送聊天请求
     * @param params 请求参数
     * @param tag 请求标签
     */
    fun sendChatRequest(params: MutableMap<String, Any>, tag: String) {
        // 上次接收时间
        var lastReciveTime = 0L
        // Stored as a live view of the map, but Gson serializes it inside buildJsonRequest, before
        // the current question is recorded, so the history sent excludes this turn.
        params["history"] = chatHistoryList.values

        // params must hold a String under "question"; the cast when recording history throws for a
        // missing or non-String value, after the request is built and before it is sent.
        val request = buildJsonRequest(
            url = "https://api.service.example/api/v1/algorithm/chat/tts",
            requestBody = params,
            tag = tag
        )
        
        // 记录聊天历史
        chatHistoryList[tag] = ChatHistory(params["question"] as String, "", tag)
        
        // Added to activeRequests before enqueue so that cancelAllRequests can reach it;
        // defaultClient allows 60 seconds for connect, write and read.
        defaultClient.newCall(request).also(activeRequests::add).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                // An IOException may have no message, hence the fallback text.
                callback.onFailure(e.message ?: "请求失败", tag)
            }

            override fun onResponse(call: Call, response: Response) {
                // Non-2xx status codes skip body parsing and are reported as failures with the
                // code.
                if (response.isSuccessful) {
                    val contentType = response.header("Content-Type") ?: ""
                    // Any Content-Type containing "multipart" is treated as a text-plus-audio
                    // reply; everything else is read as line-delimited JSON.
                    if (contentType.contains("multipart")) {//处理多部分响应（文本 + 音频）
                        response.body?.byteStream()?.use { responseBody ->
                            try {
                                // 使用专门的解析器处理多部分响应
                                val parser = MultipartResponseParser()
                                // The parser consumes the whole stream first, so progress
                                // callbacks below run only after the full reply has arrived.
                                val parsedResponse = parser.parseMultipartResponse(responseBody)
                                val responseBuilder = StringBuilder()
                                
                                // 处理文本部分
                                parsedResponse.textParts.forEach { textPart ->
                                    textPart.content?.let { content ->
                                        responseBuilder.append(content)
                                        // 更新进度
                                        if (System.currentTimeMillis() - lastReciveTime > PROGRESS_UPDATE_INTERVAL) {
                                            // lastReciveTime starts at 0, so the first text part
                                            // passes the interval check at once.
                                            val currentContentStr = responseBuilder.toString()
                                            // Snapshots are held back while '$' is odd so one
                                            // never ends inside an open $…$ pair. Example: "x is
                                            // $a" has one '$' and is skipped; after "+b$" arrives,
                                            // "x is $a+b$" has two and is sent.
                                            if (countDollarSigns(currentContentStr) % 2 == 0) {
                                                // The timestamp moves only when a snapshot is
                                                // actually sent, so a skipped odd snapshot lets the
                                                // next part try again immediately.
                                                lastReciveTime = System.currentTimeMillis()
                                                callback.onSuccessProgress(responseBuilder.toString(), tag)
                                            }
                                        }
                                    }
                                }
                                
                                // 处理音频部分: the audio parts are one answer, saved as one file;
                                // an answer without audio is reported as such.
                                val audioData = parsedResponse.audioParts.fold(ByteArray(0)) { all, part -> all + part }
                                // Empty when there are no audio parts or all are empty. In either
                                // case the answer is also written to history right after this
                                // branch, possibly before the save callback below delivers
                                // onSuccess.
                                if (audioData.isEmpty()) {
                                    callback.onSuccess(responseBuilder.toString(), tag, false)
                                } else {
                                    // 保存音频数据到WAV文件
                                    val audioFileName = "${tag}_audio.wav"
                                    // The raw bytes are wrapped with convertPcmToWav's defaults:
                                    // 24000 Hz, mono, 16-bit. The file is named from the tag.
                                    LogUtil.d("ChatHttpUtil", "保存音频文件: $audioFileName, 大小: ${audioData.size} bytes")
                                    
                                    // 将PCM数据转换为WAV格式
                                    val wavData = convertPcmToWav(audioData)
                                    
                                    // 使用FileSaveUtil保存音频文件
                                    FileSaveUtil.saveAiAudio(audioFileName, wavData, tag, object : AudioCallback {
                                        // This tag parameter shadows the request's tag;
                                        // callback.onSuccess below receives the value FileSaveUtil
                                        // passes back.
                                        override fun onAudioReady(audioFilePath: String, tag: String) {
                                            LogUtil.d("ChatHttpUtil", "音频文件保存成功: $audioFilePath")
                                            // 验证文件是否存在且大小正确
                                            val file = File(audioFilePath)
                                            // Checks the saved file on disk before claiming audio,
                                            // so an empty or absent file downgrades the result to
                                            // text only.
                                            if (file.exists() && file.length() > 0) {
                                                callback.onSuccess(responseBuilder.toString(), tag, true) // 标记为有音频
                                            } else {
                                                LogUtil.e("ChatHttpUtil", "音频文件保存异常: 存在=${file.exists()}, 大小=${file.length()}")
                                                callback.onSuccess(responseBuilder.toString(), tag, false) // 标记为无音频
                                            }
                                        }
                                        
                                        // A failed save still delivers the text answer, marked as
                                        // having no audio.
                                        override fun onAudioError(error: String, tag: String) {
                                            super.onAudioError(error, tag)
                                            callback.onSuccess(responseBuilder.toString(), tag, false) // 标记为无音频
                                        }
                                      
                                    })
                                }
                                
                                // 更新聊天历史
                                chatHistoryList[tag]?.answer = responseBuilder.toString()
                                
                            } catch (e: Exception) {
                                // Any exception while parsing or saving ends in onFailure, even if
                                // progress snapshots were already delivered for this tag.
                                Log.e("ChatHttpUtil", "解析多部分响应时出错: ${e.message}")
                                callback.onFailure("解析响应失败: ${e.message}", tag)
                            }
                        }
                    } else {//处理普通 JSON 响应
                        // Each line of the body is expected to be a JSON object whose "content"
                        // string is one fragment of the answer.
                        val responseBuilder = StringBuilder()
                        response.body?.byteStream()?.use { responseBody ->
                            BufferedReader(InputStreamReader(responseBody)).use { reader ->
                                var responseLine: String?
                                while (reader.readLine().also { responseLine = it } != null) {
                                    val unicodePattern = Regex("""\\u([0-9a-fA-F]{4})""")
                                    val singleLineString = unicodePattern.replace(responseLine.orEmpty()) { matchResult ->
                                        val codePoint = matchResult.groupValues[1].toInt(16)
                                        // Four hex digits always fit one UTF-16 char, so a
                                        // surrogate pair written as two escapes becomes its two
                                        // halves.
                                        codePoint.toChar().toString()
                                    }
                                    // The try covers one line, so a blank or malformed line is
                                    // logged and skipped while later lines are still read.
                                    try {
                                        val gson = Gson()
                                        val jsonObject = gson.fromJson(singleLineString, JsonObject::class.java)
                                        // Lines without a "content" field add nothing; progress
                                        // follows the same interval and '$' parity rule as the
                                        // multipart path.
                                        jsonObject.get("content")?.asString?.let { content ->
                                            responseBuilder.append(content)
                                            // 更新进度
                                            if (System.currentTimeMillis() - lastReciveTime > PROGRESS_UPDATE_INTERVAL) {
                                                val currentContentStr = responseBuilder.toString()
                                                if (countDollarSigns(currentContentStr) % 2 == 0) {
                                                    lastReciveTime = System.currentTimeMillis()
                                                    callback.onSuccessProgress(responseBuilder.toString(), tag)
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        Log.e("ChatHttpUtil", "解析 JSON 时出错: ${e.message}")
                                    }
                                }
                            }
                            // Reported once the stream is exhausted, with the full concatenated
                            // text and no audio.
                            callback.onSuccess(responseBuilder.toString(), tag, false) // 普通JSON响应不包含音频
                            // 更新聊天历史
                            chatHistoryList[tag]?.answer = responseBuilder.toString()
                        }
                    }
                } else {
                    // The failure message carries the HTTP code and tag; the body is not read.
                    callback.onFailure("请求失败: ${response.code}, tag: $tag", tag)
                    Log.e("ChatHttpUtil", "请求失败: ${response.code}")
                }
            }
        })
    }

    /**
     * Counts every '$' in the text; callers use only its parity. Example: "$a$ and $b" gives 3,
     * which is odd.
     */
    fun countDollarSigns(input: String): Int {
        // The '$' is escaped because on its own it is the end-of-input anchor.
        val regex = "\\$".toRegex()
        return regex.findAll(input).count()
    }

    /**
     * 处理音频数据
     */
    private fun tryMethod2(audioData: ByteArray, pcmPlayer: PcmAudioPlayer) {
        // Plays with method 2; both completion and error continue into tryMethod3, so after a
        // successful method 2 playback the same bytes are played again with method 3.
        pcmPlayer.playPcmDataSmart(
            audioData = audioData,
            method = 2,
            onComplete = {
                Log.d("Audio", "方法2播放完成")
                tryMethod3(audioData, pcmPlayer)
            },
            onError = { error ->
                Log.e("Audio", "方法2播放失败，尝试方法3")
                tryMethod3(audioData, pcmPlayer)
            }
        )
    }

    /**
     * 处理音频数据
     */
    private fun tryMethod3(audioData: ByteArray, pcmPlayer: PcmAudioPlayer) {
        // Last step of the chain: both outcomes are only logged.
        pcmPlayer.playPcmDataSmart(
            audioData = audioData,
            method = 3,
            onComplete = {
                Log.d("Audio", "方法3播放完成")
            },
            onError = { error ->
                Log.e("Audio", "所有方法都失败了")
            }
        )
    }

    /**
     * 发送图片识别请求
     * @param base64 图片的 Base64 编码
     * @param url 图片的 URL
     * @param tag 请求标签
     */
    fun sendPicRequest(base64: String, url: String, tag: String) {
        // A non-empty base64 string takes precedence; TextUtils.isEmpty treats null and "" alike,
        // and then the url is sent instead. Only one of the two fields is sent.
        val requestBody = mutableMapOf<String, Any>()
        if (TextUtils.isEmpty(base64)){
            requestBody["image_url"] = url
        }else{
            requestBody["image_base64"] = base64
        }

        val request = buildJsonRequest(
            url = "https://api.service.example/v1/ocr",
            requestBody = requestBody,
            tag = tag
        )
        
        // OCR uses longTimeoutClient, with 120-second connect, write and read timeouts.
        longTimeoutClient.newCall(request).also(activeRequests::add).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败1,"+e.message)
                callback.onUpLoadFailure(e.message ?: "请求失败", tag)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // A missing body is read as "", which parseObject turns into a null bean
                    // rather than an exception.
                    val responseBody = response.body?.string() ?: ""
                    Log.e("ChatHttpUtil", "responseBody: $responseBody")
                    try {
                        // parseObject catches its own errors and returns null, so this catch sees
                        // only exceptions thrown by the callback itself.
                        val upLoadPicBean = parseObject(responseBody, UpLoadPicBean::class.java)//解析结果
                        callback.onUpLoadSuccess(upLoadPicBean, tag)
                    } catch (e: Exception) {
                        Log.e("ChatHttpUtil", "解析 JSON 时出错: ${e.message}")
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败2 ,"+e.message)
                        callback.onUpLoadFailure("请求失败: ${e.message}, tag: $tag", tag)
                    }
                } else {
                    // Non-2xx codes are logged to the image log file and then reported.
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败3 ,"+response.code)
                    callback.onUpLoadFailure("请求失败: ${response.code}, tag: $tag", tag)
                    Log.e("ChatHttpUtil", "请求失败: ${response.code}")
                }
            }
        })
    }

    /**
     * 发送多张图片识别请求
     * @param upLoadLocalPicBeanList 本地图片列表
     * @param tag 请求标签
     */
    fun sendPicsRequest(upLoadLocalPicBeanList: List<UpLoadLocalPicBean>, tag: String) {
        val requestBody = mutableMapOf<String, Any>()

        // Sorted by the position each path had in the caller's list, so urls go out in selection
        // order even though uploads finish in any order.
        val sortedList = upLoadLocalPicBeanList.sortedBy { it.index }
        // The url of each entry is filled in by generateAuthForUploadPics from the auth response.
        requestBody["image_urls"] = sortedList.map { it.url }

        val request = buildJsonRequest(
            url = "https://api.service.example/v1/algorithm/processImages",
            requestBody = requestBody,
            tag = tag
        )

        longTimeoutClient.newCall(request).also(activeRequests::add).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败4,"+e.message)
                callback.onUpLoadFailure(e.message ?: "请求失败", tag)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val responseBody = response.body?.string() ?: ""
                    Log.e("ChatHttpUtil", "responseBody: $responseBody")
                    try {
                        // As with single OCR, a body that does not parse yields null rather than a
                        // failure callback.
                        val mutiUpLoadPicBean = parseObject(responseBody, MutiUpLoadPicBean::class.java)//解析结果
                        callback.onMutiUpLoadSuccess(mutiUpLoadPicBean, tag)
                    } catch (e: Exception) {
                        Log.e("ChatHttpUtil", "解析 JSON 时出错: ${e.message}")
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败5 ,"+e.message)
                        callback.onUpLoadFailure("请求失败: ${e.message}, tag: $tag", tag)
                    }
                } else {
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败6 ,"+response.code)
                    callback.onUpLoadFailure("请求失败: ${response.code}, tag: $tag", tag)
                    Log.e("ChatHttpUtil", "请求失败: ${response.code}")
                }
            }
        })
    }

    /**
     * 上传图片或音频文件
     * @param filePathList 文件路径列表
     * @param tag 请求标签
     * @param type 文件类型，1表示图片，2表示音频
     */
    fun upLoadImageOrMp3(filePathList: List<String>, tag: String, type: Int) {
        // 转换文件路径为上传列表
        val upLoadLocalPicBeanList = ArrayList<UpLoadLocalPicBean>()
        // Each path becomes an entry that remembers its position in filePathList.
        filePathList.forEachIndexed { index, s ->
            val bean = UpLoadLocalPicBean("", "", s, "", index = index)
            upLoadLocalPicBeanList.add(bean)
        }

        // One upload per file, all started without waiting; after each success the whole list is
        // checked to see whether the batch is done.
        upLoadLocalPicBeanList.forEach { upLoadPic ->
            val formData = mutableMapOf<String, String>(
                "file_type" to type.toString()
            )

            val file = File(upLoadPic.filePath)
            // Sends type as the file_type form field and the file's absolute path to HttpUntils.
            HttpUntils.upLoadFile(
                formData,
                "https://api.service.example/api/v1/algorithm/files/recognize",
                file.absolutePath, // 传入字符串路径
                object : UpLoadCallBack {
                    // 上传成功
                    override fun upLoadSuccess(savePath: String, response: String) {
                        try {
                            // A response that does not parse yields a null bean; for type 1 the
                            // text stored is then null, and for type 2 the `!!` below throws.
                            val upLoadImgOrMp3Bean = parseObject(response, UpLoadImgOrMp3Bean::class.java)
                            // Only types 1 and 2 are handled; any other type returns without a
                            // callback.
                            if (type == 1) { // 图片类型
                                try {
                                    // 转换为 UpLoadPicBean
                                    val upLoadPicBean = upLoadImgOrMp3Bean?.let { bean ->
                                        UpLoadPicBean(
                                            status = bean.status,
                                            message = bean.message,
                                            data = DataBean(bean.data?.content)
                                        )
                                    }
                                    // Marks this file recognized and keeps the text carried
                                    // through UpLoadPicBean.
                                    upLoadPic.upLoadStatus = 1
                                    upLoadPic.content = upLoadPicBean?.data?.text
                                    
                                    // 检查是否所有图片都上传成功
                                    var isAllComplete = true
                                    // The batch is reported only when no entry is left unmarked.
                                    // Example: three files finishing in the order 2, 0, 1 are
                                    // reported after file 1, with results in order 0, 1, 2.
                                    for (bean in upLoadLocalPicBeanList) {
                                        if (bean.upLoadStatus != 1) {
                                            isAllComplete = false
                                            break
                                        }
                                    }

                                    if (isAllComplete) {
                                        // 转换为 MutiUpLoadPicBean
                                        val mutiUpLoadPicBean = MutiUpLoadPicBean(
                                            status = true,
                                            results = mutableListOf()
                                        )
                                        
                                        // Results follow list order, which is the order of
                                        // filePathList, not the order of completion.
                                        upLoadLocalPicBeanList.forEach { localBean ->
                                            mutiUpLoadPicBean.results?.add(
                                                MutiDataBean(
                                                    data = MutiContentBean("", localBean.content),
                                                    message = ""
                                                )
                                            )
                                        }
                                        
                                        callback.onMutiUpLoadSuccess(mutiUpLoadPicBean, tag)
                                    }
                                } catch (e: Exception) {
                                    Log.e("ChatHttpUtil", "解析 JSON 时出错: ${e.message}")
                                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败7 ,"+e.message)
                                    callback.onUpLoadFailure("请求失败: ${e.message}, tag: $tag", tag)
                                }
                            } else if (type == 2) { // 音频类型
                                try {
                                    // Requires content to be present; the `!!` throws otherwise,
                                    // and the catch below reports an audio failure.
                                    val asrBean = AsrBean(1, Data(upLoadImgOrMp3Bean?.data?.content!!), "")
                                    callback.onUpLoadAudioSuccess(asrBean, tag)
                                } catch (e: Exception) {
                                    Log.e("ChatHttpUtil", "解析 JSON 时出错: ${e.message}")
                                    callback.onUpLoadAudioFailure("请求失败: ${e.message}, tag: $tag", tag)
                                }
                            } else
                                return
                        } catch (e: Exception) {
                            // Catches exceptions thrown while handling the response and routes
                            // them to the image or audio failure callback by type.
                            Log.e("ChatHttpUtil", "解析 JSON 时出错: ${e.message}")
                            // Guards the failure callbacks too, so an exception thrown by a
                            // callback is only logged.
                            try {
                                if (type == 1) {
                                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败8 ,"+e.message)
                                    callback.onUpLoadFailure("请求失败: ${e.message}, tag: $tag", tag)
                                } else if (type == 2) {
                                    callback.onUpLoadAudioFailure("请求失败: ${e.message}, tag: $tag", tag)
                                }
                            } catch (e: Exception) {
                                Log.e("ChatHttpUtil", "解析 JSON 时出错: ${e.message}")
                            }
                        }
                    }

                    // 上传失败
                    override fun upLoadError(throwable: Throwable, url: String, filePath: String) {
                        throwable.printStackTrace()
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败:"+throwable.message+","+filePath+","+url)
                        // This entry never reaches upLoadStatus 1, so the batch success check in
                        // the other uploads cannot pass.
                        upLoadPic.generateAuthStatus = 2
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败9 ,"+throwable.message)
                        // Audio uploads report through the audio failure callback; all other types
                        // use the image one.
                        if (type == 2) callback.onUpLoadAudioFailure(throwable.message ?: "请求失败", tag)
                        else callback.onUpLoadFailure(throwable.message ?: "请求失败", tag)
                    }

                    // Progress from HttpUntils is ignored.
                    override fun upLoadProgress(currentProgress: Int, currentSize: Long, totalSize: Long) {
                        // 进度更新，暂时未实现
                    }
                }
            )
        }
    }

    /**
     * 生成上传授权信息
     * @param filePath 文件路径
     * @param tag 请求标签
     * @param isImage 是否为图片文件，默认为true
     */
    fun generateAuthForUpload(filePath: String, tag: String, isImage: Boolean = true) {
        // Only the file's name, not its full path, is sent as fname.
        val fileName = File(filePath).name
        val gson = Gson()
        val requestBody = mutableMapOf<String, Any>()
        requestBody["fname"] = fileName
        
        // Posts to the endpoint held in Api.GENERATE_AUTH_FOR_UPLOAD.
        val request = buildJsonRequest(
            url = Api.GENERATE_AUTH_FOR_UPLOAD,
            requestBody = requestBody,
            tag = tag
        )
        
        defaultClient.newCall(request).also(activeRequests::add).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                // isImage chooses which failure callback reports errors here and in the later
                // upload step.
                if (isImage) {
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败10 ,"+e.message)
                    callback.onUpLoadFailure(e.message ?: "请求失败", tag)
                } else {
                    callback.onUpLoadAudioFailure(e.message ?: "请求失败", tag)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    try {
                        val responseBody = response.body?.string() ?: ""
                        Log.e("ChatHttpUtil", "responseBody length=${responseBody.length}")
                        // Expects a "data" object holding key, upload_token and url strings; a
                        // missing field or a non-object body throws into the catch below.
                        val data = gson.fromJson(responseBody, JsonObject::class.java).getAsJsonObject("data")
                        val key = data.get("key").asString
                        val uploadToken = data.get("upload_token").asString
                        val url = data.get("url").asString
                        // Chains into the single-file upload, which later starts OCR or ASR with
                        // the same url.
                        uploadFile(key, uploadToken, filePath, url, tag, isImage)
                    } catch (e: Exception) {
                        Log.e("ChatHttpUtil", "解析 JSON 时出错: ${e.message}")
                        if (isImage) {
                            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败11 ,"+e.message)
                            // The message carries the HTTP status code, which is in the 2xx range
                            // here, not the exception text.
                            callback.onUpLoadFailure("请求失败: ${response.code}, tag: $tag", tag)
                        } else {
                            callback.onUpLoadAudioFailure("请求失败: ${response.code}, tag: $tag", tag)
                        }
                    }
                } else {
                    if (isImage) {
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败12 ,"+response.code)
                        callback.onUpLoadFailure("请求失败: ${response.code}, tag: $tag", tag)
                    } else {
                        callback.onUpLoadAudioFailure("请求失败: ${response.code}, tag: $tag", tag)
                    }
                }
            }
        })
    }

    /**
     * 生成多张图片上传授权信息
     * @param filePathList 文件路径列表
     * @param tag 请求标签
     */
    fun generateAuthForUploadPics(filePathList: List<String>, tag: String) {
        // Entries are built as in upLoadImageOrMp3, each keeping its index for ordering in
        // sendPicsRequest.
        val upLoadLocalPicBeanList = ArrayList<UpLoadLocalPicBean>()
        filePathList.forEachIndexed { index, s ->
            val bean = UpLoadLocalPicBean("", "", s, "", index = index)
            upLoadLocalPicBeanList.add(bean)
        }
        
        // One auth request per file, all in flight at once; the uploads start only after every
        // auth has succeeded.
        upLoadLocalPicBeanList.forEach { upLoadPic ->
            val fileName = File(upLoadPic.filePath).name
            val gson = Gson()
            val requestBody = mutableMapOf<String, Any>()
            requestBody["fname"] = fileName
            
            val request = buildJsonRequest(
                url = Api.GENERATE_AUTH_FOR_UPLOAD,
                requestBody = requestBody,
                tag = tag
            )
            
            defaultClient.newCall(request).also(activeRequests::add).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    upLoadPic.generateAuthStatus = 2
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败13 ,"+e.message)
                    callback.onUpLoadFailure(e.message ?: "请求失败", tag)
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        try {
                            val responseBody = response.body?.string() ?: ""
                            Log.e("ChatHttpUtil", "responseBody length=${responseBody.length}")
                            val data = gson.fromJson(responseBody, JsonObject::class.java).getAsJsonObject("data")
                            val key = data.get("key").asString
                            val uploadToken = data.get("upload_token").asString
                            val url = data.get("url").asString
                            // Kept on the entry so the batch upload can use each file's own key,
                            // token and url.
                            upLoadPic.key = data.get("key").asString
                            upLoadPic.uploadToken = data.get("upload_token").asString
                            upLoadPic.url = data.get("url").asString
                            
                            // Marking and checking under one lock means only the response that
                            // marks the last entry sees the batch complete. Example with two
                            // files: the first response sees statuses [1, 0] and stops; the second
                            // sees [1, 1] and starts the uploads.
                            val isAllComplete = synchronized(upLoadLocalPicBeanList) {
                                upLoadPic.generateAuthStatus = 1
                                upLoadLocalPicBeanList.all { bean -> bean.generateAuthStatus == 1 }
                            }
                            
                            if (isAllComplete) {
                                // Uploads every file in the batch together; no file is uploaded
                                // before all auths are in.
                                uploadFile(upLoadLocalPicBeanList, tag)
                            }
                        } catch (e: Exception) {
                            Log.e("ChatHttpUtil", "解析 JSON 时出错: ${e.message}")
                            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败14 ,"+e.message)
                            callback.onUpLoadFailure("请求失败: ${e.message}, tag: $tag", tag)
                        }
                    } else {
                        // The body is not read on this path, so it is closed explicitly.
                        response.close()
                        // A failed entry keeps the batch from ever counting as complete, so no
                        // uploads start for it.
                        upLoadPic.generateAuthStatus = 2
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败15 ,"+response.code)
                        callback.onUpLoadFailure("请求失败: ${response.code}, tag: $tag", tag)
                    }
                }
            })
        }
    }

    /**
     * 上传多张图片
     * @param upLoadLocalPicBeanList 本地图片列表
     * @param tag 请求标签
     */
    private fun uploadFile(upLoadLocalPicBeanList: List<UpLoadLocalPicBean>, tag: String) {
        // Each file gets its own multipart POST with its own key and token.
        upLoadLocalPicBeanList.forEach {
            val filePath: String = it.filePath
            // A new client with OkHttp's default timeouts is built for each file.
            val client = OkHttpClient()
            val file = File(filePath)
            // The file part's filename is the full local path, and its content type is
            // application/octet-stream.
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("key", it.key)
                .addFormDataPart("token", it.uploadToken)
                .addFormDataPart(
                    "file",
                    it.filePath,
                    file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
                )
                .build()

            // Posts to a fixed upload host; only the status code of the reply is used.
            val request = Request.Builder()
                .url("https://up-z1.qiniup.com")
                .post(requestBody)
                .tag(tag)
                .build()

            client.newCall(request).also(activeRequests::add).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    it.upLoadStatus = 2
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败")
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败16 ,"+e.message)
                    callback.onUpLoadFailure(e.message ?: "请求失败", tag)
                }

                override fun onResponse(call: Call, response: Response) {
                    // Closed at once because the body is not needed; the status code stays
                    // readable on the closed response.
                    response.close()
                    if (response.isSuccessful) {
                        // The same lock-and-check as in the auth step: the last successful upload
                        // starts sendPicsRequest with every url.
                        val isAllComplete = synchronized(upLoadLocalPicBeanList) {
                            it.upLoadStatus = 1
                            upLoadLocalPicBeanList.all { bean -> bean.upLoadStatus == 1 }
                        }

                        if (isAllComplete) {
                            sendPicsRequest(upLoadLocalPicBeanList, tag)
                        }
                    } else {
                        // Marks the entry failed; the batch will not proceed to sendPicsRequest.
                        it.upLoadStatus = 2
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败17 ,"+response.code)
                        callback.onUpLoadFailure("请求失败: ${response.code}, tag: $tag", tag)
                    }
                }
            })
        }
    }

    /**
     * 上传单个文件
     * @param key 文件key
     * @param uploadToken 上传token
     * @param filePath 文件路径
     * @param url 文件URL
     * @param tag 请求标签
     * @param isImage 是否为图片
     */
    private fun uploadFile(
        key: String,
        uploadToken: String,
        filePath: String,
        url: String,
        tag: String,
        isImage: Boolean = true
    ) {
        // Builds a fresh client with default timeouts for this single upload.
        val client = OkHttpClient()
        val file = File(filePath)
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("key", key)
            .addFormDataPart("token", uploadToken)
            .addFormDataPart(
                "file",
                    filePath,
                    file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
            )
            .build()

        val request = Request.Builder()
            .url("https://up-z1.qiniup.com")
            .post(requestBody)
            .tag(tag)
            .build()


        client.newCall(request).also(activeRequests::add).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                if (isImage) {
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败18 ,"+e.message)
                    callback.onUpLoadFailure(e.message ?: "请求失败", tag)
                } else {
                    callback.onUpLoadAudioFailure(e.message ?: "请求失败", tag)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is closed unread; only the status decides the next step.
                response.close()
                if (response.isSuccessful) {
                    if (isImage) {//处理图片上传成功
                        // An empty base64 string makes sendPicRequest send the url from the auth
                        // response.
                        sendPicRequest("", url, tag)
                    } else {//处理音频上传成功
                        // Speech recognition reads the audio from the url the auth step returned.
                        sendAsr(url, tag)
                    }
                } else {
                    if (isImage) {
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"上传失败19 ,"+response.code)
                        callback.onUpLoadFailure("请求失败: ${response.code}, tag: $tag", tag)
                    } else {
                        callback.onUpLoadAudioFailure("请求失败: ${response.code}, tag: $tag", tag)
                    }
                }
            }
        })
    }

    /**
     * 发送 ASR 请求，用于语音识别
     * @param asrUrl 音频文件的 URL
     * @param tag 请求标签
     */
    private fun sendAsr(asrUrl: String, tag: String) {
        // Builds its own client and request instead of buildJsonRequest, so there is no fallback
        // token and the default timeouts apply.
        val client = OkHttpClient()
        val gson = Gson()
        val parameters = mutableMapOf<String, Any>()

        parameters["audio_url"] = asrUrl
        val jsonInputString = gson.toJson(parameters)

        Log.e("ChatHttpUtil", "jsonInputString${jsonInputString}")

        val requestBody = jsonInputString.toRequestBody(JSON_MEDIA)

        // The token header comes from the "userLoginToken" entry with no fallback.
        val request = Request.Builder()
            .url("https://api.service.example/v1/algorithm/asr")
            .post(requestBody)
            .addHeader("token", RxSPTool.getString("userLoginToken"))
            .addHeader("source", "android")
            .addHeader("app_version", AppUtils.getVersionName())
            .addHeader("Request-Id", UUID.randomUUID().toString())
            .tag(tag)
            .build()

        client.newCall(request).also(activeRequests::add).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                callback.onUpLoadAudioFailure(e.message ?: "请求失败", tag)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val responseBody = response.body?.string() ?: ""
                    Log.e("ChatHttpUtil.asr", "responseBody: $responseBody")
                    try {
                        val jsonObject = gson.fromJson(responseBody, JsonObject::class.java)
                        // The body is parsed to a JsonObject first, then mapped to AsrBean; parse
                        // errors are only logged.
                        val asrBean = gson.fromJson(jsonObject as JsonElement, AsrBean::class.java)
                        callback.onUpLoadAudioSuccess(asrBean, tag)
                    } catch (e: Exception) {
                        Log.e("ChatHttpUtil", "解析 JSON 时出错: ${e.message}")
                    }
                } else {
                    callback.onUpLoadAudioFailure("请求失败: ${response.code}, tag: $tag", tag)
                    Log.e("ChatHttpUtil", "请求失败: ${response.code}")
                }
            }
        })
    }

    /**
     * 发送摘要请求
     * @param params 请求参数
     * @param tag 请求标签
     */
    fun getAbstract(params: MutableMap<String, Any>, tag: String) {
        // Builds its own client and headers like sendAsr, using the "userLoginToken" entry.
        val client = OkHttpClient()
        val gson = Gson()

        // Serialized on the next line, before the question is recorded, so the history sent
        // excludes this request.
        params["history"] = chatHistoryList.values
        val jsonInputString = gson.toJson(params)

        Log.e("ChatHttpUtil", "jsonInputString${jsonInputString}")

        val requestBody = jsonInputString.toRequestBody(JSON_MEDIA)

        val request = Request.Builder()
            .url("https://api.service.example/v1/algorithm/chat/abstract")
            .post(requestBody)
            .addHeader("token", RxSPTool.getString("userLoginToken"))
            .addHeader("source", "android")
            .addHeader("app_version", AppUtils.getVersionName())
            .addHeader("Request-Id", UUID.randomUUID().toString())
            .tag(tag)
            .build()

        // params must hold a String under "question". The stored answer stays empty, since the
        // summary response never updates history.
        chatHistoryList[tag] = ChatHistory(params["question"] as String, "", tag)
        client.newCall(request).also(activeRequests::add).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                callback.onAbstractFailure(e.message ?: "请求失败", tag)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val responseBody = response.body?.string() ?: ""
                    Log.e("ChatHttpUtil", "responseBody: $responseBody")
                    try {
                        val jsonObject = gson.fromJson(responseBody, JsonObject::class.java)
                        // Parse errors in the summary response are only logged.
                        val abstractBean = gson.fromJson(jsonObject as JsonElement, ChatAbstractBean::class.java)
                        callback.onAbstractSuccess(abstractBean, tag)
                    } catch (e: Exception) {
                        Log.e("ChatHttpUtil", "解析 JSON 时出错: ${e.message}")
                    }
                } else {
                    callback.onAbstractFailure("请求失败: ${response.code}, tag: $tag", tag)
                    Log.e("ChatHttpUtil", "请求失败: ${response.code}")
                }
            }
        })
    }

    /**
     * Shared by all instances, so each PadChatHttpUtil reuses the same two clients and their
     * connection pools.
     */
    companion object {
        private const val JSON_MEDIA_TYPE = "application/json; charset=utf-8"
        private const val OCTET_STREAM_MEDIA_TYPE = "application/octet-stream"

        // 进度更新间隔（毫秒）
        private const val PROGRESS_UPDATE_INTERVAL = 600L

        // 缓存 MediaType 实例 - 避免重复创建
        private val JSON_MEDIA: MediaType = JSON_MEDIA_TYPE.toMediaType()

        // 网络客户端配置 - 延迟初始化
        private val defaultClient by lazy {
            // Used for chat and upload-auth requests.
            OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()
        }

        // 用于图片和音频上传的长超时客户端 - 延迟初始化
        private val longTimeoutClient by lazy {
            // Used for OCR and multi-image processing.
            OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build()
        }
    }

    /**
     * Returns null for null text, for text Gson cannot map to clazz, and for an empty string, for
     * which Gson itself returns null; errors are logged, never thrown.
     */
    protected fun <T> parseObject(text: String?, clazz: Class<T>): T? {
        return try {
            if (text != null) {
                Gson().fromJson(text, clazz)
            } else {
                LogUtil.e("parseObject", "传入空字符,无法解析")
                null
            }
        } catch (e: Exception) {
            LogUtil.e("parseObject", e.message.toString())
            null
        }
    }

    /**
     * 将PCM数据转换为WAV格式
     * @param pcmData PCM数据
     * @param sampleRate 采样率，默认24000Hz
     * @param channels 声道数，默认1（单声道）
     * @param bitsPerSample 位深度，默认16位
     * @return WAV格式的音频数据
     */
    private fun convertPcmToWav(
        pcmData: ByteArray,
        sampleRate: Int = 24000,
        channels: Int = 1,
        bitsPerSample: Int = 16
    ): ByteArray {
        // The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
        // plus the data. Example: 48000 PCM bytes give 48036.
        val totalDataLen = pcmData.size + 36
        // With the defaults, 24000 × 1 × 16 / 8 = 48000 bytes per second, so 48000 PCM bytes is
        // one second of audio.
        val byteRate = sampleRate * channels * bitsPerSample / 8
        
        // The standard 44-byte WAV header; multi-byte fields are written little-endian.
        val header = ByteArray(44).apply {
            // RIFF头
            this[0] = 'R'.code.toByte()
            this[1] = 'I'.code.toByte()
            this[2] = 'F'.code.toByte()
            this[3] = 'F'.code.toByte()
            
            // 文件大小
            this[4] = (totalDataLen and 0xff).toByte()
            // Each shift takes the next byte up: 48036 is 0x0000BBA4, stored as A4 BB 00 00.
            this[5] = (totalDataLen shr 8 and 0xff).toByte()
            this[6] = (totalDataLen shr 16 and 0xff).toByte()
            this[7] = (totalDataLen shr 24 and 0xff).toByte()
            
            // WAVE格式
            this[8] = 'W'.code.toByte()
            this[9] = 'A'.code.toByte()
            this[10] = 'V'.code.toByte()
            this[11] = 'E'.code.toByte()
            
            // fmt子块
            this[12] = 'f'.code.toByte()
            this[13] = 'm'.code.toByte()
            this[14] = 't'.code.toByte()
            this[15] = ' '.code.toByte()
            
            // fmt子块大小
            this[16] = 16
            // The fmt chunk of a plain PCM header is 16 bytes long.
            this[17] = 0
            this[18] = 0
            this[19] = 0
            
            // 音频格式（PCM = 1）
            this[20] = 1
            // Format code 1 is uncompressed PCM, stored as a 16-bit little-endian value.
            this[21] = 0
            
            // 声道数
            this[22] = channels.toByte()
            // The high byte is fixed at 0, so channels must stay below 256.
            this[23] = 0
            
            // 采样率
            this[24] = (sampleRate and 0xff).toByte()
            // 24000 is 0x5DC0, stored as C0 5D 00 00.
            this[25] = (sampleRate shr 8 and 0xff).toByte()
            this[26] = (sampleRate shr 16 and 0xff).toByte()
            this[27] = (sampleRate shr 24 and 0xff).toByte()
            
            // 字节率
            this[28] = (byteRate and 0xff).toByte()
            this[29] = (byteRate shr 8 and 0xff).toByte()
            this[30] = (byteRate shr 16 and 0xff).toByte()
            this[31] = (byteRate shr 24 and 0xff).toByte()
            
            // 块对齐
            this[32] = (channels * bitsPerSample / 8).toByte()
            // Block align is bytes per sample frame: 1 × 16 / 8 = 2 with the defaults.
            this[33] = 0
            
            // 位深度
            this[34] = bitsPerSample.toByte()
            // Bits per sample is a 16-bit field whose high byte is fixed at 0.
            this[35] = 0
            
            // data子块
            this[36] = 'd'.code.toByte()
            this[37] = 'a'.code.toByte()
            this[38] = 't'.code.toByte()
            this[39] = 'a'.code.toByte()
            
            // data子块大小
            this[40] = (pcmData.size and 0xff).toByte()
            // The data chunk size is the raw PCM length, so the full file is 44 + pcmData.size
            // bytes.
            this[41] = (pcmData.size shr 8 and 0xff).toByte()
            this[42] = (pcmData.size shr 16 and 0xff).toByte()
            this[43] = (pcmData.size shr 24 and 0xff).toByte()
        }
        
        // Concatenation copies both arrays into a new one of 44 + pcmData.size bytes.
        return header + pcmData
    }
}

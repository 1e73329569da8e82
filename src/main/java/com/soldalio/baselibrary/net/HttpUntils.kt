/*
 * Wraps RxHttp so screens can send GET, PATCH and DELETE requests, PUT and POST requests with JSON
 * or form bodies, and file downloads and uploads, each reporting back through a callback
 * interface. initHttp must run first: it installs the shared OkHttp client, with 30-second
 * timeouts, TokenInterceptor and a disk cache, as RxHttp's global configuration. Each request
 * method follows the same path. It writes a request line to the NET log through parseRequest,
 * builds an RxHttp call tagged with the caller's tag, and parses the reply into ResponseBean or
 * String. It then moves delivery to the main thread, logs the outcome through parseResponse and
 * hands the result or throwable to the callback. The mutable baseUrl only feeds these log lines
 * here, and tags let cancelRequest stop calls that are in flight.
 */
package com.soldalio.baselibrary.net

import android.app.Application

import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.baselibrary.util.LogUtil

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.io.File
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import rxhttp.RxHttp
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.cache.CacheMode

/**
 * @Description: http请求工具类
 */
object HttpUntils {
    /**
     * 请求类型
     */
    const val REQUEST_GET = 0
    const val REQUEST_POST_JSON = 1
    const val REQUEST_POST_FORM = 2
    const val REQUEST_GET_JSON = 3
    const val REQUEST_DELETE_JSON = 4
    const val REQUEST_PATCH_JSON = 5
    const val REQUEST_PUT_JSON = 6


    /**
     * 请求成功状态码
     */
    const val STATUS_SUCCESS_1 = 1
    const val STATUS_SUCCESS_200 = 200

    /**
     * 基本网络URL
     */
    @JvmField
    var baseUrl = "https://api.service.example"

    /**
     * 设置基本网络URL
     */
    fun setBaseUrl(url: String) {
        // Replaces the shared base URL for every later log line. The requests themselves receive
        // only the method path, so this value does not change where RxHttp sends them.
        baseUrl = url
    }

    /**
     * 初始化请求HTTP
     */
    fun initHttp(application: Application) {
        // Must run before any request so that RxHttp uses this client. Connect, read and write
        // each time out after 30 seconds, and every request made by this client passes through
        // TokenInterceptor.
        val okHttpClientBuilder = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)//连接超时=========秒断开链接(可自定义时间)
                .readTimeout(30, TimeUnit.SECONDS)//读取超时==========秒没有读取到请求内容断开(可自定义时间)
                .writeTimeout(30, TimeUnit.SECONDS)//写入超时===========秒写入失败断开(可自定义时间)
                .addInterceptor(TokenInterceptor())//添加Token拦截器

        // The cache directory comes from CookieUtil. The size limit 100 * 1024 * 1024L is
        // 104,857,600 bytes, and the L keeps the product a Long. REQUEST_NETWORK_FAILED_READ_CACHE
        // is the default mode: it asks the network first and falls back to the cached copy when
        // that fails. Debug logging follows LogUtil.isLog.
        val httpCache = File(CookieUtil.HTTP_CACHE_PATH)
        //允许外部替换RxHttp全局配置参数，通过该对象即可替换
        RxHttpPlugins.init(okHttpClientBuilder.build())
                .setDebug(LogUtil.isLog, true, 2)//是否开启调试
                .setCache(httpCache, 100 * 1024 * 1024L, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
    }

    /**
     * 请求统一处理公用部分
     */
    private fun parseRequest(
        params: Map<String, String?>?,//请求参数
        method: String,//URL
        tag: String,//标识
        cacheMode: CacheMode,//缓存模式
        vararg formatArgs: Any?//URL格式化参数 例如  /abc/%d     这里的%d叫占位符 format格式化参数
    ): String {
        // Builds the log line sent before a request. Each format argument is followed by a comma,
        // so args 5 and "a" give "formatArgs:5,a,". The URL is logged before formatting, as
        // baseUrl plus the raw method such as "/abc/%d". If building the string throws, the fixed
        // fallback text is returned, so logging never breaks the request.
        return try {
            var message =
                "请求地址:${baseUrl}$method,tag:$tag,params:$params,cacheMode:${cacheMode.name},formatArgs:"
            for (arg in formatArgs) {
                message += "$arg,"
            }
            message
        } catch (e: Exception) {
            "处理数据出错"
        }
    }

    /**
     * 请求统一处理公用部分
     */
    private fun parseResponse(
        isSuccess: Boolean,//是否成功
        params: Map<String, String?>?,//请求参数
        method: String,//URL
        tag: String,//标识
        cacheMode: CacheMode,//缓存模式
        responseBean: ResponseBean?,//返回类
        throwable: Throwable?,//错误信息
        vararg formatArgs: Any?//URL格式化参数 例如  /abc/%d     这里的%d叫占位符 format格式化参数
    ): String {
        // Adds a success or failure prefix to the same fields parseRequest logs. The body is
        // appended only when a bean is given, and the error only when a throwable is given. A
        // throwable with no message is logged as "null".
        val start = if (isSuccess) {
            "请求成功,"
        } else {
            "请求失败,"
        }
        return try {
            var message =
                "${start}请求地址:${baseUrl}$method,tag:$tag,params:$params,cacheMode:${cacheMode.name},formatArgs:"
            for (arg in formatArgs) {
                message += "$arg,"
            }
            if (responseBean != null) {
                message += "\n 请求结果${responseBean}"
            }
            if (throwable != null) {
                message += "\n 错误原因${throwable.message}"
            }
            message
        } catch (e: Exception) {
            "处理数据出错"
        }
    }


    /**
     * post Json 异步请求
     * 参数在body里
     */
    fun postJson(
        params: Map<String, String>,
        method: String,
        tag: String,
        callBack: NetCallBack?,
        cacheMode: CacheMode,
        vararg formatArgs: Any?//URL格式化参数 例如  /abc/%d     这里的%d叫占位符 format格式化参数
    ) {
        // Logged before the call is built. postJson, patchJson, putJson, deleteJson, postForm and
        // postFormWithList pass no formatArgs here, so their lines end right after "formatArgs:".
        FileSaveUtil.writeLog(
            FileSaveUtil.FileName.NET,
            parseRequest(params, method, tag, cacheMode)
        )
        // RxHttp fills the placeholders in method from formatArgs and puts params into the JSON
        // body. The tag lets cancelRequest(tag) stop the call. Nothing is sent until subscribe
        // runs. The subscription is not kept, so cancelling has to go through the tag, and the
        // observeOn call means both lambdas run on the main thread.
        RxHttp.postJson(method, *formatArgs).setCacheMode(cacheMode).addAll(params)
            .tag(tag)
            .toObservable(ResponseBean::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                //请求成功
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(true, params, method, tag, cacheMode, it, null)
                )
                // Inside run, it is still the ResponseBean, while requestSuccess is called on
                // callBack. The bean is stamped with the tag and the unformatted method so that
                // one callback can tell several requests apart. With a null callback, the result
                // is only logged.
                callBack?.run {
                    it.tag = tag
                    it.requestMethod = method
                    requestSuccess(it)
                }
            }, {
                //请求失败
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(false, params, method, tag, cacheMode, null, it)
                )
                // The error path passes the throwable together with the raw method and tag,
                // matching what the success path stamps on the bean.
                callBack?.requestError(it, method, tag)
            })
    }

    /**
     * patch Json 异步请求
     * 参数在body里
     */
    fun patchJson(
        params: Map<String, String>,
        method: String,
        tag: String,
        callBack: NetCallBack?,
        cacheMode: CacheMode,
        vararg formatArgs: Any?//URL格式化参数 例如  /abc/%d     这里的%d叫占位符 format格式化参数
    ) {
        FileSaveUtil.writeLog(
            FileSaveUtil.FileName.NET,
            parseRequest(params, method, tag, cacheMode)
        )
        // Follows the same sequence as postJson, but sends PATCH with params as the JSON body.
        RxHttp.patchJson(method, *formatArgs).setCacheMode(cacheMode).addAll(params).tag(tag)
            .toObservable(ResponseBean::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                //请求成功
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(true, params, method, tag, cacheMode, it, null)
                )
                callBack?.run {
                    it.tag = tag
                    it.requestMethod = method
                    requestSuccess(it)
                }
            }, {
                //请求失败
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(false, params, method, tag, cacheMode, null, it)
                )
                callBack?.requestError(it, method, tag)
            })
    }

    /**
     * put Json 异步请求
     *
     * @param queryKeys 指定哪些参数放到URL query中，其余参数放在Body中（JSON格式）
     */
    fun putJsonWithQuery(
        params: Map<String, String>,
        method: String,
        tag: String,
        callBack: NetCallBack?,
        cacheMode: CacheMode,
        queryKeys: Set<String>,
        vararg formatArgs: Any
    ) {
        // The final URL is assembled by hand here, so placeholders are filled locally with
        // String.format, for example "/user/%d" with 7 gives "/user/7". With no arguments the
        // method is used as it is, so a literal % is not treated as a format.
        val formattedMethod = if (formatArgs.isNotEmpty()) {
            method.format(*formatArgs)
        } else {
            method
        }
        // LinkedHashMap keeps the iteration order of params, so the query string lists keys in
        // that order. Each key lands on exactly one side, and keys in queryKeys that params lacks
        // are simply skipped.
        val queryParams = LinkedHashMap<String, String>()
        val bodyParams = LinkedHashMap<String, String>()
        params.forEach { (key, value) ->
            if (queryKeys.contains(key)) {
                queryParams[key] = value
            } else {
                bodyParams[key] = value
            }
        }

        // Keys and values are form-encoded as UTF-8, so a space becomes "+" and "&" becomes "%26".
        // For example, {page=1, q=a b} gives "page=1&q=a+b".
        val queryString = if (queryParams.isNotEmpty()) {
            queryParams.entries.joinToString("&") { (key, value) ->
                val encodedKey = URLEncoder.encode(key, StandardCharsets.UTF_8.name())
                val encodedValue = URLEncoder.encode(value, StandardCharsets.UTF_8.name())
                "$encodedKey=$encodedValue"
            }
        } else ""

        // A "?" and the query are appended only when some key was routed to the query. Otherwise
        // the formatted path is used unchanged.
        val finalMethod = if (queryString.isNotEmpty()) {
            "$formattedMethod?$queryString"
        } else {
            formattedMethod
        }

        // The log shows the full URL with its query, plus every param, including those moved into
        // the query, and the format arguments already applied.
        FileSaveUtil.writeLog(
            FileSaveUtil.FileName.NET,
            parseRequest(params, finalMethod, tag, cacheMode, *formatArgs)
        )

        // No formatArgs are passed to RxHttp because finalMethod is already formatted. Only the
        // params not named in queryKeys go into the JSON body.
        RxHttp.putJson(finalMethod).setCacheMode(cacheMode).addAll(bodyParams).tag(tag)
            .toObservable(ResponseBean::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(true, params, finalMethod, tag, cacheMode, it, null, *formatArgs)
                )
                // requestMethod gets the original template path, not finalMethod, so callbacks
                // compare against the same value the other methods stamp.
                callBack?.run {
                    it.tag = tag
                    it.requestMethod = method
                    requestSuccess(it)
                }
            }, {
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(false, params, finalMethod, tag, cacheMode, null, it, *formatArgs)
                )
                callBack?.requestError(it, method, tag)
            })
    }

    /**
     * put Json 异步请求
     * 参数在body里
     */
    fun putJson(
        params: Map<String, String>,
        method: String,
        tag: String,
        callBack: NetCallBack?,
        cacheMode: CacheMode,
        vararg formatArgs: Any?//URL格式化参数 例如  /abc/%d     这里的%d叫占位符 format格式化参数
    ) {
        FileSaveUtil.writeLog(
            FileSaveUtil.FileName.NET,
            parseRequest(params, method, tag, cacheMode)
        )
        // Follows the postJson sequence with the PUT verb, and all params go into the JSON body.
        RxHttp.putJson(method, *formatArgs).setCacheMode(cacheMode).addAll(params).tag(tag)
            .toObservable(ResponseBean::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                //请求成功
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(true, params, method, tag, cacheMode, it, null)
                )
                callBack?.run {
                    it.tag = tag
                    it.requestMethod = method
                    requestSuccess(it)
                }

            }, {
                //请求失败

                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(false, params, method, tag, cacheMode, null, it)
                )
                callBack?.requestError(it, method, tag)
            })
    }

    /**
     * delete Json 异步请求
     * 参数在body里
     */
    fun deleteJson(
        params: Map<String, String>,
        method: String,
        tag: String,
        callBack: NetCallBack?,
        cacheMode: CacheMode,
        vararg formatArgs: Any?//URL格式化参数 例如  /abc/%d     这里的%d叫占位符 format格式化参数
    ) {
        FileSaveUtil.writeLog(
            FileSaveUtil.FileName.NET,
            parseRequest(params, method, tag, cacheMode)
        )
        // Sends DELETE with params as a JSON body, and otherwise matches postJson, including the
        // stamped tag and method.
        RxHttp.deleteJson(method, *formatArgs).setCacheMode(cacheMode).addAll(params).tag(tag)
            .toObservable(ResponseBean::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                //请求成功
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(true, params, method, tag, cacheMode, it, null)
                )
                callBack?.run {
                    it.tag = tag
                    it.requestMethod = method
                    requestSuccess(it)
                }

            }, {
                //请求失败

                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(false, params, method, tag, cacheMode, null, it)
                )

                callBack?.requestError(it, method, tag)
            })
    }

    /**
     * post form表单 异步请求
     * 参数在body里
     */
    fun postForm(
        params: Map<String, String>,
        method: String,
        tag: String,
        callBack: NetCallBack?,
        cacheMode: CacheMode,
        vararg formatArgs: Any?//URL格式化参数 例如  /abc/%d     这里的%d叫占位符 format格式化参数
    ) {
        FileSaveUtil.writeLog(
            FileSaveUtil.FileName.NET,
            parseRequest(params, method, tag, cacheMode)
        )
        // Params are sent form-encoded instead of as JSON, and RxHttp fills placeholders from
        // formatArgs.
        RxHttp.postForm(method, *formatArgs).setCacheMode(cacheMode).addAll(params).tag(tag)
            .toObservable(ResponseBean::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                //请求成功

                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(true, params, method, tag, cacheMode, it, null)
                )


                callBack?.run {
                    it.tag = tag
                    it.requestMethod = method
                    requestSuccess(it)
                }
            }, {
                //请求失败

                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(false, params, method, tag, cacheMode, null, it)
                )

                callBack?.requestError(it, method, tag)
            })
    }

    /**
     * post form表单 异步请求 - 支持list参数
     * @param params 普通参数
     * @param listParams list参数，key为参数名，value为参数值列表
     * @param method 请求地址
     * @param tag 请求标签
     * @param callBack 回调
     * @param cacheMode 缓存模式
     */
    fun postFormWithList(
        params: Map<String, String>,
        listParams: Map<String, List<String>>,
        method: String,
        tag: String,
        callBack: NetCallBack?,
        cacheMode: CacheMode
    ) {
        FileSaveUtil.writeLog(
            FileSaveUtil.FileName.NET,
            parseRequest(params, method, tag, cacheMode)
        )

        // The builder is kept in a variable so that the add calls below build on the same request
        // before it is subscribed. This variant takes no format arguments.
        val rxHttp = RxHttp.postForm(method).setCacheMode(cacheMode).addAll(params).tag(tag)

        // 添加list参数
        listParams.forEach { (key, values) ->
            values.forEach { value ->
                rxHttp.add(key, value)
                // Each value is added under the same key, producing repeated form fields. For
                // example, ids=[1,2] sends ids=1 and ids=2.
                com.soldalio.baselibrary.util.LogUtil.d("HttpUntils", "添加list参数: $key = $value")
            }
        }

        // 调试日志
        com.soldalio.baselibrary.util.LogUtil.d("HttpUntils", "普通参数: $params")
        // These debug lines go through LogUtil, separate from the NET file log written by
        // FileSaveUtil.
        com.soldalio.baselibrary.util.LogUtil.d("HttpUntils", "列表参数: $listParams")

        // Subscribing only after every list value has been added ensures they are all part of the
        // sent body.
        rxHttp.toObservable(ResponseBean::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                //请求成功
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(true, params, method, tag, cacheMode, it, null)
                )

                callBack?.run {
                    it.tag = tag
                    it.requestMethod = method
                    requestSuccess(it)
                }
            }, {
                //请求失败
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(false, params, method, tag, cacheMode, null, it)
                )
                callBack?.requestError(it, method, tag)
            })
    }

    /**
     * get 异步请求
     */
    fun get(
        params: Map<String, String?>,
        method: String,
        tag: String,
        cacheMode: CacheMode,
        callBack: NetCallBack?,
        vararg formatArgs: Any?//URL格式化参数 例如  /abc/%d     这里的%d叫占位符 format格式化参数
    ) {
        // Here format arguments are included in both the request and response log lines. Params
        // may hold null values, which the signature allows and passes straight to addAll.
        FileSaveUtil.writeLog(
            FileSaveUtil.FileName.NET,
            parseRequest(params, method, tag, cacheMode, *formatArgs)
        )
        // For GET, params go to the URL query. The rest matches postJson: the tag, the main-thread
        // callbacks and the bean stamped with the tag and raw method.
        RxHttp.get(method, *formatArgs).setCacheMode(cacheMode).addAll(params).tag(tag)
            .toObservable(ResponseBean::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(true, params, method, tag, cacheMode, it, null, *formatArgs)
                )
                callBack?.run {
                    it.tag = tag
                    it.requestMethod = method
                    requestSuccess(it)
                }

            }, {

                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(false, params, method, tag, cacheMode, null, it, *formatArgs)
                )
                callBack?.requestError(it, method, tag)
            })
    }

    /**
     * get 异步请求
     */
    fun getAddTimeOut(
        params: Map<String, String>,
        method: String,
        tag: String,
        cacheMode: CacheMode,
        callBack: NetCallBack?,
        vararg formatArgs: Any?//URL格式化参数 例如  /abc/%d     这里的%d叫占位符 format格式化参数
    ) {
        FileSaveUtil.writeLog(
            FileSaveUtil.FileName.NET,
            parseRequest(params, method, tag, cacheMode, *formatArgs)
        )
        // The Rx timeout runs on top of the 30-second OkHttp timeouts. If no ResponseBean arrives
        // within 60 seconds, the error lambda receives a TimeoutException.
        RxHttp.get(method, *formatArgs).setCacheMode(cacheMode).addAll(params).tag(tag)
            .toObservable(ResponseBean::class.java)
            .timeout(60, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(true, params, method, tag, cacheMode, it, null, *formatArgs)
                )
                callBack?.run {
                    it.tag = tag
                    it.requestMethod = method
                    requestSuccess(it)
                }

            }, {

                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(false, params, method, tag, cacheMode, null, it, *formatArgs)
                )
                callBack?.requestError(it, method, tag)
            })
    }

    /**
     * get 异步请求，服务器返回字符串
     */
    fun getStringResponse(
        params: Map<String, String>,
        method: String,
        tag: String,
        cacheMode: CacheMode,
        callBack: NetCallBack?,
        vararg formatArgs: Any//URL格式化参数 例如  /abc/%d     这里的%d叫占位符 format格式化参数
    ) {
        FileSaveUtil.writeLog(
            FileSaveUtil.FileName.NET,
            parseRequest(params, method, tag, cacheMode, *formatArgs)
        )
        // The body is read as a raw String instead of being parsed into ResponseBean.
        RxHttp.get(method, *formatArgs).setCacheMode(cacheMode).addAll(params).tag(tag)
            .toObservable(String::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Trims whitespace and removes every double quote, including any inside the text,
                // so "\"abc\"\n" becomes abc.
                val result = it.trim().replace("\"", "")
                // Wraps the text in a bean with the fixed values "success" and 1, the latter equal
                // to STATUS_SUCCESS_1. Tag and method are set in the constructor, so the callback
                // block does not stamp them again.
                val responseBean = ResponseBean("success", 1, result = result,
                    requestMethod = method, tag = tag)
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(true, params, method, tag, cacheMode, responseBean, null, *formatArgs)
                )
                callBack?.run {
                    requestSuccess(responseBean)
                }
            }, {
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(false, params, method, tag, cacheMode, null, it, *formatArgs)
                )
                callBack?.requestError(it, method, tag)
            })
    }


    /**
     * post Json 异步请求，服务器返回字符串
     * 参数在body里
     */
    fun postJsonStringResponse(
        params: Map<String, String>,
        method: String,
        tag: String,
        cacheMode: CacheMode,
        callBack: NetCallBack?,
        vararg formatArgs: Any//URL格式化参数 例如  /abc/%d     这里的%d叫占位符 format格式化参数
    ) {
        FileSaveUtil.writeLog(
            FileSaveUtil.FileName.NET,
            parseRequest(params, method, tag, cacheMode, *formatArgs)
        )
        RxHttp.postJson(method, *formatArgs).setCacheMode(cacheMode).addAll(params).tag(tag)
            .toObservable(String::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Unlike getStringResponse, this only trims, so quotes in the body are kept.
                val result = it.trim()
                val responseBean = ResponseBean("success", 1, result = result,
                    requestMethod = method, tag = tag)
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(true, params, method, tag, cacheMode, responseBean, null, *formatArgs)
                )
                callBack?.run {
                    requestSuccess(responseBean)
                }
            }, {
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(false, params, method, tag, cacheMode, null, it, *formatArgs)
                )
                callBack?.requestError(it, method, tag)
            })
    }

    /**
     * 下载文件请求
     * @param url 网络文件地址
     * @param filePath 保存目录，为空时使用默认下载目录
     * @param name 文件名
     * @param callBack 回调
     */
    fun downLoadFile(
        url: String,
        filePath: String?,
        name: String,
        callBack: DownLoadCallBack?
    ) {
        // Null or an empty string selects the default directory.
        val savePath: String = if (filePath.isNullOrEmpty()) CookieUtil.DOWN_FILE_SAVE_PATH else filePath
        // The request log line uses the tag text plus the save directory, and ONLY_NETWORK as the
        // mode, because downloads never read the cache.
        FileSaveUtil.writeLog(
            FileSaveUtil.FileName.NET,
            parseRequest(
                null,
                url, "下载$savePath", CacheMode.ONLY_NETWORK
            )
        )

        // The target file is savePath + name with no separator added, so the directory must end
        // with one, for example "/dl/" + "a.apk". The tag is the url, so cancelRequest(url) stops
        // this download.
        RxHttp.get(url).tag(url).toDownloadObservable(savePath + name)
            .onMainProgress {
                // 下载进度
                val progress = it.progress
                val currentSize = it.currentSize
                val totalSize = it.totalSize
                callBack?.downLoadProgress(progress, currentSize, totalSize)
            }.subscribe({
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(
                        true,
                        null,
                        url,
                        "下载文件",
                        CacheMode.ONLY_NETWORK,
                        null,
                        null
                    )
                )
                // The callback receives whatever value the download observable emits when it
                // completes.
                callBack?.downLoadSuccess(it)
            }, {
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(
                        false,
                        null,
                        url,
                        "下载文件",
                        CacheMode.ONLY_NETWORK,
                        null,
                        it
                    )
                )
                // The error callback gets the url, which is also the tag, so the caller can retry
                // or cancel by it.
                callBack?.downLoadError(it, url)
            })

    }


    /**
     * 上传文件 参数中文件参数名为file
     * @param params 请求参数
     * @param upLoadPath 上传地址
     * @param filePath 上传文件路径
     * @param callBack 回调
     */
    fun upLoadFile(
        params: Map<String, String>,
        upLoadPath: String,
        filePath: String,
        callBack: UpLoadCallBack?
    ) {
        // Delegates with "file" as the form field name for the uploaded file.
        upLoadFile(params, upLoadPath, filePath, "file", callBack)
    }


    /**
     * 上传文件 自定义参数中文件参数名
     * @param params 请求参数
     * @param upLoadPath 上传地址
     * @param filePath 上传文件路径
     * @param fileParamName 文件参数名
     * @param callBack 回调
     */
    fun upLoadFile(
        params: Map<String, String>,
        upLoadPath: String,
        filePath: String,
        fileParamName: String = "file",
        callBack: UpLoadCallBack?
    ) {
        // The tag argument here is descriptive text containing the local file path, and it appears
        // only in the log.
        FileSaveUtil.writeLog(
            FileSaveUtil.FileName.NET,
            parseRequest(
                params,
                upLoadPath, "上传文件开始,文件地址$filePath", CacheMode.ONLY_NETWORK
            )
        )
        // Params and the file, under fileParamName, form one postForm request. ONLY_NETWORK keeps
        // uploads from ever being answered from cache, the reply is read as a raw String, and the
        // upload path is the tag, so cancelRequest(upLoadPath) stops it.
        RxHttp.postForm(upLoadPath).addAll(params).setCacheMode(CacheMode.ONLY_NETWORK)
            .addFile(fileParamName, File(filePath)).tag(upLoadPath)
            .toObservable(String::class.java)
            .onMainProgress {
                // 上传进度
                callBack?.upLoadProgress(it.progress, it.currentSize, it.totalSize)
            }.subscribe({
                // Success is logged through parseUpLoadResponse because the reply is a String
                // rather than a ResponseBean. Failure reuses parseResponse with a null bean.
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseUpLoadResponse(
                        true,
                        params,
                        upLoadPath,
                        "上传图片并分析成功,图片地址$filePath",
                        CacheMode.ONLY_NETWORK,
                        it,
                        null
                    )
                )
                // The callback receives the local file path alongside the raw server reply, so
                // several uploads can share one callback.
                callBack?.upLoadSuccess(filePath, it)
            }, {
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.NET,
                    parseResponse(
                        false,
                        params,
                        upLoadPath,
                        "上传图片并分析失败,图片地址$filePath",
                        CacheMode.ONLY_NETWORK,
                        null,
                        it
                    )
                )
                callBack?.upLoadError(it, upLoadPath, filePath)
            })
    }

    /**
     * 请求上传下载统一处理公用部分
     */
    private fun parseUpLoadResponse(
        isSuccess: Boolean,//是否成功
        params: Map<String, String>?,//请求参数
        method: String,//URL
        tag: String,//标识
        cacheMode: CacheMode,//缓存模式
        responseBean: String?,//返回类
        throwable: Throwable?,//错误信息
        vararg formatArgs: Any//URL格式化参数
    ): String {
        // Builds the same log layout as parseResponse, but appends the raw String reply in place
        // of a ResponseBean.
        val start = if (isSuccess) {
            "请求成功,"
        } else {
            "请求失败,"
        }
        return try {
            var message =
                "${start}请求地址:${baseUrl}$method,tag:$tag,params:$params,cacheMode:${cacheMode.name},formatArgs:"
            for (arg in formatArgs) {
                message += "$arg,"
            }
            if (responseBean != null) {
                message += "\n 请求结果${responseBean}"
            }
            if (throwable != null) {
                message += "\n 错误原因${throwable.message}"
            }
            message
        } catch (e: Exception) {
            "处理数据出错"
        }
    }

    /**
     * 取消对应标记的请求
     * @param tag 请求标识
     */
    fun cancelRequest(tag: String) {
        // Cancels every in-flight request whose tag equals the given value. Downloads are tagged
        // with their url and uploads with their upload path, so those are the values to pass for
        // them.
        RxHttpPlugins.cancelAll(tag)
    }

    /**
     * 取消所有请求
     */
    fun cancelAllRequest() {
        // Cancels every in-flight request regardless of tag, including downloads and uploads.
        RxHttpPlugins.cancelAll()
    }

}

/*
 * Gives screens a shared base for HTTP work: each request goes to HttpUntils under a tag string
 * that is stored so the request can later be cancelled. All requests report back through one
 * NetCallBack. Successes go to the abstract requestSuccess. Failures go to requestError and then
 * to requestErrorWithData, which also receives any code and message found in an HTTP error body.
 * The getConnect variants pick a request type number and a cache mode, then meet in one
 * dispatcher. LiveData fields carry loading, toast and close-page signals to the view, and helper
 * methods turn JSON into objects and back.
 */
package com.soldalio.baselibrary.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.net.HttpUntils
import com.soldalio.baselibrary.net.NetCallBack
import com.soldalio.baselibrary.net.UpLoadCallBack
import com.soldalio.baselibrary.util.LogUtil
import org.json.JSONObject
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.exception.HttpStatusCodeException

abstract class BaseViewModel : ViewModel() {


    /** 是否显示加载框 */
    @get:JvmName("showLoadingLiveData")
    var isShowLoading = MutableLiveData(false)
    /**
     * The property getter is renamed with JvmName because its default JVM name, isShowLoading(),
     * would clash with this function's signature.
     */
    fun isShowLoading(): MutableLiveData<Boolean> = isShowLoading

    /** 请求错误提示*/
    @get:JvmName("showToastInfoLiveData")
    var showToastInfo = MutableLiveData("")
    /**
     * The renamed getter avoids a JVM clash with this explicit getShowToastInfo().
     */
    fun getShowToastInfo(): MutableLiveData<String> = showToastInfo


    /**
     * 是否关闭页面
     */
    @get:JvmName("needFinishActivityLiveData")
    val isNeedFinishActivity = MutableLiveData(false)
    /**
     * Same renaming reason as above: the default getter would clash with this function.
     */
    fun isNeedFinishActivity(): MutableLiveData<Boolean> = isNeedFinishActivity


    /**
     * Cancels every request tagged through this model, so no request stays tied to a cleared
     * model.
     */
    override fun onCleared() {
        cancleTasks()
    }

    /**
     * One shared callback for all requests, including uploads, so every result takes the same
     * success and error path.
     */
    internal val mCallBack = object : NetCallBack() {
        override fun requestSuccess(responseBean: ResponseBean) {
            this@BaseViewModel.requestSuccess(responseBean)
        }

        // requestError runs first, then requestErrorWithData runs exactly once on every branch
        // below.
        override fun requestError(t: Throwable, method: String, tag: String) {
            this@BaseViewModel.requestError(t, method, tag)
            
            // 尝试从异常中提取携带的实体数据
            if (t is HttpStatusCodeException) {
                // result is the raw error response body. When it is null, the code falls through
                // to the call without data.
                val result = t.result
                if (result != null) {
                    try {
                        // 解析错误JSON
                        val jsonObject = JSONObject(result)
                        // For a body {"detail":{"code":"E1","message":"bad"}} this yields code
                        // "E1" and message "bad". A key missing inside detail gives an empty
                        // string, not null.
                        val detailObject = jsonObject.optJSONObject("detail")
                        if (detailObject != null) {
                            val message = detailObject.optString("message")
                            val code = detailObject.optString("code")

                            this@BaseViewModel.requestErrorWithData(t, method, tag, code, message)
                            return
                        }
                        this@BaseViewModel.requestErrorWithData(t, method, tag, null, null)
                    } catch (e: Exception) {
                        // A body that is not JSON, such as an HTML error page, lands here and is
                        // reported without code or message.
                        LogUtil.e("BaseViewModel", "解析错误JSON失败: $result", e)
                        this@BaseViewModel.requestErrorWithData(t, method, tag, null, null)
                    }
                    return
                }
            }
            // 非HTTP状态码异常或没有响应体时，不带实体数据回调
            this@BaseViewModel.requestErrorWithData(t, method, tag,  null, null)
        }
    }


    /**
     * Also receives upload results that have been wrapped as a ResponseBean.
     */
    abstract fun requestSuccess(responseBean: ResponseBean)
    open fun requestError(t: Throwable, method: String, tag: String) {}
    
    /**
     * 带实体数据的错误处理方法
     * @param t 异常信息
     * @param method 方法名
     * @param tag 请求标签
     * @param code 错误码
     * @param message 提示信息
     */
    open fun requestErrorWithData(
        t: Throwable,
        method: String,
        tag: String,
        code: String?,
        message: String?
    ) {
        // 默认实现，子类可以重写
    }


    /**
     * get请求
     * 网络请求失败时读取缓存
     */
    fun getConnectByGet(
        params: Map<String, Any?>, url: String, cachekey: String = url,
    ) {
        // Request type 0 is a GET. The cache key becomes the tag, and because it defaults to url
        // it is made unique in getConnect.
        getConnect(
            params,
            url,
            cachekey,
            CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE,
            0,
        )
    }

    /**
     * Request type 2 is a form POST that never reads the cache.
     */
    fun getConnectByPostForm(
        params: Map<String, String>,
        method: String,
        tag: String = method,
        vararg formatArgs: Any?,
    ) {
        getConnect(
            params,
            method,
            tag,
            CacheMode.ONLY_NETWORK,
            2,
            *formatArgs
        )
    }

    /**
     * Values of params that are not strings are sent as their string form.
     */
    fun getConnectByPostJson(
        params: Map<String, Any>,
        url: String,
        cachekey: String = url,
        cacheMode: CacheMode = CacheMode.ONLY_NETWORK,
        vararg args: Any?,
    ) {
        // Request type 1 is a JSON POST. A value such as the number 1 is sent as "1".
        getConnect(
            params.mapValues { it.value.toString() },
            url,
            cachekey,
            cacheMode,
            1,
            *args
        )
    }

    fun getConnectByPostFormWithList(
        params: Map<String, String>,
        listParams: Map<String, List<String>>,
        method: String,
    ) {
        // Unlike getConnect, this always appends the time, so even a caller-chosen method gets a
        // unique tag.
        var typestr = "$method&&&${System.currentTimeMillis()}"
        mTags.add(typestr)
        HttpUntils.postFormWithList(params, listParams, method, typestr, mCallBack, CacheMode.ONLY_NETWORK)
    }

    fun getConnectByMultipart(
        params: Map<String, String>,
        localPath: String,
        method: String,
    ) {

        val typestr = "$method&&&${System.currentTimeMillis()}"
        mTags.add(typestr)

        // Progress is ignored and the file is sent under the form field "files".
        HttpUntils.upLoadFile(params, method, localPath, "files", object : UpLoadCallBack {
            override fun upLoadProgress(progress: Int, currentSize: Long, totalSize: Long) {

            }

            // Turns the raw response into a ResponseBean with code 200, so subclasses handle
            // uploads like any other success.
            override fun upLoadSuccess(filePath: String, response: String) {
                // 上传成功，将响应作为数据回调
                val responseBean = ResponseBean(
                    "success",
                    200,
                    method = method,
                    typestr = typestr,
                    data = response
                )
                mCallBack.requestSuccess(responseBean)
            }

            override fun upLoadError(t: Throwable, upLoadPath: String, filePath: String) {
                // Routes through mCallBack so the error-body parsing also applies to uploads.
                mCallBack.requestError(t, method, typestr)
            }
        })
    }

    /**
     *  @param  formatArgs  传给请求的格式化参数
     */
    fun getConnect(
        params: Map<String, String>,
        method: String,
        tag: String,
        cacheMode: CacheMode,
        requestType: Int,
        vararg formatArgs: Any?,
    ) {

        // When tag equals method (the default for callers), a unique tag is built, for example
        // "user/info" at 12345 ms gives "user/info&&&12345". A distinct tag is used as is, so
        // requests sharing it are cancelled together.
        val typestr = if (TextUtils.equals(method, tag)) {
            "$tag&&&${System.currentTimeMillis()}"
        } else {
            tag
        }
        // Tags are never removed when a request ends. They stay until cancleTasks clears the list.
        mTags.add(typestr)
        val httpUntils = HttpUntils
        // The codes mean 0 GET, 1 JSON POST, 2 form POST, 3 GET with an added timeout, 4 DELETE, 5
        // PATCH and 6 PUT. Any other number falls back to a plain GET.
        when (requestType) {
            0 ->
                httpUntils.get(params, method, typestr, cacheMode, mCallBack, *formatArgs)

            1 ->
                httpUntils.postJson(params, method, typestr, mCallBack, cacheMode, *formatArgs)

            2 ->
                httpUntils.postForm(params, method, typestr, mCallBack, cacheMode, *formatArgs)

            3 ->
                httpUntils.getAddTimeOut(params, method, typestr, cacheMode, mCallBack, *formatArgs)

            4 -> {
                httpUntils.deleteJson(params, method, typestr, mCallBack, cacheMode, *formatArgs)
            }

            5 -> {
                httpUntils.patchJson(params, method, typestr, mCallBack, cacheMode, *formatArgs)
            }

            6 -> {
                httpUntils.putJson(params, method, typestr, mCallBack, cacheMode, *formatArgs)
            }

            else ->
                httpUntils.get(params, method, typestr, cacheMode, mCallBack, *formatArgs)
        }
    }

    /**
     * The same request with its arguments named url, cachekey (the tag), cacheMode and tag (the
     * request type).
     */
    fun getConnect(params: Map<String, String>, url: String, cachekey: String, cacheMode: CacheMode, tag: Int) =
        getConnect(params, url, cachekey, cacheMode, tag, *emptyArray<Any?>())

    /**
     * The same request for params with values of any type, sent as their string form (a null value
     * leaves its key out); the arguments are named url, method (the tag), methodType (the cache
     * mode) and requestType.
     */
    @JvmName("getConnectWithAnyParams")
    fun getConnect(
        params: Map<String, Any?>, url: String, method: String, methodType: CacheMode, requestType: Int,
        vararg formatArgs: Any?,
    ) = getConnect(
        params.filterValues { it != null }.mapValues { it.value.toString() }, url, method, methodType,
        requestType, *formatArgs
    )

    /**
     * 管理请求任务的容器
     */
    protected val mTags = mutableListOf<String>()


    /**
     * Returns null both for null text and for any parse error, after logging it, so callers must
     * null-check. A new Gson instance is built on each call.
     */
    fun <T> parseObject(text: String?, clazz: Class<T>): T? {
        try {
            if (text != null) {
                return Gson().fromJson(text, clazz)
            } else {
                LogUtil.e("parseObject", "传入空字符,无法解析")
                return null
            }
        } catch (e: Exception) {
            LogUtil.e("parseObject", e.message.toString())
            return null
        }
    }

    /**
     * Uses fastjson instead of Gson, with the same null-on-failure rule.
     */
    protected fun <T> parseArray(text: String?, clazz: Class<T>): MutableList<T>? {
        try {
            if (text != null) {
                return JSON.parseArray(text, clazz)
            } else {
                LogUtil.e("parseArray", "传入空字符,无法解析")
                return null
            }
        } catch (e: Exception) {
            LogUtil.e("parseArray", e.message.toString())
            return null
        }
    }

    /**
     * After the list is cleared, requests started earlier can no longer be cancelled through this
     * model.
     */
    fun cancleTasks() {
        LogUtil.e("cancleTasks", mTags.size.toString())
        mTags.forEach { pair ->
            RxHttpPlugins.cancelAll(pair)
        }
        mTags.clear()
    }

    fun getClassName(): String {
        // Returns an empty string for anonymous subclasses, which have no simple name.
        return this::class.simpleName ?: ""
    }

    fun toJsonString(obj: Any): String {
        return JSON.toJSONString(obj)
    }

    /**
     * These overloads serialize nested float lists and float arrays with fastjson, the same as
     * toJsonString.
     */
    fun toJSONString(lists: List<List<Float>>): String {
        return JSON.toJSONString(lists)
    }

    fun toJSONString(lists: Array<Float>): String {
        return JSON.toJSONString(lists)
    }
}

/*
 * Polls a server every 3 seconds for the device's video status and passes the results to
 * registered PollingCallback objects. getInstance lazily creates one shared instance whose
 * pollingRunnable runs on the main-thread Handler. While no device id is stored, the runnable asks
 * every callback to getAdVideoInfo. Once an id exists, it sends a POST request only if at least
 * one callback's isCheck returns true, and it reschedules itself either way. Responses come back
 * through the BaseViewModel overrides requestSuccess and requestError, which match the request URL
 * and call onSuccess or onFailure on each callback. A token-expired status clears the stored login
 * token and user info and starts LoginActivity in a new task.
 */
package com.soldalio.tablelampandroid.utils

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.ui.base.MyApplication
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.bean.CheckLiveVideoStatus
import com.soldalio.tablelampandroid.ui.activity.login.LoginActivity

import java.util.HashMap

/**
 * 封装视频状态轮询功能
 */
class VideoStatusPoller : BaseViewModel() {
    companion object {
        private const val TAG = "VideoStatusPoller"
        /**
         * This is the gap in milliseconds between runs, for both the broadcast lookup and the
         * status request.
         */
        private const val DELAY_TIME_CHECK = 3 * 1000L

        @Volatile
        private var INSTANCE: VideoStatusPoller? = null

        fun getInstance(): VideoStatusPoller {
            // The second null check inside the lock stops two threads from both creating an
            // instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: VideoStatusPoller().also { INSTANCE = it }
            }
        }
    }

    // 轮询控制
    private var isPolling = false
    /**
     * Because the Handler is bound to the main looper, every run of pollingRunnable executes on
     * the main thread, whichever thread calls startPolling.
     */
    private val handler = Handler(Looper.getMainLooper())

    // 回调列表
    private val callbackList = mutableListOf<PollingCallback>()

    /**
     * 轮询回调接口
     */
    interface PollingCallback {
        /**
         * 视频状态更新成功
         * @param status 视频状态信息
         */
        fun onSuccess(status: CheckLiveVideoStatus.VideoStatus, isMqtt: Boolean)

        /**
         * 视频状态更新失败
         * @param error 错误信息
         */
        fun onFailure(error: String)

        /** 是否进行轮询监测*/
        fun isCheck():Boolean

        /**
         * 获取主机广播信息
         */
        fun getAdVideoInfo()
    }

    /**
     * 添加回调
     */
    fun addCallback(callback: PollingCallback) {
        // Duplicate callbacks are skipped, as judged by the callback's equals, so each one is
        // notified once per result.
        if (!callbackList.contains(callback)) {
            callbackList.add(callback)
        }
    }

    /**
     * 移除回调
     */
    fun removeCallback(callback: PollingCallback) {
        // Removing callbacks does not stop polling. With an empty list, the runnable keeps
        // rescheduling, but isCheck never turns true, so no requests are sent.
        callbackList.remove(callback)
    }

    /**
     * 清除所有回调
     */
    fun clearCallbacks() {
        callbackList.clear()
    }

    fun startPolling(callback: PollingCallback? = null) {
        // The callback is registered even when polling is already running.
        callback?.let { addCallback(it) }
        // This guard keeps a second copy of the runnable from being posted, which would double the
        // request rate.
        if (isPolling) return
        isPolling = true
        // The first run is posted with no delay, and each run then schedules the next.
        handler.post(pollingRunnable)
    }

    /**
     * 停止轮询视频状态
     */
    fun stopPolling() {
        if (!isPolling) {
            return
        }

        isPolling = false
        // Drops the pending delayed run, so no further requests are sent until startPolling is
        // called again.
        handler.removeCallbacks(pollingRunnable)
        LogUtil.d(TAG, "\u505c\u6b62\u89c6\u9891\u72b6\u6001\u8f6e\u8be2")
    }



    /**
     * 轮询任务
     */
    private val pollingRunnable = object : Runnable {
        override fun run() {
            // This check covers a run that was already dispatched when stopPolling cleared the
            // flag.
            if (!isPolling) return

            // The id is read on every run, so polling switches from broadcast lookup to status
            // requests as soon as an id is stored.
            val deviceId = PubShareUtil.getDeviceId()
            // 首先移除之前的轮询任务，避免重复执行
            handler.removeCallbacks(this)
            //首先进行主机广播查找
            if(TextUtils.isEmpty(deviceId)){
                //进行主机广播查找，后续开始轮询
                for (callback in callbackList) {
                    callback?.getAdVideoInfo()
                }
                // The run returns after rescheduling, so no status request is made without an id.
                handler.postDelayed(this,DELAY_TIME_CHECK)
                return
            }
            // A single callback returning true is enough; the loop stops at the first one.
            var isCheck = false
            for (callback in callbackList) {
                if(callback?.isCheck() == true){
                    isCheck = true
                    break
                }
            }
            // Both branches reschedule with the same delay; they differ only in whether a request
            // is sent.
            if (isCheck) {
                checkVideoStatus()
                // 3秒后再次执行
                handler.postDelayed(this, DELAY_TIME_CHECK)
            }else{
                // 3秒后再次执行
                handler.postDelayed(this,DELAY_TIME_CHECK)
            }
        }
    }

    /**
     * 发起视频状态检查请求
     */
    private fun checkVideoStatus() {
        // The id is re-read here, and the request is skipped with a log if it has become empty.
        val deviceId = PubShareUtil.getDeviceId()
        if (TextUtils.isEmpty(deviceId)) {
            LogUtil.e(TAG, "\u8bbe\u5907ID\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u68c0\u67e5\u89c6\u9891\u72b6\u6001")
            return
        }

        val paramsMap = HashMap<String, String>()
        paramsMap["deviceId"] = deviceId
        // The timestamp is set fresh for each request.
        paramsMap["timestamp"] = System.currentTimeMillis().toString()

        LogUtil.d(TAG, "\u68c0\u67e5\u8bbe\u5907\u89c6\u9891\u72b6\u6001\uff0c\u8bbe\u5907ID: $deviceId")
        // requestSuccess and requestError match the response by this exact URL string, so all
        // three copies must stay identical.
        getConnectByPostJson(paramsMap, "https://api.tablelamp.example/v1/device/polling")
    }

    /**
     * 请求成功回调
     */
    override fun requestSuccess(responseBean: ResponseBean) {
        // Responses to other requests made through this view model are ignored.
        if ("https://api.tablelamp.example/v1/device/polling" == responseBean.getRequestMethod()) {
            LogUtil.d(TAG, "\u6536\u5230\u8bbe\u5907\u89c6\u9891\u72b6\u6001\u54cd\u5e94: $responseBean")

            // The token-expired status is checked before the success codes, and it notifies no
            // callback.
            if (responseBean.getStatus() != null && responseBean.getStatus() == ResponseBean.TOKEN_DISMISS) {
                // token失效，处理登录逻辑
                LogUtil.e(TAG, "Token\u5931\u6548\uff0c\u8df3\u8f6c\u5230\u767b\u5f55\u9875\u9762")
                handleTokenDismiss()
                return
            }

            // Either 200 or 1 counts as success; any other status reaches onFailure with the
            // server message.
            if ((responseBean.getStatus() != null && 200 == responseBean.getStatus())
                || (responseBean.getStatus() != null && 1 == responseBean.getStatus())) {
                try {
                    // Any exception thrown while parsing is caught below and reported to every
                    // callback as a failure.
                    val status = parseObject(
                        responseBean.getData(),
                        CheckLiveVideoStatus.VideoStatus::class.java
                    )
                    LogUtil.d(TAG, "\u89e3\u6790\u8bbe\u5907\u89c6\u9891\u72b6\u6001\u6210\u529f: $status")

                    if (status != null) {
                        // 通知所有回调
                        for (callback in callbackList) {
                            // Passing false for isMqtt marks the result as coming from this HTTP
                            // poll.
                            callback?.onSuccess(status, false)
                        }
                    } else {
                        LogUtil.e(TAG, "\u89e3\u6790\u8bbe\u5907\u89c6\u9891\u72b6\u6001\u4e3a\u7a7a")
                        for (callback in callbackList) {
                            callback?.onFailure("\u89e3\u6790\u8bbe\u5907\u72b6\u6001\u4e3a\u7a7a")
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.e(TAG, "\u89e3\u6790\u8bbe\u5907\u89c6\u9891\u72b6\u6001\u5931\u8d25: ${e.message}")
                    for (callback in callbackList) {
                        callback?.onFailure("\u89e3\u6790\u8bbe\u5907\u72b6\u6001\u5931\u8d25: ${e.message}")
                    }
                }
            } else {
                LogUtil.e(TAG, "\u8bbe\u5907\u89c6\u9891\u72b6\u6001\u54cd\u5e94\u5931\u8d25: ${responseBean.getStatus()}, message: ${responseBean.getMessage()}")
                for (callback in callbackList) {
                    callback?.onFailure("\u83b7\u53d6\u8bbe\u5907\u72b6\u6001\u5931\u8d25: ${responseBean.getMessage()}")
                }
            }
        }
    }

    /**
     * 请求失败回调
     */
    override fun requestError(t: Throwable, method: String, tag: String) {
        // Every failed request is logged, but only the polling URL notifies the callbacks.
        LogUtil.e(TAG, "\u8bf7\u6c42\u5931\u8d25: method=$method, error=${t.message}")

        if ("https://api.tablelamp.example/v1/device/polling" == method) {
            LogUtil.e(TAG, "\u8bbe\u5907\u89c6\u9891\u72b6\u6001\u68c0\u67e5\u5931\u8d25: ${t.message}")
            for (callback in callbackList) {
                callback?.onFailure("\u8bbe\u5907\u72b6\u6001\u68c0\u67e5\u5931\u8d25: ${t.message}")
            }
        }
    }

    /**
     * 处理Token失效情况
     */
    private fun handleTokenDismiss() {
        // 跳转到登录页面
        try {
            // 清除用户信息
            RxSPTool.remove(MyApplication.getInstance(), CookieUtil.SP_LOGIN_TOKEN)
            // Clears the cached user info along with the token stored just above.
            CookieUtil.setUserInfo(null)

            val intent = Intent(MyApplication.getInstance(), LoginActivity::class.java)
            intent.putExtra("isTokenDisMiss", true)
            // NEW_TASK is required to start an activity from the application context. CLEAR_TASK
            // removes the existing activities so the user lands on the login screen alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            MyApplication.getInstance().startActivity(intent)
        } catch (e: Exception) {
            // Failures here are only logged. Polling continues, so the next token-expired response
            // triggers this method again.
            LogUtil.e(TAG, "\u5904\u7406Token\u5931\u6548\u5f02\u5e38: ${e.message}")
        }
    }
}

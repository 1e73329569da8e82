/*
 * Runs a background login heartbeat for as long as the service lives. On creation it posts a
 * runnable to the main-thread handler. The runnable checks the saved login token against the
 * server, then reposts itself. A business failure, or an HTTP 401 or 403, starts a forced logout:
 * video streams are closed, the cached user and device data are cleared, the phone or tablet login
 * screen opens, and the service stops itself. A static flag set in onCreate and cleared in
 * onDestroy lets other code ask whether the loop is active.
 */
package com.soldalio.tablelampandroid.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.net.HttpUntils
import com.soldalio.baselibrary.net.NetCallBack
import com.soldalio.baselibrary.util.ActivityList
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.baselibrary.util.TabletUntil
import com.soldalio.tablelampandroid.ui.activity.MainActivity
import com.soldalio.tablelampandroid.ui.activity.login.LoginActivity
import com.soldalio.tablelampandroid.ui.activity.login.LoginPadActivity
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.exception.HttpStatusCodeException

class DeviceLoginCheckService : Service() {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * The next check is posted only after the current one has been started, not after its response
     * arrives.
     */
    private val interval = 5000L // 心跳间隔：5 秒一次检测

    // 存活标志位，用于告诉外部 Activity 服务状态
    companion object {
        /**
         * Volatile so that threads other than the main thread see the latest value through
         * isServiceRunning.
         */
        @Volatile
        private var isRunning = false

        fun isServiceRunning(): Boolean = isRunning
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        isRunning = true // 服务启动，标志位置真
        // Runs the first check at once instead of waiting one full interval.
        handler.post(runnable)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // If the system kills the service it recreates it, and onCreate then restarts the
        // heartbeat.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        isRunning = false // 服务销毁，标志位置负
        // Removing the runnable is what ends the loop, whether the stop comes from stopSelf or
        // from outside.
        handler.removeCallbacks(runnable)
    }

    var i=0

    private val runnable = object : Runnable {
        override fun run() {
            checkDeviceLoginStatus()
            // Rescheduling itself here keeps the loop alive until onDestroy removes this runnable.
            handler.postDelayed(this, interval)
        }
    }

    private fun checkDeviceLoginStatus() {
        val token = RxSPTool.getString("userLoginToken")
        if (token.isNullOrEmpty()) {
            // With no token there is nothing to check, so the service stops and onDestroy ends the
            // loop.
            stopSelf()
            return
        }

        val params = hashMapOf<String, String?>().apply {
            put("token", token)
        }

        HttpUntils.get(
            params,
            "https://api.lamp-service.example/api/v1/users/token-info",
            "https://api.lamp-service.example/api/v1/users/token-info",
            CacheMode.ONLY_NETWORK,
            object : NetCallBack() {

                override fun requestSuccess(responseBean: ResponseBean) {
                    // Both 1 and 200 count as valid; any other status, for example 0, forces a
                    // logout.
                    if (responseBean.status == 1 || responseBean.status == 200) {
                        LogUtil.d("DeviceLoginCheckService", "Token check successful.")
                    } else {
                        LogUtil.w("DeviceLoginCheckService", "Token check failed with business status: ${responseBean.status}")
                        triggerLogout() // 业务失败 -> 请求被踢下线
                    }
                }

                // 只有 401/403 才强制下线，网络波动不踢人
                override fun requestError(t: Throwable, method: String, tag: String) {
                    // Timeouts and connection errors are not HttpStatusCodeException, so they only
                    // reach the log line below.
                    if (t is HttpStatusCodeException) {
                        val statusCode = t.statusCode;
                        if (statusCode == 401 || statusCode == 403) {
                            LogUtil.w("DeviceLoginCheckService", "Token check failed with HTTP status: $statusCode")
                            triggerLogout() // HTTP 真实错误 -> 请求被踢下线
                        }
                    }
                    // 所有错误都记录日志；网络波动超时等其他错误不触发下线
                    LogUtil.e("DeviceLoginCheckService", "Token check requestError (non-fatal): ${t.message}")
                }
            }
        )
    }

    /**
     * 统一处理强制登出的数据清理和页面跳转
     */
    private fun triggerLogout() {
        LogUtil.e("DeviceLoginCheckService", "强制下线！")
        // 1. 关闭视屏流：遍历所有 MainActivity 发送停止流指令
        ActivityList.activities.forEach { activity ->
            if (activity is MainActivity) {
                activity.viewmodel?.sendCloseVideoStream()
            }
        }
        val context = this@DeviceLoginCheckService
        // 2. 延迟 0.5 秒后再进行主线程清理和跳转
        handler.postDelayed({
            ActivityList.cleanNotInclude(null)
            CookieUtil.clearUserInfo()
            PubShareUtil.clearDeviceData(context)
            PubShareUtil.clearDeviceList(context)

            val intent: Intent
            // Tablets get the pad login screen; both branches build the same flags and extra.
            if (TabletUntil.isTablet(context)) {
                intent = Intent(context, LoginPadActivity::class.java).apply {
                    // NEW_TASK is required to start an activity from a Service context, and
                    // CLEAR_TASK drops whatever was left in the task.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    // Marks the login screen as reached through a forced logout.
                    putExtra("isTickOut", true)
                }
                startActivity(intent)
            } else {
                intent = Intent(context, LoginActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    putExtra("isTickOut", true)
                }
                startActivity(intent)
            }
            // 跳转后停止服务
            stopSelf()
        }, 500)
    }
}

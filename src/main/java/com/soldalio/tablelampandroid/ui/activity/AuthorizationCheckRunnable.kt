/*
 * Builds a parameter map with the session id and the device IP, then asks the main activity's view
 * model to check pad authorization, and reposts itself on the activity's handler to repeat every 3
 * seconds.
 */
package com.soldalio.tablelampandroid.ui.activity

import com.soldalio.baselibrary.ui.base.MyApplication
import com.soldalio.baselibrary.util.NetworkUtil

class AuthorizationCheckRunnable(private val sessionId: String, private val activity: MainActivity) : Runnable {
    override fun run() {
        val params = HashMap<String, String>().apply {
            put("session_id", sessionId)
            put("padIp", NetworkUtil.getDeviceIpAddress(MyApplication.getInstance()))
        }
        // Both the view model and the handler are nullable, so a null handler ends the loop after
        // this run.
        activity.viewmodel?.checkPadAuthorization(params, sessionId)
        // 每隔3秒再次执行
        activity.authorizationHandler?.postDelayed(this, 3000)
    }
}

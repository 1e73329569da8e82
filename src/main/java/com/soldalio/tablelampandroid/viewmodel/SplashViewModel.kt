/*
 * Decides whether the app already has a usable login and publishes the answer through isJumpMian
 * as 1 for no login or 2 for logged in. getIdToken checks a stored token against the token-info
 * endpoint, and padcCheckAuthorixation asks the pad session endpoint about the saved session id.
 * Both post 1 at once when they have nothing to send; otherwise requestSuccess decides when the
 * response arrives. A successful pad check stores the token and user id under the same RxSPTool
 * keys that getIdToken reads, plus session and device details in PubShareUtil.
 */
package com.soldalio.tablelampandroid.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.soldalio.baselibrary.model.DeviceItem
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.ui.base.MyApplication
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.NetworkUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.bean.PadAuthorizationBean
import com.soldalio.tablelampandroid.utils.MainUtil
import rxhttp.wrapper.cache.CacheMode

private const val TOKEN_INFO = "https://api.lamp-service.example/api/v1/users/token-info"
private const val PAD_CHECK_AUTHORIZATION = "https://api.lamp-service.example/api/v1/pad/sessions/%s"

class SplashViewModel : BaseViewModel() {

    /**
     * Starts at 1 and is set to 2 only by a token check with status 1 or by a parsed pad
     * authorization response.
     */
    var isJumpMian: MutableLiveData<Int> = MutableLiveData(1)

    /**
     * 根据token获取用户信息
     */
    fun getIdToken() {
        // The pad authorization branch of requestSuccess writes this same key, so a later call can
        // reuse a token obtained there.
        val token = RxSPTool.getString("userLoginToken")
        LogUtil.d("", "getIdToken========hasToken:${!TextUtils.isEmpty(token)}")
        if (!TextUtils.isEmpty(token)) {
            val params = HashMap<String, String>()
            params["token"] = token
            getConnectByGet(params, TOKEN_INFO)
        } else {
            LogUtil.d("", "getIdToken==isJumpMian.postValue(1)")
            isJumpMian.postValue(1)
        }
    }


    /**
     * 检测是否授权
     */
    fun padcCheckAuthorixation() {
        val context = MyApplication.instance
        val padIp = NetworkUtil.getDeviceIpAddress(context)
        val sessionId: String = PubShareUtil.getSessionId()
        LogUtil.d("", "padcCheckAuthorixation======$sessionId===padIp:$padIp")
        if (sessionId.isNotEmpty()) {
            val params = HashMap<String, String>()
            params["session_id"] = PubShareUtil.getSessionId()
            params["padIp"] = padIp
            LogUtil.d("", " 检测是否授权======$sessionId===padIp:$padIp")
            // Passes sessionId as an extra argument next to a URL template that holds a %s
            // placeholder. The template constant is also passed as the method argument, which is
            // what requestSuccess matches.
            getConnect(params,
                PAD_CHECK_AUTHORIZATION,
                PAD_CHECK_AUTHORIZATION,
                CacheMode.ONLY_NETWORK,
                0,
                sessionId)
        } else {
            LogUtil.d("", "padcCheckAuthorixation==isJumpMian.postValue(1)")
            isJumpMian.postValue(1)
        }

    }

    override fun requestSuccess(responseBean: ResponseBean) {
        LogUtil.e("", "requestSuccess==responseBean.requestMethod:${responseBean.requestMethod}")
        when (responseBean.requestMethod) {
            TOKEN_INFO -> {
                val status: Int? = responseBean.status
                // Any status other than 1, including a missing one, posts 1 and shows the server's
                // message.
                if (status == null || status != 1) {
                    LogUtil.d("", "ID_BY_TOKEN==isJumpMian.postValue(1)")
                    isJumpMian.postValue(1)//token登录失败
                    showToastInfo.value = responseBean.msg
                } else {
                    isJumpMian.postValue(2)//token登录成功
                }
            }

            PAD_CHECK_AUTHORIZATION -> {
                val status: Int? = responseBean.status
                if (status != null && status == 101013) {//当前没有授权 走登录流程
                    LogUtil.d("", "PAD_CHECK_AUTHORIZATION==isJumpMian.postValue(1)")
                    isJumpMian.postValue(1)
                    showToastInfo.value = responseBean.msg
                    return
                }
                // If the data cannot be parsed into PadAuthorizationBean, the login flow is chosen.
                val pad = parseObject(responseBean.data, PadAuthorizationBean::class.java) ?: run {
                    isJumpMian.postValue(1)
                    return
                }
                // Credentials are stored only when both token and user id are non-empty.
                // backend_device_id is converted with toInt for both the current device id and the
                // DeviceItem. That item takes the pad's title, device id, binding and session id,
                // with its other fields fixed.
                if (!TextUtils.isEmpty(pad.token) && !TextUtils.isEmpty(pad.user_id)) {
                    RxSPTool.putString("userLoginToken", pad.token)
                    RxSPTool.putString("userId", pad.user_id)
                    PubShareUtil.setSessionId(MyApplication.instance,
                        pad.session_id)
                    PubShareUtil.setQRLogin(MyApplication.instance, true)
                    PubShareUtil.setDeviceId(pad.device_id)
                    PubShareUtil.currentDeviceId = pad.backend_device_id.toInt()
                    PubShareUtil.setCurrentDeviceInfo(DeviceItem(pad.backend_device_id.toInt(),
                        "",
                        1,
                        pad.title,
                        pad.device_id,
                        1,
                        1,
                        0,
                        pad.banding,
                        pad.session_id,
                        pad.title,
                        1,
                        false))
                }
                // This runs whether or not credentials were stored, so any status except 101013
                // with parseable data ends with 2.
                MainUtil.padName = pad.title
                isJumpMian.postValue(2)

            }

        }
    }

    override fun requestError(t: Throwable, method: String, tag: String) {

    }
}

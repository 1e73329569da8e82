/*
 * Backs the SMS-code login screen: it requests a code, runs a 60-second resend countdown, logs in
 * by phone and code or binds WeChat to a phone, and counts the user's devices. Requests go through
 * the base getConnect helpers; successes return to requestSuccess, matched by request URL, and
 * failures go to requestErrorWithData. The countdown and the code-input state both write btnText
 * and btnEnabled. Both login paths save the token and user id and set login to 2.
 */
package com.soldalio.tablelampandroid.viewmodel

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import com.soldalio.baselibrary.model.DeviceListData
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.bean.LoginBean

class CodeViewModel : BaseViewModel() {
    /**
     * Holds at most one countdown; it is cancelled before a restart and in onCleared.
     */
    private var timer: CountDownTimer? = null
    /**
     * Starts disabled with the first countdown text, so it stays inactive until the timer ends or
     * the code is complete.
     */
    val btnText = MutableLiveData<String>("60s后重新发送")
    val btnEnabled = MutableLiveData<Boolean>(false)
    var login:MutableLiveData<Int> = MutableLiveData<Int>(1) // 0 失败，1默认，2 成功
    private var isCodeInputFull = false
    /**
     * Set true in onFinish and reset by startCountdown; lets onCodeInputChanged restore the resend
     * state once the user removes digits.
     */
    private var isFinishTimer = false

    val deviceCount = MutableLiveData<Int>(-1) //-1:初始状态,0+数量
    // 微信绑定错误（500001）
    val bindWxErr = MutableLiveData<String>()
    override fun requestSuccess(responseBean: ResponseBean) {
        // These checks are separate ifs rather than else-if, but each URL is distinct, so a
        // response matches at most one block.
        if (responseBean.requestMethod == "https://api.lampvendor.example/api/v1/auth/sms-code") {
            // 验证码发送成功
            if (responseBean.status == 1) {
                getShowToastInfo().value = "验证码已发送"
            } else {
                // 失败：显示服务器返回的消息
                getShowToastInfo().value = responseBean.msg
            }
        }
        // deviceCount becomes the list size on status 200 or 1, and 0 on any other status, a null
        // list or a parse exception; if parseObject returns null it is left unchanged.
        if (responseBean.requestMethod == "https://api.lampvendor.example/api/v1/devices") {
            try {
                // 处理设备列表响应，兼容status=200或1
                if (responseBean.status == 200 || responseBean.status == 1) {
                    val deviceListData = parseObject(
                        responseBean.data,
                        DeviceListData::class.java
                    )

                    if (deviceListData != null) {
                        // 获取设备列表数量
                        val deviceList = deviceListData.list ?: emptyList()
                        if (deviceList.isNotEmpty()) {
                            // postValue is used, so these updates are delivered asynchronously to
                            // observers on the main thread.
                            deviceCount.postValue(deviceList.size)
                        } else {
                            deviceCount.postValue(0)
                        }
                    }
                } else {
                    deviceCount.postValue(0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                deviceCount.postValue(0)
            }
        }

        if (responseBean.requestMethod == "https://api.lampvendor.example/api/v1/auth/sessions") {
            if (responseBean.status == 1) {
                try {
                    val loginBean = parseObject(responseBean.data, LoginBean::class.java)
                    // The token is stored only when present; userId is saved as its string form
                    // whenever the bean parsed.
                    loginBean?.token?.let { token ->
                        RxSPTool.putString("userLoginToken", token)
                    }
                    if (loginBean != null) {
                        RxSPTool.putString("userId", "${loginBean.userid}")
                    }
                    login.value=2
                } catch (e: Exception) {
                    e.printStackTrace()
                    getShowToastInfo().value = "登录数据解析失败"
                }
            } else {
                // 处理业务错误
                    getShowToastInfo().value = responseBean.message

            }
        }
        // Same saving as session login, plus status 500001 is routed to bindWxErr instead of a
        // toast.
        if (responseBean.requestMethod == "https://api.lampvendor.example/api/v1/auth/wechat/bindings/mobile") {
            if (responseBean.status == 1) {
                // 登录成功
                try {
                    val loginBean = parseObject(responseBean.data, LoginBean::class.java)
                    loginBean?.token?.let { token ->
                        RxSPTool.putString("userLoginToken", token)
                    }
                    if (loginBean != null) {
                        RxSPTool.putString("userId", "${loginBean.userid}")
                    }
                    login.value=2
                    getShowToastInfo().value = "微信绑定成功"
                } catch (e: Exception) {
                    e.printStackTrace()
                    getShowToastInfo().value = "登录数据解析失败"
                }
            }
            else  if (responseBean.status==500001){
                bindWxErr.value =responseBean.message
            }
            else {
                // 处理业务错误
                getShowToastInfo().value = responseBean.message

            }
        }

    }

    /**
     * Prefers the server message over the generic fallback. Only a failed session login sets login
     * to 0, so other failures leave login unchanged.
     */
    override fun requestErrorWithData(
        t: Throwable,
        method: String,
        tag: String,
        code: String?,
        message: String?
    ) {
        // 当后台有 message 时，就直接 Toast 它
        if (message!=null) {
            getShowToastInfo().value = message
        } else {
            // 否则 fallback 到默认的提示
            getShowToastInfo().value = "网络请求失败，请稍后重试"
        }

        // 如果是登录校验失败，也顺带更新 UI 状态
        if (method == "https://api.lampvendor.example/api/v1/auth/sessions") {
            login.value = 0
        }
    }
    /**
     * 启动60秒倒计时
     */
    fun startCountdown() {
        btnEnabled.value = false
        isFinishTimer = false
        // Cancelling first keeps two timers from writing the button text at once.
        timer?.cancel()

        // Ticks about once a second; integer division truncates, so 59_400 ms left shows "59s".
        timer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                btnText.value = "${seconds}s后重新发送"
            }

            override fun onFinish() {
                isFinishTimer = true
                btnText.value = "重新发送"
                btnEnabled.value = true
            }
        }
        timer?.start()
    }

    /**
     * 发送验证码
     */
    fun getVerifyCode(phone: String) {
        val map = HashMap<String, String>()
        map["mobile"] = phone
        // Posts {"mobile": phone} as JSON; requestSuccess shows the send result.
        getConnectByPostJson(map, "https://api.lampvendor.example/api/v1/auth/sms-code")
    }

    /**
     * 登录
     */
    fun getLogin(phone: String, code: String) {
        val map = HashMap<String, String>()
        map["mobile"] = phone
        map["code"] = code
        getConnectByPostJson(map, "https://api.lampvendor.example/api/v1/auth/sessions")
    }


    /**
     * 微信绑定手机号登录
     * @param phone 手机号
     * @param code 验证码
     * @param openid 微信openid
     * @param accessToken 微信access_token
     */
    fun getBindMobileLogin(phone: String, code: String, openid: String, accessToken: String) {
        val map = HashMap<String, String>()
        map["mobile"] = phone
        map["code"] = code
        map["openid"] = openid
        map["access_token"] = accessToken
        // The WeChat openid and access token are sent with the phone and code in one JSON body.
        getConnectByPostJson(map, "https://api.lampvendor.example/api/v1/auth/wechat/bindings/mobile")
    }

    /**
     * A full code turns the button into an enabled login button. When input is not full, only a
     * finished timer resets it to resend; while the countdown runs nothing is written here.
     */
    fun onCodeInputChanged(isFull: Boolean) {
        isCodeInputFull = isFull
        if (isFull) {
            btnText.value = "登录"
            btnEnabled.value = true
        } else {
            if (isFinishTimer) {
                btnText.value = "重新发送"
                btnEnabled.value = true
            }
        }

    }
    
    /**
     * Stops the timer so it no longer writes to the LiveData once the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        timer?.cancel()
    }
    /**
     * Sends a GET with no parameters; the response is turned into deviceCount in requestSuccess.
     */
    fun getDeviceList() {
        val map =
            mutableMapOf<String, Any>()
        getConnectByGet(map, "https://api.lampvendor.example/api/v1/devices")
    }

}

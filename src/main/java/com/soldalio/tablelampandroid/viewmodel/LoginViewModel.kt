/*
 * Runs the pad's sign-in flows and exposes each outcome as LiveData for the UI to observe. The
 * flows are WeChat authorization, one-click login through the gateway auth SDK, SMS code login,
 * QR-code pad sessions and a device-count lookup. Each public request method builds a parameter
 * map and passes it to a BaseViewModel helper together with one of the endpoint constants. The
 * base class then calls requestSuccess or requestErrorWithData, which route on that same constant
 * to a handler. Handlers save the token and user id through RxSPTool and set flags such as
 * isLoginSuccess, login or isJump. initWXApi must run before startWeChatLogin.
 */
package com.soldalio.tablelampandroid.viewmodel

import android.os.Build
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.mobile.auth.gatewayauth.model.TokenRet
import com.soldalio.baselibrary.model.DeviceListData
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.ui.base.MyApplication
import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.NetworkUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.bean.GenerateGrCodeResponseBean
import com.soldalio.tablelampandroid.bean.LoginBean
import com.soldalio.tablelampandroid.bean.PadAuthorizationBean
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.json.JSONObject
import rxhttp.wrapper.cache.CacheMode

class LoginViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "LoginViewModel"

        /**
         * Each endpoint constant is both the request URL and the key that requestSuccess and
         * requestErrorWithData compare against, so no two endpoints may share a string.
         */
        private const val WECHAT_SESSIONS = "https://api.tablelamp.example/api/v1/auth/wechat/sessions"
        private const val ALIYUN_LOGIN = "https://api.tablelamp.example/api/v1/auth/aliyun/sessions"
        private const val SMS_CODE = "https://api.tablelamp.example/api/v1/auth/sms-code"
        private const val SMS_LOGIN = "https://api.tablelamp.example/api/v1/auth/sessions"
        /**
         * The %s stays in the key: checkPadAuthorization passes sessionId separately, and the
         * dispatch matches this unformatted template.
         */
        private const val CHECK_PAD_AUTHORIZATION = "https://api.tablelamp.example/api/v1/pad/sessions/%s"
        private const val GENERATE_QR_CODE = "https://api.tablelamp.example/api/v1/pad/sessions"
        private const val device_list = "https://api.tablelamp.example/api/v1/devices"
    }
    /**
     * Starts as "" and is set only when the WeChat session endpoint answers with status 500000 and
     * a non-empty openid.
     */
    var openId = MutableLiveData<String>("")

    /**
     * JvmName renames the generated getter so it does not clash on the JVM with the explicit
     * getAccessToken below, which has the same signature.
     */
    @get:JvmName("accessTokenValue")
    var accessToken = ""
    fun getAccessToken(): String = accessToken
    /**
     * Set to true only by the WeChat and one-click success handlers; SMS login reports through
     * login instead.
     */
    var isLoginSuccess = MutableLiveData(false)   // 登录验证成功

    var isJump = MutableLiveData(1)   // 1 是输入手机号 2 是输入验证码

    /**
     * 0 is set on an SMS failure status, on a parse error, or on a transport error for SMS_LOGIN
     * or ALIYUN_LOGIN; 2 is set only after a successful SMS login; 1 is only the starting value.
     */
    var login = MutableLiveData(1)   // 0失败 1是登录中  2是解析登录结果
    var qrCodeIpResult = MutableLiveData<String>()
    var padAuthorizationResult = MutableLiveData<PadAuthorizationBean>()
    var generateGrCodeResult = MutableLiveData<GenerateGrCodeResponseBean>()


    // 一键登录相关变量
    var lastShowErrorTime: Long = 0
    /**
     * While false, one-click failures are still logged and posted to oneClickLoginError but show
     * no toast.
     */
    var isClickOneKeyLogin = false
    val oneClickLoginResult: MutableLiveData<String> = MutableLiveData()
    val oneClickLoginError: MutableLiveData<String> = MutableLiveData()

    // 设备列表相关变量
    val deviceCount: MutableLiveData<Int> = MutableLiveData(-1)


    enum class LOGIN_TYPE{
        STUDENT_MODE,
        PWD_MODE,

    }
    /**
     * Has no initial value, so observers receive nothing until setPadLoginType is called.
     */
    val padLoginType = MutableLiveData<LOGIN_TYPE>()
    /**
     * 设置登陆模式
     */
    fun setPadLoginType(loginType: LOGIN_TYPE){
        // postValue may be called from any thread; observers get the value later on the main
        // thread.
        padLoginType.postValue(loginType)
    }
    /**
     * Reading this before initWXApi throws UninitializedPropertyAccessException.
     */
    private lateinit var wxApi: IWXAPI

    fun initWXApi(api: IWXAPI) {
        wxApi = api
    }

    /**
     * Returns false after a toast when the WeChat client is missing, otherwise whatever sendReq
     * returns. The state embeds the current time, so each request carries a distinct value.
     */
    fun startWeChatLogin(): Boolean {
        if (!wxApi.isWXAppInstalled) {
            showToastInfo.value = "请先安装微信客户端"
            return false
        }

        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = "wechat_${System.currentTimeMillis()}"
        }
        return wxApi.sendReq(req)
    }

    // 获取微信登录
    fun getWXLogin(code: String) {
        // Sends the authorization code to the session endpoint; the reply goes to
        // handleWXLoginResponse.
        val params = HashMap<String, String>()
        params["code"] = code

        getConnectByPostJson(
            params,
            WECHAT_SESSIONS
        )
    }


    // 阿里云登录
    fun getOneClickLogin(logintoken: String) {
        // The login_token comes from handleTokenSuccess; the reply goes to
        // handleOneClickLoginResponse.
        val params = HashMap<String, String>()
        params["login_token"] = logintoken

        getConnectByPostJson(
            params,
            ALIYUN_LOGIN
        )
    }

    // 获取验证码接口
    fun getVerifyCode(phone: String) {
        // On status 1 the reply switches isJump to 2, moving the UI to code entry.
        val params = HashMap<String, String>()
        params["mobile"] = phone

        getConnectByPostJson(
            params,
            SMS_CODE
        )
    }

    // 验证码登录接口
    fun getLogin(phone: String, code: String) {
        val params = HashMap<String, String>()
        params["mobile"] = phone
        params["code"] = code

        getConnectByPostJson(
            params,
            SMS_LOGIN
        )
    }

    /**
     * ONLY_NETWORK keeps a cached answer from being reused, and failures for this key are silent
     * in requestErrorWithData, so repeated checks never toast.
     */
    fun checkPadAuthorization(sessionId: String) {
        LogUtil.d(TAG, "检查Pad授权状态")
        val params = HashMap<String, String>()
        params["padIp"] = NetworkUtil.getDeviceIpAddress(MyApplication.instance)

        getConnect(
            params,
            CHECK_PAD_AUTHORIZATION,
            CHECK_PAD_AUTHORIZATION,
            CacheMode.ONLY_NETWORK,
            0,
            sessionId
        )
    }
    fun getDeviceList() {
        // The device list is a plain GET with no parameters; its reply is handled inline in
        // requestSuccess.
        val params = LinkedHashMap<String, String>()

        getConnectByGet(params,
            device_list,
        )
    }
    /**
     * 生成二维码获取请求参数
     */
    fun generateGrCode() {
        LogUtil.d(TAG, "获取二维码IP参数")

        // Describes this pad to the server by ports, IP, model and MAC. handleQrCodeIpResponse
        // parses the reply into a GenerateGrCodeResponseBean carrying a session_id.
        val params = HashMap<String, String>()
        params["padIpPortch0"] = "9901"
        params["padIpPortch1"] = "9902"
        params["padIpPortch2"] = "9903"
        params["padIp"] = NetworkUtil.getDeviceIpAddress(MyApplication.instance)
        params["padName"] = Build.MODEL
        params["macAddress"] = NetworkUtil.getMacAddress()

        getConnectByPostJson(
            params,
            GENERATE_QR_CODE
        )
    }

    /**
     * Parses the SDK's TokenRet JSON. Code 600001 is only logged. Code 600000 needs a token,
     * starts the server login and posts "success" at once, before the server replies;
     * isLoginSuccess marks the real completion. Any exception posts a fixed message to
     * oneClickLoginError.
     */
    fun handleTokenSuccess(tokenResult: String?) {
        try {
            val tokenRet: TokenRet? = TokenRet.fromJson(tokenResult)

            if ("600001" == tokenRet?.code) {
                LogUtil.i("phoneNumberAuth", "唤起授权页成功：$tokenResult")
            }

            if ("600000" == tokenRet?.code) {
                LogUtil.i("phoneNumberAuth", "获取token成功")
                // checkNotNull throws IllegalStateException on a null token, and the catch below
                // reports it as a parse failure.
                val loginToken = checkNotNull(tokenRet.token)
                getOneClickLogin(loginToken)
                oneClickLoginResult.value = "success"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            oneClickLoginError.value = "Token解析失败"
        }
    }

    /**
     * Every path logs and writes to the file log. Only the toast differs: empty input, a non-JSON
     * string and any JSON code other than 700000 all give the throttled toast, while 700000 gives
     * none.
     */
    fun handleTokenFailed(errorResult: String?) {
        LogUtil.e("phoneNumberAuth", errorResult.toString())
        FileSaveUtil.writeLog(FileSaveUtil.FileName.LOG, "一键登录失败,$errorResult")

        try {
            if (errorResult.isNullOrEmpty()) {
                if (System.currentTimeMillis() - lastShowErrorTime > 1000) {
                    lastShowErrorTime = System.currentTimeMillis()
                    if (isClickOneKeyLogin) {
                        showToastInfo.value = "一键登录失败,请使用其他方式登录"
                    }
                }
            } else {
                // JSONObject throws JSONException on a non-JSON string; the catch still gives the
                // throttled toast.
                val jsonObject = JSONObject(errorResult)
                val code = jsonObject.optString("code")
                jsonObject.optString("msg")

                // 如果是用户取消操作，不显示错误提示
                if (code == "700000") {
                    LogUtil.i("phoneNumberAuth", "用户主动取消登录，不显示错误提示")
                } else if (System.currentTimeMillis() - lastShowErrorTime > 1000) {
                    lastShowErrorTime = System.currentTimeMillis()
                    if (isClickOneKeyLogin) {
                        showToastInfo.value = "一键登录失败,请使用其他方式登录"
                    }
                }
            }

        } catch (e: Exception) {
            LogUtil.e("phoneNumberAuth", "解析失败结果JSON异常: ${e.message}")
            if (System.currentTimeMillis() - lastShowErrorTime > 1000) {
                lastShowErrorTime = System.currentTimeMillis()
                if (isClickOneKeyLogin) {
                    showToastInfo.value = "一键登录失败,请使用其他方式登录"
                }
            }
        }

        // Runs on every path, so observers get the raw error string, or "" for null, even when the
        // toast is suppressed.
        oneClickLoginError.value = errorResult ?: ""
    }

    /**
     * Only logs; it changes no state, and a code not listed here is ignored without a log line.
     */
    fun handleUIClickEvent(code: String, jsonString: String?) {
        LogUtil.i("phoneNumberAuth", "UI点击事件: code=$code, jsonString=$jsonString")

        when (code) {
            "700000" -> {
                LogUtil.i("phoneNumberAuth", "点击了授权页默认返回按钮")
            }

            "700001" -> {
                LogUtil.i("phoneNumberAuth", "点击了授权页默认切换其他登录方式")
            }

            "700002" -> {
                LogUtil.i("phoneNumberAuth", "点击登录按钮事件")
            }

            "700003" -> {
                LogUtil.i("phoneNumberAuth", "点击check box事件")
            }

            "700004" -> {
                LogUtil.i("phoneNumberAuth", "点击协议富文本文字事件")
            }

            "700005" -> {
                LogUtil.i("phoneNumberAuth", "活体认证页面准备启动")
            }

            "700006" -> {
                LogUtil.i("phoneNumberAuth", "隐私协议二次弹窗关闭")
            }

            "700007" -> {
                LogUtil.i("phoneNumberAuth", "隐私协议二次弹窗同意并继续")
            }

            "700008" -> {
                LogUtil.i("phoneNumberAuth", "隐私协议二次弹窗点击协议富文本文字")
            }

            "700010" -> {
                LogUtil.i("phoneNumberAuth", "用户自己控制取消操作")
            }

            "700011" -> {
                LogUtil.i("phoneNumberAuth", "用户自己控制取消操作")
            }
        }
    }

    /**
     * Handlers mix .value, which LiveData allows only on the main thread, with postValue, which
     * may be called from any thread. A requestMethod matching none of the keys is ignored.
     */
    override fun requestSuccess(responseBean: ResponseBean) {
        LogUtil.d(TAG, "请求成功: ${responseBean.requestMethod}=====${responseBean}")

        when (responseBean.requestMethod) {
            WECHAT_SESSIONS -> {
                handleWXLoginResponse(responseBean)
            }
            ALIYUN_LOGIN -> {
                handleOneClickLoginResponse(responseBean)
            }
            GENERATE_QR_CODE -> {
                handleQrCodeIpResponse(responseBean)
            }
            SMS_CODE -> {
                handleVerifyCodeResponse(responseBean)
            }
            SMS_LOGIN -> {
                handleSmsLoginResponse(responseBean)
            }
            CHECK_PAD_AUTHORIZATION -> {
                handlePadAuthorizationResponse(responseBean)
            }
            device_list -> {
                try {
                    // Treats both 200 and 1 as success. A list of 3 items posts 3, and a null list
                    // becomes emptyList and posts 0. A null parse result posts nothing and leaves
                    // the previous value.
                    if (responseBean.status == 200 || responseBean.status == 1){
                        val data = parseObject(responseBean.data, DeviceListData::class.java)
                        data?.let {
                            val deviceItems = it.list ?: emptyList()
                            if (deviceItems.isNotEmpty()) {
                                deviceCount.postValue(deviceItems.size)
                            } else {
                                deviceCount.postValue(0)
                            }
                        }
                    }else{
                        deviceCount.postValue(0)

                    }


                } catch (e: Exception) {
                    e.printStackTrace()
                    deviceCount.postValue(0)
                }
            }

        }
    }

    /**
     * Status 1 saves the token and user id, calls setQRLogin(false) and sets isLoginSuccess.
     * Status 500000 reads openid and access_token from the data JSON, and the toast shows msg for
     * every status other than 1.
     */
    private fun handleWXLoginResponse(responseBean: ResponseBean) {
        if (responseBean.status == 1) {
            try {
                var dataBean = parseObject(responseBean.data, LoginBean::class.java)
                dataBean?.let {
                    it.token?.let { token ->
                        RxSPTool.putString("userLoginToken", token)
                    }
                }
                dataBean?.let {
                    RxSPTool.putString("userId", it.userid.toString())
                }
                PubShareUtil.setQRLogin(MyApplication.instance, false)
                isLoginSuccess.value = true
            } catch (e: Exception) {
                e.printStackTrace()
                showToastInfo.value = "登录数据解析失败"
            }
        } else if (responseBean.status == 500000) {
            responseBean.data?.let {
                val openapi = JSONObject(it).optString("openid")
                // accessToken is overwritten even when the field is missing, because optString
                // then returns "".
                accessToken = JSONObject(it).optString("access_token",)
                if (!openapi.isNullOrEmpty()) {
                    openId.value = openapi
                }
            }
            showToastInfo.value = responseBean.msg
        }else {
            showToastInfo.value = responseBean.msg
        }
    }

    /**
     * Works like the WeChat handler but has no 500000 branch and no setQRLogin call.
     */
    private fun handleOneClickLoginResponse(responseBean: ResponseBean) {
        if (responseBean.status == 1) {
            try {
                var dataBean = parseObject(responseBean.data, LoginBean::class.java)
                dataBean?.let {
                    it.token?.let { token ->
                        RxSPTool.putString("userLoginToken", token)
                    }
                }
                dataBean?.let {
                    RxSPTool.putString("userId", it.userid.toString())
                }
                isLoginSuccess.value = true
            } catch (e: Exception) {
                e.printStackTrace()
                showToastInfo.value = "登录数据解析失败"
            }
        } else {
            showToastInfo.value = responseBean.msg
        }
    }

    /**
     * Gson serializes the whole response only for the log line. Only status 200 or 1 posts a
     * result, so other statuses leave padAuthorizationResult unchanged.
     */
    private fun handlePadAuthorizationResponse(responseBean: ResponseBean) {
        val gson = Gson()
        val jsonString = gson.toJson(responseBean)
        LogUtil.d(TAG, "Pad授权检查响应: ${responseBean.status} ==${jsonString}")
        try {
            if (responseBean.status == 200 || responseBean.status==1) {
                val dataBean = parseObject(responseBean.data, PadAuthorizationBean::class.java)
                padAuthorizationResult.postValue(dataBean!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does not check status: any reply whose data parses to a non-null bean is posted; a null bean
     * or an exception shows a toast instead.
     */
    private fun handleQrCodeIpResponse(responseBean: ResponseBean) {
        LogUtil.d(TAG, "生成二维码IP获取响应: $responseBean")
        try {
            val dataBean = parseObject(responseBean.data, GenerateGrCodeResponseBean::class.java)
            if (dataBean != null) {
                LogUtil.d(TAG, "解析二维码数据成功: session_id=${dataBean.session_id}")
                generateGrCodeResult.postValue(dataBean)
            } else {
                LogUtil.e(TAG, "解析二维码数据失败: 数据为空")
                showToastInfo.value = "获取二维码数据失败"
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "解析二维码数据异常: ${e.message}")
            showToastInfo.value = "解析二维码数据失败"
        }
    }

    /**
     * A status other than 1 toasts responseBean.message and leaves isJump at its current value.
     */
    private fun handleVerifyCodeResponse(responseBean: ResponseBean) {
        if (responseBean.status != 1) {
            showToastInfo.value = responseBean.message
            return
        }
        showToastInfo.value = "验证码已发送"
        isJump.value = 2
    }

    /**
     * Success saves the token and user id, calls setQRLogin(false) and sets login to 2; any
     * failure sets login to 0 with a toast.
     */
    private fun handleSmsLoginResponse(responseBean: ResponseBean) {
        if (responseBean.status != 1) {
            showToastInfo.value = responseBean.message
            login.value = 0
            return
        }

        try {
            val dataBean = parseObject(responseBean.data, LoginBean::class.java)
            dataBean?.let {
                it.token?.let { token ->
                    RxSPTool.putString("userLoginToken", token)
                }
            }
            dataBean?.let {
                RxSPTool.putString("userId", it.userid.toString())
            }

            PubShareUtil.setQRLogin(MyApplication.instance, false)
            login.value = 2
        } catch (e: Exception) {
            e.printStackTrace()
            showToastInfo.value = "登录数据解析失败"
            login.value = 0
        }
    }

    /**
     * Pad authorization failures stay silent. Others toast the server message or a fallback text.
     * SMS_LOGIN and ALIYUN_LOGIN also set login to 0, so a UI waiting on login leaves its
     * in-progress state.
     */
    override fun requestErrorWithData(t: Throwable, method: String, tag: String, code: String?, message: String?) {
        LogUtil.e(TAG, "请求失败: $method, 错误: ${t.message}")

        when (method) {
            CHECK_PAD_AUTHORIZATION -> {

            }
            else -> {
                if (message != null) {
                    showToastInfo.value = message
                } else {
                    showToastInfo.value = "网络请求失败，请稍后重试"
                }

                if (method == SMS_LOGIN || method == ALIYUN_LOGIN) {
                    login.value = 0
                }
            }
        }
    }
}

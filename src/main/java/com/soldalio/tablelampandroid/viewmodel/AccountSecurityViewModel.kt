/*
 * Backs the account security screen: it starts WeChat authorization through an injected IWXAPI,
 * binds or unbinds a WeChat account, and deletes the user, each through the base getConnect
 * helper. Responses return to requestSuccess and requestError, which match bind and unbind by
 * their tag strings and deletion by its request URL. Outcomes reach the UI through LiveData:
 * isNeedRefresh after a bind or unbind, isNeedGoLogin after deletion, bindWxErr for account
 * conflicts, and toasts otherwise.
 */
package com.soldalio.tablelampandroid.viewmodel

import androidx.lifecycle.MutableLiveData
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.util.ActivityList
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.json.JSONObject
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.exception.HttpStatusCodeException

class AccountSecurityViewModel : BaseViewModel() {

    /**
     * Set only by initWXApi; calling startWeChatLogin first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var wxApi: IWXAPI
    /** 是否需要跳转到登录页面 */
    @get:JvmName("needGoLoginLiveData")
    var  isNeedGoLogin = MutableLiveData<Boolean>()
    /**
     * Returns the same object as the property. A property whose name starts with "is" gets a JVM
     * getter named isNeedGoLogin(), which would clash with this function, hence the JvmName on the
     * getter.
     */
    fun isNeedGoLogin(): MutableLiveData<Boolean> = isNeedGoLogin
    /**
     * Same JvmName arrangement as isNeedGoLogin, so the property getter and isNeedRefresh()
     * coexist on the JVM.
     */
    @get:JvmName("needRefreshLiveData")
    var isNeedRefresh=MutableLiveData<Boolean>()
    fun isNeedRefresh(): MutableLiveData<Boolean> = isNeedRefresh
    /**
     * Receives the server message when a bind reports business status 500002, or HTTP 409 with
     * detail code USER_ALREADY_EXISTS; other bind failures become toasts.
     */
    val bindWxErr = MutableLiveData<String>()
    /**
     * 初始化微信 API
     */
    fun initWXApi(api: IWXAPI) {
        wxApi = api
    }

    /**
     * 启动微信登录
     */
    fun startWeChatLogin(): Boolean {
        // Returns false without sending anything when WeChat is missing; otherwise the caller gets
        // the result of sendReq.
        if (!wxApi.isWXAppInstalled) {
            getShowToastInfo().value = "请先安装微信客户端"
            return false
        }

        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            // State embeds the current millisecond time, so each request carries its own value;
            // nothing here reads it back.
            state = "wechat_${System.currentTimeMillis()}"
        }

        return wxApi.sendReq(req)
    }
    /**
     * Bind and unbind share the bindings endpoint, so the third argument, which differs only by
     * its suffix, is the string the callbacks compare against tag.
     */
    fun getBindWechat(code: String){
        val map= HashMap<String,String>()
        map["code"]=code
        getConnect(map,
            "https://api.lampvendor.example/api/v1/auth/wechat/bindings",
            "https://api.lampvendor.example/api/v1/auth/wechat/bindings_bing", CacheMode.ONLY_NETWORK,1)
    }
    fun getWechatUnbind(openid: String){
        val map= HashMap<String,String>()
        map["openid"] = openid
        getConnect(map,
            "https://api.lampvendor.example/api/v1/auth/wechat/bindings",
            "https://api.lampvendor.example/api/v1/auth/wechat/bindings_unbing",
            CacheMode.ONLY_NETWORK,4)
    }
    /**
     * 删除用户
     */
    fun deleteUser(){
        // Sends an empty map, and the same URL fills both positions; the callbacks recognise
        // deletion by requestMethod rather than tag.
        getConnect(HashMap<String,String>(),"https://api.lampvendor.example/api/v1/users",
            "https://api.lampvendor.example/api/v1/users",CacheMode.ONLY_NETWORK,4)
    }
    override fun requestSuccess(responseBean: ResponseBean) {
        // Checks run in order: unbind tag, then the deletion URL, then the bind tag.
        if (responseBean.tag== "https://api.lampvendor.example/api/v1/auth/wechat/bindings_unbing"){
            if (responseBean.status==1){
                getShowToastInfo().value="解绑成功"
                // Clears the cached openid so the refreshed screen shows the account unbound; the
                // safe calls skip this when no user info is cached.
                CookieUtil.getUserInfo()?.user_info?.wx_openid=""
                isNeedRefresh.value=true
            }else{
                getShowToastInfo().value=responseBean.message
            }

        }
        else if (responseBean.requestMethod == "https://api.lampvendor.example/api/v1/users") {
            // Cached user data and all activities are cleared, and login is requested whatever the
            // status; only the toast depends on status 200 or 1.
            CookieUtil.clearUserInfo()
            // 清理所有Activity
            ActivityList.cleanNotInclude(null)
            isNeedGoLogin.value=true

            if (responseBean.status == 200 || responseBean.status == 1) {
                getShowToastInfo().value = "注销成功"
            } else {
                getShowToastInfo().value = responseBean.message
            }
        }else if (responseBean.tag== "https://api.lampvendor.example/api/v1/auth/wechat/bindings_bing"){
            if (responseBean.status==1){
                try {
                    // Reads openid from the JSON data with "" as default. A missing or empty
                    // openid returns early with no toast or refresh, while a parse exception is
                    // only logged and still reaches the success toast.
                    val openid = responseBean.data?.let { JSONObject(it).optString("openid", "") }
                    if (openid.isNullOrEmpty()) {
                        return
                    }
                    // 保存到用户信息
                    CookieUtil.getUserInfo()?.user_info?.wx_openid = openid

                } catch (e: Exception) {
                    LogUtil.e("AccountSecurityViewModel", "解析openid失败: ${e.message}")
                }
                getShowToastInfo().value="绑定成功"
                isNeedRefresh.value=true
            }else   if (responseBean.status==500002){
                bindWxErr.value=responseBean.message
            }
            else{
                getShowToastInfo().value=responseBean.message
            }
        }
    }
    override fun requestError(t: Throwable, method: String, tag: String) {
        // Failed deletion still logs out locally, exactly as a successful one does, but with a
        // failure toast.
        if (method == "https://api.lampvendor.example/api/v1/users") {
            getShowToastInfo().value="注销失败"
            // 清理用户信息，跳转登录页面
            CookieUtil.clearUserInfo()
            ActivityList.cleanNotInclude(null)
            isNeedGoLogin.value=true
            return
        }else if (tag == "https://api.lampvendor.example/api/v1/auth/wechat/bindings_bing") {
            // 尝试解析 HttpStatusCodeException 中的 JSON 错误信息
            if (t is HttpStatusCodeException) {
                val httpEx = t
                val statusCode = httpEx.statusCode
                val errorContent = httpEx.result

                // Only HTTP 409 is parsed, e.g. body
                // {"detail":{"code":"USER_ALREADY_EXISTS","message":"m"}} puts "m" in bindWxErr;
                // any other code, empty body or unparsable JSON toasts t.message instead.
                if (statusCode == 409) {
                    if (!errorContent.isNullOrEmpty()) {
                        try {
                            val errorJson = JSONObject(errorContent)
                            val detail = errorJson.optJSONObject("detail")
                            val code = detail?.optString("code")
                            val message = detail?.optString("message")
                            if (!code.isNullOrEmpty() && code== "USER_ALREADY_EXISTS") {
                                bindWxErr.value=message
                            }else{
                                getShowToastInfo().value = t.message
                            }
                        } catch (e: Exception) {
                            LogUtil.e("AccountSecurityViewModel", "解析错误JSON失败: $errorContent", e)
                            getShowToastInfo().value = t.message
                        }
                    } else {
                        getShowToastInfo().value = t.message
                    }
                }else{
                    getShowToastInfo().value = t.message
                }
            }
        }
    }
}

/*
 * Backs the phone-number screen. It asks the server to send an SMS code and checks whether the
 * number is already bound to WeChat. Results arrive in requestSuccess, matched by URL, and are
 * exposed as integer states in two LiveData plus toast text. The handlers use setValue, which
 * LiveData allows only on the main thread.
 */
package com.soldalio.tablelampandroid.viewmodel

import androidx.lifecycle.MutableLiveData
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.bean.IsBindWXBean

class MobileNumberViewModel : BaseViewModel() {

    //是否跳转验证码页面
    var isJump = MutableLiveData<Int>(1)

    //是否校验过微信绑定关系：1：未校验过；2：校验过并且未绑定微信；3：校验过并且已经绑定过微信
    var isCheckMobileBindWX = MutableLiveData<Int>(1)


    /**
     * 获取验证码
     */
    fun getVerifyCode(phone: String) {
        val paramsMap = HashMap<String, String>()
        paramsMap["mobile"] = phone
        getConnectByPostJson(paramsMap, url = "https://api.lamp.example/api/v1/auth/sms-code")
    }

    /**
     * 检查手机号是否绑定过微信号
     * @param phone
     */
    fun getCheckMobileBindWX(phone: String) {
        val paramsMap = HashMap<String, String>()
        paramsMap["mobile"] = phone
        getConnectByGet(paramsMap, url = "https://api.lamp.example/api/v1/auth/wechat/bindings/check")
    }


    override fun requestError(t: Throwable, method: String, tag: String) {
        // Any failed request, whether for the code or for the binding check, gives the same toast
        // and leaves both states unchanged.
        getShowToastInfo().value = "网络请求失败，请稍后重试"
    }

    override fun requestSuccess(responseBean: ResponseBean) {
        if (responseBean.requestMethod == "https://api.lamp.example/api/v1/auth/sms-code") {
            // 处理验证码
            if (responseBean.status == 1) {
                getShowToastInfo().value = "验证码已发送"
                isJump.value = 2
            } else {
                getShowToastInfo().value = responseBean.message
            }
        }

        if (responseBean.requestMethod == "https://api.lamp.example/api/v1/auth/wechat/bindings/check") {
            // 处理微信绑定关系 3:绑定过微信号 2:未绑定过微信号
            try {
                val isBindWXBean =
                    parseObject(responseBean.data, IsBindWXBean::class.java)
                // The parsed bean is read as a map of booleans. For example, {a:false, b:true}
                // gives 3 and {a:false} gives 2; null or empty data also gives 2.
                if (isBindWXBean != null && !isBindWXBean.isEmpty()) {
                    val hasTrue = isBindWXBean.values.any { it == true }
                    if (hasTrue) {
                        isCheckMobileBindWX.value = 3 // 任一为true → 3
                    } else {
                        isCheckMobileBindWX.value = 2 // 全为false → 2
                    }
                } else {
                    isCheckMobileBindWX.value = 2 // 空内容 → 2
                }
            } catch (e: Exception) {
                // A parse failure keeps the previous binding state and only shows a toast.
                e.printStackTrace()
                getShowToastInfo().value = "登录数据解析失败"
            }
        }
    }

}

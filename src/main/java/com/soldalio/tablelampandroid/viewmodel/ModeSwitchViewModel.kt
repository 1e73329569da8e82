/*
 * Reads and changes the user's mode, student or parent, and the answer-view permission through the
 * server. getModeInfo loads the mode into modeData and saves any notice text to preferences. Each
 * update sends a request, and its response calls getModeInfo again whether it succeeded or not, so
 * modeData follows the server. Successes are signalled through updateSuccess, and server failures
 * through a toast of the server message.
 */
package com.soldalio.tablelampandroid.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.bean.ModeBean
import rxhttp.wrapper.cache.CacheMode

/**
 * 情景模式切换
 */
class ModeSwitchViewModel : BaseViewModel() {

    val modeData = MutableLiveData<ModeBean>()
    /**
     * Only ever posted true, so observers react to each new post rather than to a change of value.
     */
    val updateSuccess = MutableLiveData<Boolean>()
    /**
     * 获取当前用户模式信息
     */
    fun getModeInfo() {
        // No cacheMode is passed here, unlike the update calls, which all pass ONLY_NETWORK.
        getConnectByGet(HashMap<String, String>(), url = "https://api.lamp.example/api/v1/users/mode", cachekey = "https://api.lamp.example/api/v1/users/mode")
    }

    /**
     *切换情景模式
     * mode 为"student"时切换为学生模式，否则切换为家长模式
     */
    fun updateMode(mode: String , parentName: String = "",idCard: String ="") {
        //切换为家长模式
        if (!TextUtils.equals("student", mode)){
            //需要填写，真实姓名，身份证号
            val paramsMap = HashMap<String, String>()
            // Any mode other than exactly "student" takes this parent route. The name and id card
            // default to empty strings when they are not passed.
            paramsMap["name"] = parentName
            paramsMap["id_card"] = idCard
            getConnectByPostJson(paramsMap, url = "https://api.lamp.example/api/v1/users/mode/verify-parent",cachekey = "https://api.lamp.example/api/v1/users/mode/verify-parent", cacheMode = CacheMode.ONLY_NETWORK)
        }else{
            //切换为我是学生
            val paramsMap = HashMap<String, String>()
            getConnectByPostJson(paramsMap, url = "https://api.lamp.example/api/v1/users/mode/switch-student",cachekey = "https://api.lamp.example/api/v1/users/mode/switch-student", cacheMode = CacheMode.ONLY_NETWORK)
        }
    }

    /**
     * 设置是否允许学生查看答案
     * @param allow 是否允许查看答案
     */
    fun updateStudentViewAllow(allow: Boolean) {
        val paramsMap = HashMap<String, String>()
        paramsMap["answer_view_allowed"] = allow.toString()
        // Uses getConnect with tag 5, not the JSON post helper that updateMode uses.
        getConnect(
            paramsMap,
            url = "https://api.lamp.example/api/v1/users/mode/answer-view",
            cachekey = "https://api.lamp.example/api/v1/users/mode/answer-view",
            tag = 5,
            cacheMode = CacheMode.ONLY_NETWORK
        )
    }

    override fun requestSuccess(responseBean: ResponseBean) {
        when (responseBean.requestMethod) {
            "https://api.lamp.example/api/v1/users/mode" -> {
                // Both 200 and 1 count as success for every mode endpoint.
                if (responseBean.status == 200 || responseBean.status == 1) {
                    val bean = parseObject(responseBean.data, ModeBean::class.java)
                    modeData.postValue(bean)
                    // The notice is saved only when it is non-empty, so an earlier saved notice
                    // stays when the new one is empty or the bean is null. modeData still receives
                    // the bean, even when it is null.
                    if (!TextUtils.isEmpty(bean?.notice)) {
                        RxSPTool.putString("user_mode_notice", bean?.notice)
                    }
                }
            }

            "https://api.lamp.example/api/v1/users/mode/switch-student" -> {
                if (responseBean.status == 200 || responseBean.status == 1) {
                    updateSuccess.postValue(true)
                } else {
                    getShowToastInfo().postValue(responseBean.message)
                }
                // The refetch runs after success and failure alike.
                getModeInfo()
            }

            "https://api.lamp.example/api/v1/users/mode/verify-parent" -> {
                if (responseBean.status == 200 || responseBean.status == 1) {
                    updateSuccess.postValue(true)
                } else {
                    getShowToastInfo().postValue(responseBean.message)
                }
                getModeInfo()
            }

            "https://api.lamp.example/api/v1/users/mode/answer-view" -> {
                if (responseBean.status == 200 || responseBean.status == 1) {
                    updateSuccess.postValue(true)
                } else {
                    getShowToastInfo().postValue(responseBean.message)
                }
                getModeInfo()
            }
        }
    }


    override fun requestError(t: Throwable, method: String, tag: String) {
        // Errors from any request show this toast; after a failed update the mode is requested
        // again (a failed mode request itself is not repeated, or it would loop while offline).
        getShowToastInfo().postValue("操作失败，请重试")
        if (method != "https://api.lamp.example/api/v1/users/mode") getModeInfo()
    }
}

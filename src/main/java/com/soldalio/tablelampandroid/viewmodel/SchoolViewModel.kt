/*
 * Sends a child's school name and device id to the user-school endpoint and reports the result
 * through isSaveSchool. getUpdateSchoolName starts the request through BaseViewModel.getConnect.
 * The base class then calls requestSuccess, which sets isSaveSchool to 2 when the status is 1, or
 * requestError, which shows a fixed failure toast.
 */
package com.soldalio.tablelampandroid.viewmodel

import androidx.lifecycle.MutableLiveData
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import rxhttp.wrapper.cache.CacheMode

private const val USER_SCHOOL_NAME = "https://api.lamp-service.example/api/v1/users/children/school"

class SchoolViewModel : BaseViewModel() {

    /**
     * The JvmName renames the getter because its default JVM name, isSaveSchool, would clash with
     * the isSaveSchool() function below. The value starts at 1 and becomes 2 only after a save
     * reports status 1.
     */
    @get:JvmName("saveSchoolLiveData")
    var isSaveSchool: MutableLiveData<Int> = MutableLiveData(1)
    fun isSaveSchool(): MutableLiveData<Int> = isSaveSchool

    fun getUpdateSchoolName(schoolname: String, deviceId: String) {
        val params = HashMap<String, String>()
        params["school_name"] = schoolname
        params["device_id"] = deviceId
        getConnect(params, USER_SCHOOL_NAME, USER_SCHOOL_NAME,
            CacheMode.ONLY_NETWORK, 5)
    }


    override fun requestSuccess(responseBean: ResponseBean) {
        if (USER_SCHOOL_NAME == responseBean.requestMethod) {
            val status: Int? = responseBean.status
            if (status != null && 1 == status) {
                isSaveSchool.value = 2
            }
        }
    }

    override fun requestError(t: Throwable, method: String, tag: String) {
        showToastInfo.value = "网络请求失败，请稍后重试"

    }
}

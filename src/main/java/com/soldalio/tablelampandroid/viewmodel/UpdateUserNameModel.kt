/*
 * Sends a new username to the server and, on success, writes it into the cached user info and sets
 * isSave to 2. getUpdateUserName keeps the requested name in upDateUserName so requestSuccess can
 * apply it once status 1 arrives. requestError clears the pending name and shows a fixed failure
 * toast.
 */
package com.soldalio.tablelampandroid.viewmodel

import androidx.lifecycle.MutableLiveData
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import rxhttp.wrapper.cache.CacheMode

private const val USER_UPDATE_USER_NAME = "https://api.lamp-service.example/api/v1/users/username"

class UpdateUserNameModel : BaseViewModel() {

    /**
     * The JvmName keeps the property getter from clashing on the JVM with the isSave() function
     * below. The value starts at 1 and becomes 2 only after a successful save.
     */
    @get:JvmName("saveLiveData")
    var isSave: MutableLiveData<Int> = MutableLiveData(1)
    fun isSave(): MutableLiveData<Int> = isSave
    var upDateUserName = ""

    fun getUpdateUserName(username: String) {
        val params = HashMap<String, String>()
        params["username"] = username
        upDateUserName = username
        getConnect(params, USER_UPDATE_USER_NAME, USER_UPDATE_USER_NAME,
            CacheMode.ONLY_NETWORK, 5)
    }


    override fun requestSuccess(responseBean: ResponseBean) {
        if (USER_UPDATE_USER_NAME == responseBean.requestMethod) {
            val status: Int? = responseBean.status
            if (status != null && 1 == status) {
                val user = CookieUtil.getUserInfo()
                user?.user_info?.username = upDateUserName
                isSave.value = 2
            }
        }
    }

    override fun requestError(t: Throwable, method: String, tag: String) {

        upDateUserName = ""
        showToastInfo.value = "网络请求失败，请稍后重试"

    }
}

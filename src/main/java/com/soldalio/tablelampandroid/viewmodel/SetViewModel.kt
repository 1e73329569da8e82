/*
 * Checks for an Android app update and loads the user's mode, publishing the parsed results
 * through the update and modeData LiveData. getCheckUpdate and getModeInfo send GET requests keyed
 * by URL constants. requestSuccess routes each response by requestMethod, accepts status 200 or 1,
 * parses data into UpdateBean or ModeBean and posts it. compareVersion is a standalone helper that
 * decides whether a server version is newer.
 */
package com.soldalio.tablelampandroid.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.util.AppUtils
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.bean.ModeBean
import com.soldalio.tablelampandroid.bean.UpdateBean

private const val APP_UPDATE_ANDROID = "https://api.lamp-service.example/api/v1/app/updates/android"
private const val USER_MODE = "https://api.lamp-service.example/api/v1/users/mode"

class SetViewModel : BaseViewModel() {

    val update = MutableLiveData<UpdateBean?>()
    val modeData = MutableLiveData<ModeBean?>()

    /**
     * Compares dot-separated versions part by part as integers, padding the shorter one with zeros
     * and treating non-numeric parts as 0. For example, 1.2 against 1.10 returns true since 2 <
     * 10, and 1.2.0 against 1.2 returns false because every part matches. An empty or null latest
     * version returns false.
     */
    fun compareVersion(currentVersion: String, latestVersion: String?): Boolean {
        if (TextUtils.isEmpty(latestVersion)) return false
        val currentArray = currentVersion.split(".")
        val latestArray = latestVersion!!.split(".")
        val maxLength = maxOf(currentArray.size, latestArray.size)

        for (i in 0 until maxLength) {
            val currentPart = currentArray.getOrNull(i)?.toIntOrNull() ?: 0
            val latestPart = latestArray.getOrNull(i)?.toIntOrNull() ?: 0

            if (currentPart < latestPart) return true
            if (currentPart > latestPart) return false
        }

        return false
    }

    fun getCheckUpdate(tag: String) {
        val version = AppUtils.getVersionName()
        val params = HashMap<String, String>()
        params["version"] = version
        getConnectByGet(params, APP_UPDATE_ANDROID, tag)
    }

    fun getModeInfo() {
        val params = HashMap<String, String>()
        getConnectByGet(params, USER_MODE, USER_MODE)
    }

    override fun requestSuccess(responseBean: ResponseBean) {
        if (APP_UPDATE_ANDROID == responseBean.requestMethod) {
            val status: Int? = responseBean.status
            if ((status != null && 200 == status) || (status != null && 1 == status)) {
                val updateBean = parseObject(responseBean.data, UpdateBean::class.java)
                // Marks the update as automatic only when the tag the caller passed to
                // getCheckUpdate contains "Auto"; the match is case-sensitive.
                val isBack = responseBean.tag?.contains("Auto") ?: false
                if (isBack && updateBean != null) {
                    updateBean.isAuto = true
                }
                update.postValue(updateBean)
            }
        } else if (USER_MODE == responseBean.requestMethod) {
            val status: Int? = responseBean.status
            if ((status != null && 200 == status) || (status != null && 1 == status)) {
                val updateBean = parseObject(responseBean.data, ModeBean::class.java)
                modeData.postValue(updateBean)
            }
        }
    }

    override fun requestError(t: Throwable, method: String, tag: String) {
    }
}

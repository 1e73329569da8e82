/*
 * Loads one news item by ID from the network and exposes it in detailData. isLoading is true from
 * the request until either callback finishes. A parsed detail with no info is published as null.
 */
package com.soldalio.tablelampandroid.viewmodel

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.bean.FindDetailBean
import rxhttp.wrapper.cache.CacheMode

class FindDetailViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "FindDetailViewModel"
    }

    val detailData = MutableLiveData<FindDetailBean?>()
    val isLoading = MutableLiveData<Boolean>(false)


    /**
     * mId fills the %s placeholder in the URL, the empty map adds no parameters, and ONLY_NETWORK
     * skips the cache.
     */
    fun getFindDetail(mId: String) {
        isLoading.value = true
        val map = hashMapOf<String, String>()
        LogUtil.d(TAG, "开始获取新闻详情，ID: $mId")
        getConnect(
            map,
            "https://api.lamp.example/api/v1/news/%s",
            "https://api.lamp.example/api/v1/news/%s",
            CacheMode.ONLY_NETWORK,
            0,
            mId
        )
    }

    /**
     * The finally block clears isLoading even when parsing throws. On a parse error, detailData
     * keeps its previous value.
     */
    override fun requestSuccess(responseBean: ResponseBean) {
        try {
            LogUtil.d(TAG, "获取新闻详情成功: ${responseBean.data}")
            val gson = Gson()
            val detailBean = gson.fromJson(responseBean.data, FindDetailBean::class.java)
            // 没有详情内容时按空数据处理
            detailData.value = detailBean?.takeIf { it.info != null }
        } catch (e: Exception) {
            LogUtil.e(TAG, "解析新闻详情数据失败: ${e.message}", e)
        } finally {
            isLoading.value = false
        }
    }

    override fun requestError(t: Throwable, method: String, tag: String) {
        LogUtil.e(TAG, "获取新闻详情失败: ${t.message}", t)
        isLoading.value = false
    }
}

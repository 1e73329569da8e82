/*
 * Pages through a news list and its banner. refreshData goes back to page 1, and loadMoreData
 * moves currentPage forward before requesting. Both callbacks clear the refresh and load-more
 * flags. On failure they undo the page step if a load-more was running. Each response replaces
 * newsData with that page's bean alone.
 */
package com.soldalio.tablelampandroid.viewmodel

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.bean.BannerBean
import com.soldalio.tablelampandroid.bean.FindNewBean

class FindViewModel: BaseViewModel() {

    val newsData = MutableLiveData<FindNewBean?>()
    val bannerData = MutableLiveData<List<BannerBean>?>()
    val isRefreshing = MutableLiveData<Boolean>()
    val isLoadingMore = MutableLiveData<Boolean>() // 标识是否正在加载更多
    /**
     * The page cursor starts at 1. It is changed only by refresh, load-more and the failure
     * rollbacks.
     */
    private var currentPage = 1
    private val pageLimit = 8 // 每页条数
    /**
     * A refresh forces currentPage back to 1 whatever page is passed in. A plain load-more call
     * does not change currentPage here.
     */
    fun getListDataFromNet(page: Int = currentPage, limit: Int = pageLimit, isRefresh: Boolean = false) {
        val map = hashMapOf<String, String>()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        if (isRefresh) {
            isRefreshing.value = true
            currentPage = 1
        } else {
            isLoadingMore.value = true // 设置加载更多状态为true
        }
        getConnectByGet(map, "https://api.lamp.example/api/v1/news")
    }


    /**
     * 刷新数据
     */
    fun refreshData() {
        currentPage = 1
        getListDataFromNet(1, pageLimit, isRefresh = true)
    }
    
    /**
     * 加载更多数据
     */
    fun loadMoreData() {
        // Pre-increment: from page 1 this requests page 2 and leaves currentPage at 2, which a
        // failure rolls back to 1.
        val nextPage = ++currentPage
        getListDataFromNet(nextPage, pageLimit, isRefresh = false)
    }

    override fun requestSuccess(responseBean: ResponseBean) {
        try {
            val gson = Gson()
            val resultBean = gson.fromJson(responseBean.data.toString(), FindNewBean::class.java)
            
            // 提取轮播数据
            if (resultBean.banner != null) {
                // The banner is updated only when it is non-null, so an earlier banner stays when
                // a page has none.
                bannerData.postValue(resultBean.banner)
            }
            
            // 直接使用 FindNewBean 中的 list 数据
            newsData.value = resultBean
        } catch (e: Exception) {
            e.printStackTrace()
            // 加载更多失败时回退页码
            if (isLoadingMore.value == true) {
                currentPage--
            }
        } finally {
            isRefreshing.value = false
            isLoadingMore.value = false // 重置加载更多状态
        }
    }

    /**
     * A failed refresh leaves the page unchanged. Only an in-flight load-more is undone, for
     * example from page 3 back to 2.
     */
    override fun requestError(t: Throwable, method: String, tag: String) {
        // 加载更多失败时回退页码
        if (isLoadingMore.value == true) {
            currentPage--
        }
        isRefreshing.value = false
        isLoadingMore.value = false // 重置加载更多状态
    }

}

/*
 * Holds the four fixed guide pages (image, title, subtitle) and the index of the page in view. The
 * list is built once per ViewModel and never changes. The index lives in LiveData that changes
 * only through setCurrentPage. No requests are made, so both response callbacks do nothing.
 */
package com.soldalio.tablelampandroid.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.ui.adapter.GuidePage

/**
 * 引导页ViewModel
 */
class GuideModel : BaseViewModel() {
    // 引导页数据
    private val _guidePages = listOf(
        GuidePage(
            R.mipmap.ic_audio_splash01,
            "实时查看孩子学习状态",
            "可直播可点播，碎片化时间管理"
        ),
        GuidePage(
            R.mipmap.ic_audio_splash02,
            "AI个性化学习与智能辅导",
            "量身打造定制化的学习内容"
        ),
        GuidePage(
            R.mipmap.ic_audio_splash03,
            "在孩子学习过程中发现问题",
            "及时给出更针对性的辅导方案"
        ),
        GuidePage(
            R.mipmap.ic_audio_splash04,
            "捕捉系统化学习问题",
            "针对薄弱点帮助孩子更高效的学习"
        )
    )

    /**
     * Renames the property getter on the JVM so it does not clash with the explicit
     * getGuidePages() function below.
     */
    @get:JvmName("guidePagesList")
    val guidePages: List<GuidePage> = _guidePages
    fun getGuidePages(): List<GuidePage> = guidePages

    /**
     * Starts at 0, the first guide page.
     */
    private val _currentPage = MutableLiveData(0)
    val currentPage: LiveData<Int> = _currentPage



   /**
    * Stores the index as given, with no range check. It uses setValue, which LiveData allows only
    * on the main thread.
    */
   fun setCurrentPage(index: Int) {
        _currentPage.value = index
    }
    override fun requestSuccess(responseBean: ResponseBean) {
    }


    override fun requestError(t: Throwable, method: String, tag: String) {
    }

}

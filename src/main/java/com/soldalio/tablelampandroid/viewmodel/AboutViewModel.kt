/*
 * Fetches the about page text straight through RxHttp and publishes it in the about LiveData,
 * raising the base loading flag for the whole request. The overridden base callbacks stay empty
 * because this request handles its own result in the subscribe lambdas.
 */
package com.soldalio.tablelampandroid.viewmodel

import androidx.lifecycle.MutableLiveData
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.RxHttp

class AboutViewModel: BaseViewModel() {
    val about=MutableLiveData<String>()

    override fun requestSuccess(responseBean: ResponseBean) {

    }

    override fun requestError(t: Throwable, method: String, tag: String) {

    }

    fun getAbout_2(){
        isShowLoading.value = true
        val url = "https://api.lampvendor.example/api/v1/pages/about"
        val requestObs = RxHttp.get(url)
        // Results are observed on the main thread, which is what lets doFinally set
        // isShowLoading.value directly; doFinally clears the flag after success and after error
        // alike.
        requestObs.toObservableString()
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                isShowLoading.value = false
            }.subscribe(
                { aboutHtml ->
                   about.postValue(aboutHtml)
                },
                {  throwable ->//请求失败，提示用户
                    getShowToastInfo().value = "获取关于我们失败，请稍后重试"
                })
    }
}

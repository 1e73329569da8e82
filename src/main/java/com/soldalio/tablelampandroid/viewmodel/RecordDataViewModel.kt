/*
 * Hooks into BaseViewModel with empty success and error handlers, so any request result reaching
 * it is ignored.
 */
package com.soldalio.tablelampandroid.viewmodel

import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.viewmodel.BaseViewModel

class RecordDataViewModel : BaseViewModel() {

    override fun requestSuccess(responseBean: ResponseBean) {

    }

    override fun requestError(
        t: Throwable,
        method: String,
        tag: String
    ) {


    }
}

/*
 * Gives the permissions screen a BaseViewModel whose request callbacks are empty, so request
 * results are ignored.
 */
package com.soldalio.tablelampandroid.viewmodel

import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.viewmodel.BaseViewModel

class AppPermissionsViewModel : BaseViewModel(){
    override fun requestSuccess(responseBean: ResponseBean) {

    }

    override fun requestError(t: Throwable, method: String, tag: String) {

    }
}

/*
 * A BaseViewModel subclass whose two network callbacks have empty bodies, so responses and errors
 * are ignored.
 */
package com.soldalio.tablelampandroid.viewmodel

import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.viewmodel.BaseViewModel

class WebViewModel : BaseViewModel(){


    override fun requestSuccess(responseBean: ResponseBean) {

    }

    override fun requestError(t: Throwable, method: String, tag: String) {

    }

}

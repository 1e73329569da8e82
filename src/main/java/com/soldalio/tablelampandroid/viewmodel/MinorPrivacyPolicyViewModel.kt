/*
 * Base ViewModel subclass with no state or requests of its own; both response callbacks ignore
 * their input.
 */
package com.soldalio.tablelampandroid.viewmodel

import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.viewmodel.BaseViewModel

class MinorPrivacyPolicyViewModel : BaseViewModel() {


    override fun requestSuccess(responseBean: ResponseBean) {

    }


    override fun requestError(t: Throwable, method: String, tag: String) {
    }
}

/*
 * Confirmation response shaped like PhoneAuthorizationBean: outer status and message, nested Data
 * with a second status.
 */
package com.soldalio.tablelampandroid.bean

data class PhoneConfirmAuthorizationBean(
    val status: String,
    val data: Data,
    val message: String,

    ) {

    data class Data(
        val status: String,
    )

}

/*
 * Response with top-level status and message, plus nested Data carrying its own status string.
 */
package com.soldalio.tablelampandroid.bean

data class PhoneAuthorizationBean(
    val status: String,
    val data: Data,
    val message: String,
){

    data class Data(


        val status: String,

        )



}

/*
 * Wraps one status string that stays private and is read only through getStatus.
 */
package com.soldalio.devices.bean

data class PhoneAuthorizationBean(
    private val status: String
) {
    fun getStatus() = status
}

package com.soldalio.devices.bean

/**
 * Holds only the string status of the authorization response; no other field is mapped.
 */
data class PhoneAuthorizationBean(
    val status: String
)

/*
 * Flag read from the is_msg key, which defaults to zero when it is built without it.
 */
package com.soldalio.devices.model

import com.google.gson.annotations.SerializedName

data class RedDotNoticeBean(
    @SerializedName("is_msg")
    val isMsg: Int = 0
)

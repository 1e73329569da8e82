/*
 * Response envelope with a code, a message and an optional payload that defaults to null.
 */
package com.soldalio.tablelampandroid.bean

import com.google.gson.annotations.SerializedName

data class ChatAbstractBean(
    var code: Int = 0,
    var message: String = "",
    var data: DataBean? = null
) {
    /**
     * The JSON key abstract fills abstractData; the title defaults to an empty string.
     */
    data class DataBean(
        @SerializedName("abstract")
        var abstractData: String = "",
        var title: String = "",
    )
}

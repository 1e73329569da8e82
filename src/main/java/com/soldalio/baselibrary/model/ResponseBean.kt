package com.soldalio.baselibrary.model

/**
 * Every field is nullable with a null default, so any key may be absent.
 */
data class ResponseBean(
    var msg: String? = null,
    var status: Int? = null,
    var message: String? = null,
    var code: String? = null,
    var data: String? = null,
    var requestMethod: String? = null,
    var tag: String? = null
) {
    /**
     * Four codes are named as success, so a status check must accept each one that applies.
     */
    companion object {
        const val STATUS_SUCCESS_1 = 1
        const val STATUS_SUCCESS_200 = 200
        const val STATUS_SUCCESS_500000 = 500000
        const val STATUS_SUCCESS_500002 = 500002
        const val TOKEN_DISMISS = 101013
    }
}

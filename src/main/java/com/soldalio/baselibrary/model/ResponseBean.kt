package com.soldalio.baselibrary.model

/**
 * Every field but status is nullable with a null default, and a missing status reads 0, so any
 * key may be absent.
 */
data class ResponseBean(
    var msg: String? = null,
    @get:JvmName("statusValue") var status: Int = 0,
    @get:JvmName("messageValue") var message: String? = null,
    var code: String? = null,
    @get:JvmName("dataValue") var data: String? = null,
    @get:JvmName("requestMethodValue") var requestMethod: String? = null,
    var tag: String? = null
) {
    /**
     * A response built from a plain-text body: result is kept in data.
     */
    constructor(msg: String?, status: Int?, result: String?, requestMethod: String?, tag: String?) :
        this(msg, status ?: 0, data = result, requestMethod = requestMethod, tag = tag)

    /**
     * A response built for an upload: method is the address, typestr the request's tag and data
     * the body.
     */
    constructor(msg: String?, status: Int, method: String?, typestr: String?, data: String?) :
        this(msg, status, data = data, requestMethod = method, tag = typestr)

    fun getStatus(): Int? = status
    fun getMessage(): String? = message
    fun getData(): String? = data
    fun getRequestMethod(): String? = requestMethod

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

/*
 * Passes a capture list unchanged to an optional callback; deliverAllCapturesResult builds the
 * holder and calls it at once, and a null callback does nothing.
 */
package com.soldalio.baselibrary.db

import com.soldalio.baselibrary.db.entry.UserMediaInfo

/**
 * 查询结果回调类
 */
private class QueryResultCallback(
    private val callback: ((List<UserMediaInfo>) -> Unit)?,
    private val validCaptures: List<UserMediaInfo>
) {
    fun invoke() {
        callback?.invoke(validCaptures)
    }
}

internal fun deliverAllCapturesResult(callback: ((List<UserMediaInfo>) -> Unit)?, list: List<UserMediaInfo>) =
    QueryResultCallback(callback, list).invoke()

/*
 * Answers a failed all-captures query by passing an empty list to the optional callback, so the
 * caller gets no records rather than an error.
 */
package com.soldalio.baselibrary.db

import com.soldalio.baselibrary.db.entry.UserMediaInfo

/**
 * 空查询结果回调类
 */
private class EmptyQueryCallback(
    private val callback: ((List<UserMediaInfo>) -> Unit)?
) {
    fun invoke() {
        callback?.invoke(emptyList())
    }
}

internal fun reportAllCapturesQueryFailed(callback: ((List<UserMediaInfo>) -> Unit)?) =
    EmptyQueryCallback(callback).invoke()

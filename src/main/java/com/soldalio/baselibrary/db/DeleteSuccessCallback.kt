/*
 * Reports a successful delete to an optional callback as true with a fixed message; a null
 * callback does nothing.
 */
package com.soldalio.baselibrary.db

/**
 * 删除成功回调类
 */
private class DeleteSuccessCallback(private val callback: ((Boolean, String) -> Unit)?) {
    fun invoke() {
        callback?.invoke(true, "删除成功")
    }
}

internal fun deleteMediaInfoSucceeded(callback: ((Boolean, String) -> Unit)?) =
    DeleteSuccessCallback(callback).invoke()

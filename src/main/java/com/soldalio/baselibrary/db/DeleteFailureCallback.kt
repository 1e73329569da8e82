/*
 * Reports a failed delete to an optional callback as false, with a message holding the exception's
 * message; a null callback does nothing.
 */
package com.soldalio.baselibrary.db

/**
 * 删除失败回调类
 */
private class DeleteFailureCallback(
    private val callback: ((Boolean, String) -> Unit)?,
    private val e: Exception
) {
    fun invoke() {
        callback?.invoke(false, "删除失败: ${e.message}")
    }
}

internal fun deleteMediaInfoFailed(callback: ((Boolean, String) -> Unit)?, e: Exception) =
    DeleteFailureCallback(callback, e).invoke()

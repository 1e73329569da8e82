/*
 * Reports a failed update with the exception message, if a callback exists.
 */
package com.soldalio.baselibrary.db

internal fun notifyMediaUpdateFailed(callback: ((Boolean, String) -> Unit)?, e: Exception) {
    callback?.invoke(false, "更新失败: ${e.message}")
}

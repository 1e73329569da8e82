/*
 * Reports a failed save with the exception message, if a callback exists.
 */
package com.soldalio.baselibrary.db

internal fun notifySaveFailure(callback: ((Boolean, String) -> Unit)?, e: Exception) {
    callback?.invoke(false, "保存失败: ${e.message}")
}

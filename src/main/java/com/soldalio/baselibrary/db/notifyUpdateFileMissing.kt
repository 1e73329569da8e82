/*
 * Reports false with a message saying the file was missing and its record deleted.
 */
package com.soldalio.baselibrary.db

internal fun notifyMediaInvalid(callback: ((Boolean, String) -> Unit)?) {
    callback?.invoke(false, "文件不存在，已删除对应记录")
}

/*
 * Reports a failed save, naming the missing file path, to the callback.
 */
package com.soldalio.baselibrary.db

internal fun notifySaveFileMissing(callback: ((Boolean, String) -> Unit)?, filePath: String) {
    callback?.invoke(false, "文件不存在: $filePath")
}

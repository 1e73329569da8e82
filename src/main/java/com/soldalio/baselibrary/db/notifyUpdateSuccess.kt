/*
 * Reports a successful update as true to the optional callback.
 */
package com.soldalio.baselibrary.db

internal fun notifyMediaUpdated(callback: ((Boolean, String) -> Unit)?) {
    callback?.invoke(true, "更新成功")
}

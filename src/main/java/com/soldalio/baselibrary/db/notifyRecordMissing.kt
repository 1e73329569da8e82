/*
 * Reports a failed update for a missing record through the optional callback.
 */
package com.soldalio.baselibrary.db

internal fun notifyMediaNotUpdated(callback: ((Boolean, String) -> Unit)?) {
    callback?.invoke(false, "记录不存在，更新失败")
}

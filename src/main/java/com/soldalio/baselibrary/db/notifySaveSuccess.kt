/*
 * Reports a successful screenshot save as true to the optional callback.
 */
package com.soldalio.baselibrary.db

internal fun notifySaveSuccess(callback: ((Boolean, String) -> Unit)?) {
    callback?.invoke(true, "截图保存成功")
}

package com.soldalio.baselibrary.db

import com.soldalio.baselibrary.db.entry.UserMediaInfo

/**
 * 处理查询结果为空的情况
 */
internal fun reportScreenshotQueryFailed(callback: ((List<UserMediaInfo>) -> Unit)?) {
    // 在UI线程返回空列表
    callback?.invoke(emptyList())
}

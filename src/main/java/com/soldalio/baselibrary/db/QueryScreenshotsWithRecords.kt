package com.soldalio.baselibrary.db

import com.soldalio.baselibrary.db.entry.UserMediaInfo

/**
 * 处理查询结果不为空的情况
 */
internal fun deliverScreenshotResult(
    callback: ((List<UserMediaInfo>) -> Unit)?,
    validScreenshots: List<UserMediaInfo>
) {
    // 在UI线程返回结果
    callback?.invoke(validScreenshots)
}

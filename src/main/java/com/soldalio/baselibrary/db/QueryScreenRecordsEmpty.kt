package com.soldalio.baselibrary.db

import com.soldalio.baselibrary.db.entry.UserMediaInfo

/**
 * 处理空记录的情况
 */
internal fun reportScreenRecordQueryFailed(callback: ((List<UserMediaInfo>) -> Unit)?) {
    // 在UI线程返回空列表
    callback?.invoke(emptyList())
}

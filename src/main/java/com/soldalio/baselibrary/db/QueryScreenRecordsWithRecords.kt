package com.soldalio.baselibrary.db

import com.soldalio.baselibrary.db.entry.UserMediaInfo

/**
 * 处理查询到记录的情况
 */
internal fun deliverScreenRecordResult(
    callback: ((List<UserMediaInfo>) -> Unit)?,
    records: List<UserMediaInfo>
) {
    // 在UI线程返回结果
    callback?.invoke(records)
}

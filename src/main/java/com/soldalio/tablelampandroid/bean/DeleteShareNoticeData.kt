/*
 * Maps string keys to lists of notice items and exposes them merged into one list.
 */
package com.soldalio.tablelampandroid.bean

// 删除项对应的 Map 类型
class DeleteShareNoticeData : HashMap<String, List<DeleteShareNoticeItem>>() {

    // 获取所有删除项列表（按 ID 倒序）
    @get:JvmName("allNoticesList")
    val allNotices: List<DeleteShareNoticeItem> get() = getAllNotices()
    fun getAllNotices(): List<DeleteShareNoticeItem> {
        // Builds a new list on every call, dropping the keys and putting the highest id first.
        return this.values.flatten().sortedByDescending { it.id }
    }
}

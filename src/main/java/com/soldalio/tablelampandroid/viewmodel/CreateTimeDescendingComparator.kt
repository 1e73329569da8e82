/*
 * Sorts JSONObject items by their createTime value, largest first.
 */
package com.soldalio.tablelampandroid.viewmodel

import org.json.JSONObject

/**
 * 按createTime降序排列JSONObject
 */
class CreateTimeDescendingComparator<T> : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        val json1 = o1 as JSONObject
        val json2 = o2 as JSONObject
        // optLong gives 0 for a missing key, so such items sort after any positive time.
        val createTime1 = json1.optLong("createTime")
        val createTime2 = json2.optLong("createTime")
        // 降序：大的值在前
        return createTime2.compareTo(createTime1)
    }
}

/*
 * String-keyed map of InfoBean values, with one value exposed directly.
 */
package com.soldalio.tablelampandroid.bean

/**
 * 使用 HashMap 表示
 */
class FindDetailBean : HashMap<String, InfoBean>() {
    /**
     * 获取第一个info数据（如果需要对象形式访问）
     */
    val info: InfoBean? get() {
        // Returns null when empty; with several entries, HashMap iteration order decides which
        // one.
        return values.firstOrNull()
    }
}

/*
 * String-keyed map of gender lists, merged into one list on demand.
 */
package com.soldalio.tablelampandroid.bean

/**
 * 性别列表数据类
 */
class GenderListBean : HashMap<String, List<GenderItem>>() {
    // 获取所有性别列表
    val allGenders: List<GenderItem> get() {
        // Built anew on each read; order follows HashMap iteration, not ids.
        return this.values.flatten()
    }
}

/*
 * Page wrapper holding paging values and a nullable list of ListBean items.
 */
package com.soldalio.tablelampandroid.bean

data class ListBeanX(
    var limit: String = "",
    var page_current: String = "",
    var page_sum: Int = 0,
    var count: Int = 0,
    var list: List<ListBean>? = null
)

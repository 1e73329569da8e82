/*
 * Mutable holder for an optional list object and banner list, both defaulting to null.
 */
package com.soldalio.tablelampandroid.bean

data class FindNewBean(
    var list: ListBeanX? = null,
    var banner: List<BannerBean>? = null
)
